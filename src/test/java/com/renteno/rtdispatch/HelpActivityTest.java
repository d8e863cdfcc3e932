/*
 * Checks which URL the help screen's WebView loads. At first it loads the active server set's help
 * URL, which here is server.url(). After the HLP: entry is set blank and the server URLs are
 * reloaded, it loads the built-in fallback.
 */
package com.renteno.rtdispatch;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import app.support.PreferenceSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends MenuScreenTestBase {

    /**
     * Reads the URL the shadow WebView last loaded, so it needs the screen's layout to contain
     * R.id.webView.
     */
    private String loadedUrl(Activity help) {
        return shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheHelpUrlOfTheActiveServerSetOrTheFallback() {
        MainActivity main = signIn();
        assertEquals(server.url(), loadedUrl(open(main, R.id.help)));

        PreferenceSettings.instance.put("HLP:", " ");
        // The URLs are kept in fields of PreferenceSettings, so the changed entry takes effect
        // only after this reload.
        PreferenceSettings.instance.reloadServerUrls();
        assertEquals("https://drive.google.com/file/d/HELP_DOCUMENT_ID/view?usp=sharing", loadedUrl(open(main, R.id.help)));
    }
}
