package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoggerTest extends AppTestBase {

    private Activity signIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Activity login = launch();
        ((EditText) login.findViewById(R.id.username)).setText("driver1");
        ((EditText) login.findViewById(R.id.password)).setText("driver-pass-1");
        login.findViewById(R.id.login).performClick();
        await("main screen", () -> shadowOf(app).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        return next();
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void inDebugModeLogLinesGoToTheLogFileTheMailAttaches() {
        // the server's config turns debug mode on, then sets a value, which is logged
        JsonObject section = new JsonObject();
        section.addProperty("debug_mode", true);
        section.addProperty("request_timeout", 20000);
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(section);
        signIn();

        await("log line in the file", () -> Logger.getLastLogFile() != null
                && read(Logger.getLastLogFile()).contains("request_timeout = 20000"));
        File file = new File(Logger.getLastLogFile());
        assertEquals(new File(app.getFilesDir(), "rt-dispatch/locations"), file.getParentFile());
        assertTrue(file.getName().startsWith(new SimpleDateFormat("yyyy-MM-dd_").format(new Date())));
        // what came before debug mode was on is not written
        assertFalse(read(file.getPath()).contains("debug_mode"));
    }
}
