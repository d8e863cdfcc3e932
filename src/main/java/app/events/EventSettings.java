package app.events;

import ui.BaseActivity;

public final class EventSettings {
    /**
     * The field's type is BaseActivity; it starts null until assigned.
     */
    public BaseActivity eventBus;
}
