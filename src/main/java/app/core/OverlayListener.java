package app.core;

/**
 * The engine a ForegroundService runs while it is up; MainApplication.createBinder supplies it.
 */
public interface OverlayListener {
}
