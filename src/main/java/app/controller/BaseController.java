/*
 * Gives the main screen's sub-controllers the application context and resources through
 * MainApplication.instance, and view lookup through the owner's activity.
 */
package app.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.core.MainApplication;
import app.ui2.MainController;

/**
 * Base of the main screen's sub-controllers; owner is the MainController that built it.
 */
public class BaseController<T> {
    public T owner;

    public BaseController(T owner) {
        this.owner = owner;
    }

    public static Resources resources() {
        return MainApplication.instance.getResources();
    }

    public final Context getAppContext() {
        return MainApplication.instance;
    }

    /**
     * Casts owner to MainController, so this works only when T is MainController; any other owner
     * throws ClassCastException.
     */
    public final View findView(int id) {
        return ((MainController) this.owner).views.activity.findViewById(id);
    }
}
