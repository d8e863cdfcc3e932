package startup;

/**
 * Built once by App.onCreate, after the settings and the bus are in place.
 */
public final class Bootstrap {
}
