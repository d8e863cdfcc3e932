package app.events;

import androidx.appcompat.app.AppCompatActivity;

public final class EventSettings {
    /**
     * The activity that has just resumed.
     */
    public AppCompatActivity activity;
}
