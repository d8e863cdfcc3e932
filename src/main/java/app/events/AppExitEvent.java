package app.events;

/**
 * Posted by EventBusHelper.exitApp when the app exits; MainApplication.paused tells whether
 * tracking goes on after the exit.
 */
public final class AppExitEvent {
}
