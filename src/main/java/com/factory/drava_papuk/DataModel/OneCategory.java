package com.factory.drava_papuk.DataModel;

/**
 * One page of a places pager: its tab title and the subtype id whose locations it lists.
 */
public class OneCategory {
    private String title;
    private int id;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
