/*
 * Runs with the text entered in the gate dialog, taken from the inherited text field. A non-blank
 * client name starts an asynchronous resolve call for that name plus a fixed suffix. The call goes
 * to the DNS server URL stored in preferences, or a built-in default, and the response goes to
 * DnsLookupCallback through ForwardingCallback. Null or blank input instead clears the saved
 * client info, reloads server URLs and resets all tasks.
 */
package app.ui;

import com.renteno.rtdispatch.LoginActivity;

import app.api.ForwardingCallback;
import app.api.ResolveApi;
import app.api.TaskLauncher;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import app.dialogs.GateDialog;
import app.ui2.DnsLookupCallback;
import app.support.PreferenceSettings;
import app.update.MiscUtils;

import retrofit2.Retrofit;

public final class DnsLookupTask extends GateDialog.InputTask {
    public final LoginActivity activity;
    public final MiscUtils controller;

    public DnsLookupTask(LoginActivity loginActivity, MiscUtils controller) {
        this.activity = loginActivity;
        this.controller = controller;
    }

    @Override
    public final void run() {
        MiscUtils controller = this.controller;
        LoginActivity loginActivity = this.activity;
        String clientName = this.text;
        if (clientName != null) {
            if (clientName.trim().length() != 0) {
                DnsLookupCallback callback = new DnsLookupCallback(controller, loginActivity, clientName);
                // enqueue returns at once; the callback runs later, and the return skips the
                // clearing path below.
                new Retrofit.Builder().baseUrl(PreferenceSettings.instance.preferences.getString("dnsServerUrl", "https://dns.google/")).addConverterFactory(ScalarsConverterFactory.create()).build().create(ResolveApi.class).resolve(clientName + ".servers.example", 16).enqueue(new ForwardingCallback(callback));
                return;
            }
        }
        // The order is to save cleared info, then reload URLs from settings, then reset tasks.
        MiscUtils.saveClientInfo(null, new String[]{null, null, null, null});
        PreferenceSettings.instance.reloadServerUrls();
        TaskLauncher.resetAll();
    }
}
