/*
 * Pairs one OneInfo with a list of OneInfo children through plain setters and getters. Both fields
 * stay null until they are set, and the list is stored and returned as given.
 */
package com.factory.drava_papuk.DataModel;

import java.util.ArrayList;

public class InfoCategory {
    private OneInfo info_object;
    private ArrayList<OneInfo> info_childs;

    public void setInfo_object(OneInfo info_object) {
        this.info_object = info_object;
    }

    public void setInfo_childs(ArrayList<OneInfo> info_childs) {
        this.info_childs = info_childs;
    }

    public OneInfo getInfo_object() {
        return info_object;
    }

    public ArrayList<OneInfo> getInfo_childs() {
        return info_childs;
    }


}
