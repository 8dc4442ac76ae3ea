/*
 * Common visibility contract shared by the player's overlay controllers.
 */
package com.dalnorix.apstar.phone.play.controller;

public interface Displayable {

    boolean isShown();

    void show();

    void close();

    void bringToFront();

}
