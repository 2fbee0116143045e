/*
 * Holds one view's captured x coordinate, used as a base position.
 */
package com.factory.drava_papuk.Activities.Home;

public class Position {
    public float posX;

    public Position(float posX) {
        this.posX = posX;
    }
}
