package app.events;

/**
 * All four strings start null; nothing here fills or checks them.
 */
public final class DeviceInfo {
    public String model;
    public String name;
    public String serial;
    public String version;
}
