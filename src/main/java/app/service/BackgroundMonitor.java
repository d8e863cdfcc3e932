/*
 * Holds no state; its only constructor does nothing.
 */
package app.service;

/**
 * Built by MainController as its backgroundMonitor; nothing in the app reads it.
 */
public final class BackgroundMonitor {
    public BackgroundMonitor() {
    }
}
