package app.events;

/**
 * The signed-in session: user name, password hash and access token. Stored in the preferences
 * under the keys "name", "version", "model" and "serial".
 */
public final class DeviceInfo {
    public String accessToken;
    public String userName;
    public String serial;
    public String passwordHash;
}
