package app.core;

/**
 * The engine a ForegroundService runs while it is up; MainApplication.createServiceEngine supplies
 * it.
 */
public interface OverlayListener {
}
