/*
 * Handles the Retrofit reply to a DNS-over-HTTPS TXT query for a client name. onResponse parses
 * the JSON body with Gson, walks the Answer array and fills one slot per KEYS prefix; any parse
 * error is logged. If at least one URL was found, it saves the URLs, reloads the server URLs and
 * then calls TaskLauncher.resetAll, in that order, so the new URLs are in place before the reset.
 * If nothing was found, or the transport failed, it shows a message on the UI thread instead.
 */
package app.ui2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renteno.rtdispatch.LoginActivity;

import app.api.TaskLauncher;
import app.core.PermissionUtils;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.update.MiscUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the DNS-over-HTTPS answer for a client name. Its TXT records hold the client's server
 * URLs as "AUT:<url>", "AVI:<url>", "VPS:<url>", "BLE:<url>", "HLP:<url>" and "SSM:<url>" entries,
 * separated by spaces or ';'. The URLs found are stored under the client name and the channels
 * are rebuilt on them.
 */
public final class DnsLookupCallback implements Callback<String> {
    /**
     * In the order MiscUtils.saveClientInfo stores them.
     */
    public static final String[] KEYS = new String[]{"AUT:", "AVI:", "VPS:", "BLE:", "HLP:", "SSM:"};

    public final MiscUtils miscUtils;
    public final LoginActivity activity;
    public final String clientName;

    public DnsLookupCallback(MiscUtils miscUtils, LoginActivity activity, String clientName) {
        this.miscUtils = miscUtils;
        this.activity = activity;
        this.clientName = clientName;
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        // Indexed like KEYS; a prefix with no matching entry leaves its slot null.
        String[] parts = new String[KEYS.length];
        boolean found = false;
        try {
            if (response.isSuccessful() && response.body() != null) {
                JsonObject reply = new JsonParser().parse(response.body()).getAsJsonObject();
                JsonArray answers = reply.getAsJsonArray("Answer");
                if (answers != null) {
                    for (JsonElement answer : answers) {
                        JsonObject record = answer.getAsJsonObject();
                        // type 16 is TXT; the answer may also hold CNAME records
                        if (record.get("type").getAsInt() != 16) continue;
                        // For example, the data "AUT:x;VPS:y" splits into AUT:x and VPS:y, which
                        // fill slots 0 and 2.
                        String data = record.get("data").getAsString().replace("\"", "");
                        for (String entry : data.split("[\\s;]+")) {
                            for (int i = 0; i < KEYS.length; i++) {
                                // A later record or entry with the same prefix overwrites the
                                // earlier value.
                                if (entry.startsWith(KEYS[i])) {
                                    parts[i] = entry.substring(KEYS[i].length());
                                    found = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A malformed body, a missing type or data field, or a non-object answer stops parsing
            // here; slots filled so far are kept, and found decides what happens next.
            MiscUtils.logException(e);
        }
        if (!found) {
            showText("Client \"" + clientName + "\" not found.");
            return;
        }
        MiscUtils.saveClientInfo(clientName, parts);
        PreferenceSettings.instance.reloadServerUrls();
        TaskLauncher.resetAll();
    }

    @Override
    public final void onFailure(Call<String> call, Throwable e) {
        showText(e.toString());
    }

    /** Retrofit calls back on its own thread: the message is shown on the UI thread. */
    private void showText(final String text) {
        PermissionUtils.runOnUiThreadSafely(activity, new Runnable() {
            @Override
            public void run() {
                Logger.showText(activity, text);
            }
        });
    }
}
