/*
 * Checks that once the server's config turns debug mode on, later log lines are written to a daily
 * log file under the app's files directory. The test adds a config section with debug mode on plus
 * one more value. It then waits for that value's log line to show up in the file Logger reports.
 * The debug_mode line itself is absent from the file, because it was logged before debug mode took
 * effect.
 */
package app.support;

import com.google.gson.JsonObject;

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

public class LoggerTest extends AppTestBase {

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure yields an empty string, so a missing file only keeps the wait
            // going.
            return "";
        }
    }

    @Test
    public void inDebugModeLogLinesGoToTheLogFileTheMailAttaches() {
        // the server's config turns debug mode on, then sets a value, which is logged
        JsonObject section = new JsonObject();
        section.addProperty("debug_mode", true);
        section.addProperty("request_timeout", 20000);
        // The section's request_timeout gives a known line, "request_timeout = 20000", to look for
        // in the file.
        server.data().getAsJsonObject("config").getAsJsonArray("sections").add(section);
        signIn();

        await("log line in the file", () -> Logger.getLastLogFile() != null
                && read(Logger.getLastLogFile()).contains("request_timeout = 20000"));
        File file = new File(Logger.getLastLogFile());
        // The file must sit in the rt-dispatch/locations folder under the app's files directory.
        assertEquals(new File(app.getFilesDir(), "rt-dispatch/locations"), file.getParentFile());
        // The name starts with today's date and an underscore, in the default time zone.
        assertTrue(file.getName().startsWith(new SimpleDateFormat("yyyy-MM-dd_").format(new Date())));
        // what came before debug mode was on is not written
        assertFalse(read(file.getPath()).contains("debug_mode"));
    }
}
