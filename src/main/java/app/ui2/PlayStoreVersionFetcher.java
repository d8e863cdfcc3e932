/*
 * Fetches the store page for the package on a background thread, finds the element after the
 * "Current Version" label and passes its trimmed text to the callback. The page base can be
 * replaced through the storePageUrl preference. Any exception is printed and the callback is not
 * called, so no update prompt follows.
 */
package app.ui2;

import java.util.List;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.google.android.gms.tasks.OnSuccessListener;

import app.support.PreferenceSettings;

public final class PlayStoreVersionFetcher implements Runnable {
    public final String packageName;
    public final OnSuccessListener callback;

    @Override
    public final void run() {
        try {
            // A fixed English page keeps the label text matching the selector.
            String languageCode = "en";
            Connection connection = HttpConnection.connect(
              PreferenceSettings.instance.preferences.getString("storePageUrl", "https://play.google.com/store/apps/details") + "?id=" + packageName + "&hl=" + languageCode
            );
            // The fetch gives up after 30 seconds.
            connection.timeout(30000);
            Document doc = connection.get();

            Elements matchedDivs = doc.select("div:containsOwn(Current Version)");
            Element container = matchedDivs.isEmpty() ? null : matchedDivs.get(0);
            Element nextDiv = null;
            // The version text is in the sibling element that follows the label
            Element parent = container.parent();
            if (parent != null) {
                List<Element> allDivs = parent.children();
                int idx = container.elementSiblingIndex();
                if (allDivs.size() > idx + 1) {
                    nextDiv = allDivs.get(idx + 1);
                }
            }
            String version = nextDiv.text().trim();
            // Runs on this background thread; VersionCheckListener moves any prompt to the UI
            // thread itself.
            callback.onSuccess(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayStoreVersionFetcher(String packageName, UpdateManager.VersionCheckListener callback) {
        this.packageName = packageName;
        this.callback = callback;
    }
}
