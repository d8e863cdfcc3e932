package app.ui2;

import java.util.List;

import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import tasks.ResultCallback;

/**
 * Scrapes the store page for the text that follows the "Current Version" label. It passes that
 * text to the callback on the thread running this task.
 */
public final class PlayStoreVersionFetcher implements Runnable {
    public final String packageName;
    public final ResultCallback callback;

    @Override
    public final void run() {
        try {
            // English is requested so the page shows the label exactly as "Current Version", which
            // the selector below matches.
            String languageCode = "en";
            HttpConnection connection = HttpConnection.a(
              "https://play.google.com/store/apps/details?id=" + packageName + "&hl=" + languageCode
            );
            HttpConnection.Request request = connection.a;
            request.e = 30000;
            connection.d();
            connection.c();
            Document doc = connection.b();

            Elements matchedDivs = doc.J("div:containsOwn(Current Version)");
            Element container = matchedDivs.isEmpty() ? null : matchedDivs.get(0);
            Element nextDiv = null;
            // The version text is in the sibling element that follows the label
            Node parent = container.b;
            if (parent != null) {
                List<Element> allDivs = ((Element) parent).A();
                int idx = Element.G(container, allDivs);
                if (allDivs.size() > idx + 1) {
                    nextDiv = allDivs.get(idx + 1);
                }
            }
            // When no label matched or it has no following sibling, this line throws and the catch
            // below swallows it, so the callback is not called. Network and parse failures end the
            // same way.
            String version = nextDiv.K().trim();
            callback.onResult(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayStoreVersionFetcher(String packageName, UpdateManager.VersionCheckListener callback) {
        this.packageName = packageName;
        this.callback = callback;
    }
}
