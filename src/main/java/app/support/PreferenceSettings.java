/*
 * Application-wide singleton of typed preferences that also resolves the server URLs for the
 * selected environment. reloadServerUrls builds six URLs from stored per-client base values when a
 * clientName is stored, inserting an environment subdomain into four of them. Otherwise it loads
 * the resource array at index activeServer. It then copies the URLs into their fields by position.
 * onSharedPreferenceChanged rereads activeServer when that key changes and reloads the URLs.
 */
package app.support;

import android.content.SharedPreferences;
import android.util.Log;

import app.core.MainApplication;
import app.update.MiscUtils;

import settings.TypedSettings;

import com.renteno.rtdispatch.R;

public final class PreferenceSettings extends TypedSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Built eagerly when the class loads, from MainApplication.instance, so that instance must
     * already be set before this class is first used.
     */
    public final static PreferenceSettings instance = new PreferenceSettings(MainApplication.instance);
    public String sendPositionKey;
    /**
     * The array order matches the activeServer values: index 0 is ppc, 1 is dev and 2 is pro.
     */
    public int[] serverArrayIds = new int[]{
            R.array.srv_ppc,
            R.array.srv_dev,
            R.array.srv_pro
    };
    public String updateIntervalKey;
    /**
     * Starts at 2, which is also the default used when the stored preference is read back.
     */
    public int activeServer = 2;
    public String primaryServerUrl;
    public String availabilityServerUrl;
    public String vpsServerUrl;
    public String bleServerUrl;
    public String helpServerUrl;
    public String ssmServerUrl;

    public PreferenceSettings(MainApplication app) {
        super(app);
    }

    public final boolean isSendPositionEnabled() {
        // Returns true when send_position has never been stored.
        return getBoolean("send_position", true);
    }

    public void reloadServerUrls() {
        int env = activeServer;// activeServer is expected to hold a value from 0 to 2. (0 ppc, 1 dev and 2 pro)
        String[] srvUrl = null;
        // if a client name is stored, build the URLs from the settings
        TypedSettings settings = PreferenceSettings.instance;
        String clientName = settings.getString("clientName");
        if (clientName != null && clientName.length() != 0) {
            String subdomain;
            if (env == 0)
                subdomain = "ppc";
            else if (env == 1)
                subdomain = "dev";
            else if (env == 2) {
                // Production gets an empty subdomain, and any value other than 0, 1 or 2 falls
                // back to ppc.
                subdomain = "";
            } else subdomain = "ppc";
            srvUrl = new String[6];
            srvUrl[0] = MiscUtils.insertBeforeDot(settings.getString("AUT:"), subdomain); //Correcting URLs
            srvUrl[1] = MiscUtils.insertBeforeDot(settings.getString("AVI:"), subdomain);
            srvUrl[2] = MiscUtils.insertBeforeDot(settings.getString("VPS:"), subdomain);
            // The BLE and help URLs are used as stored, without a subdomain.
            srvUrl[3] = settings.getString("BLE:");
            srvUrl[4] = settings.getString("HLP:");
            srvUrl[5] = MiscUtils.insertBeforeDot(settings.getString("SSM:"), subdomain); //Correcting URLs
        }
        // srvUrl is only null here when no clientName is stored, so the resource array is used in
        // that case.
        if (srvUrl == null || srvUrl.length == 0)
            srvUrl = MainApplication.instance.getResources().getStringArray(serverArrayIds[activeServer]);
        // Each field is assigned only if its position exists. For example, a four-entry array sets
        // the primary through BLE URLs and leaves the help and SSM URLs at their previous values.
        if (srvUrl.length >= 1)
            primaryServerUrl = srvUrl[0];
        if (srvUrl.length >= 2)
            availabilityServerUrl = srvUrl[1];
        if (srvUrl.length >= 3)
            vpsServerUrl = srvUrl[2];
        if (srvUrl.length >= 4)
            bleServerUrl = srvUrl[3];
        if (srvUrl.length >= 5)
            helpServerUrl = srvUrl[4];
        if (srvUrl.length >= 6)
            ssmServerUrl = srvUrl[5];
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(sendPositionKey)) {
            boolean sendPosition = sharedPreferences.getBoolean(sendPositionKey, true);
        } else if (key.equals("activeServer")) {
            // The new index is read before reloading, because reloadServerUrls picks the
            // environment from this field.
            activeServer = preferences.getInt("activeServer", 2);
            reloadServerUrls();
        } else if (key.equals(updateIntervalKey)) {
            int thisUpdateInterval;
            try {
                thisUpdateInterval = Integer.valueOf(preferences.getString(updateIntervalKey, "100"));
            } catch (Exception ex) {
                Log.d("Settings", ex.toString());
            }
        }
    }
}
