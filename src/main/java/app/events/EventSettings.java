package app.events;

import androidx.appcompat.app.AppCompatActivity;

public final class EventSettings {
    /**
     * The field's type is AppCompatActivity; it starts null until assigned.
     */
    public AppCompatActivity eventBus;
}
