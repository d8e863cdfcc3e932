/*
 * Gives the menu-screen tests a shared sign-in path and two helpers: open clicks a menu item and
 * returns the activity that next() reports started, and button finds a view in a screen's window
 * by its text.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import testsupport.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in through the login screen as driver1 (location permission and GPS granted on the
 * shadows) and opens the main screen's menu screens. The app's process state leaks between
 * sign-ins, so each subclass holds one test.
 */
public abstract class MenuScreenTestBase extends AppTestBase {

    /** Here the device is set up once the login screen is open. */
    @Override
    protected MainActivity signIn() {
        Activity login = launch();
        setUpDevice();
        return signInAsDriver(login);
    }

    /** Chooses a menu item of the screen and returns the screen it opens. */
    protected Activity open(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        // next() returns the activity the click started, so this works only for items that open a
        // screen.
        return next();
    }

    /** The button of the screen with this text. */
    protected static View button(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is taken; with no match get(0) throws IndexOutOfBoundsException.
        return found.get(0);
    }
}
