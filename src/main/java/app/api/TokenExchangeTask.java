/*
 * Logs in by sending the credentials plus device identifiers through the auth channel, then
 * classifies the reply code. Code 100 stores the access token on the channel. Code 0 records the
 * expiry, computes the offset to the server clock and posts a sticky DeviceInfo event. Any other
 * code, and any exception, leaves resultCode at -1.
 */
package app.api;

import android.util.Log;

import app.support.PreferenceSettings;
import app.update.MiscUtils;
import app.core.MainApplication;
import app.events.DeviceInfo;
import app.events.EventBusHelper;

import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.model.BluetoothInfo;
import com.renteno.rtdispatch.model.TokenExIdentifier;
import com.renteno.rtdispatch.model.TokenExRequest;
import com.renteno.rtdispatch.model.TokenParam;
import com.renteno.rtdispatch.model.TokenRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * Exchanges credentials plus device identifiers for a token. It always posts under
 * "api/aviauth/gettokenEx", with request set to the TokenParam.
 */
public final class TokenExchangeTask implements Runnable {
    /**
     * Supplies both the api that builds the Call and callApi that runs it, and receives the token
     * on code 100.
     */
    public final AuthChannel owner;
    public final String appId;
    public final String username;
    public final String passwordHash;
    public final boolean changeDriver;

    public TokenExchangeTask(AuthChannel owner, String appId, String username, String passwordHash, boolean changeDriver) {
        this.owner = owner;
        this.appId = appId;
        this.username = username;
        this.passwordHash = passwordHash;
        this.changeDriver = changeDriver;
    }

    @Override public final void run() {
        // The scanner's live set, used without copying and iterated twice: once to log each
        // device, once to add its identifier.
        HashSet<BluetoothInfo> connections = ((App) MainApplication.instance).mainController.bleScanner.scanner.connectedDevices;

        Iterator iterator = connections.iterator();

        while (iterator.hasNext()) {
            BluetoothScanner.logDevice((BluetoothInfo) iterator.next());
        }

        // The AppId entry always comes first, then one BTId per connected device, then at most one
        // QR entry.
        ArrayList identifiers = new ArrayList();

        {
            TokenExIdentifier appIdObj = new TokenExIdentifier();
            appIdObj.setKey(appId);
            appIdObj.setType("AppId");
            identifiers.add(appIdObj);
        }

        iterator = connections.iterator();

        while (iterator.hasNext()) {
            TokenExIdentifier btIdObj = new TokenExIdentifier();
            // Colons are stripped, so 01:23:45:67:89:AB is sent as 0123456789AB.
            btIdObj.setKey(((BluetoothInfo) iterator.next()).getDeviceAddress().replaceAll(":", ""));
            btIdObj.setType("BTId");
            identifiers.add(btIdObj);
        }

        // A null from the preference means no stored key, and the QR identifier is then left out.
        String qrcode = PreferenceSettings.instance.getString("QrCode_Key");
        if (qrcode != null) {
            TokenExIdentifier qrIdObj = new TokenExIdentifier();
            qrIdObj.setKey(qrcode);
            qrIdObj.setType("QR");
            identifiers.add(qrIdObj);
        }

        // Built before the try so that both the success path and the catch can attach it to the
        // posted result.
        TokenParam tokenParam = new TokenParam(username, passwordHash, appId);

        try {
            String clientInfo = PreferenceSettings.instance.getString("clientInfo");
            TokenExRequest tokenExRequest = new TokenExRequest();
            tokenExRequest.setUsername(username);
            tokenExRequest.setPassword_hash(passwordHash);
            tokenExRequest.setClient(clientInfo);
            tokenExRequest.setChange_driver(changeDriver);
            // Passing a zero-length array lets toArray allocate a TokenExIdentifier array of the
            // right size.
            tokenExRequest.setIdentifiers((TokenExIdentifier[]) identifiers.toArray(new TokenExIdentifier[0]));

            Call<TokenRes> call = owner.api.getTokenEx(tokenExRequest);
            // Timing wraps only callApi, so roundTrip is the call alone, as used below for the clock
            // offset.
            long now = System.currentTimeMillis();
            ApiResult result = owner.callApi(call);
            // resultCode is an outcome code. It stays -1 unless the server answers with code
            // "100" or "0" below.
            result.resultCode = -1;
            long roundTrip = System.currentTimeMillis() - now;

            if (result.isSuccess()) {
                // parseBody may throw; the catch then posts a failure in place of this result.
                TokenRes response = result.parseBody(new TokenExchangeTypeToken());

                Log.d("TOKENNNNNN", "token response received");
                result.body = response;

                // Trimming and lower-casing let a reply such as " 100: Success " match below. A
                // null result string throws NullPointerException here, which the catch turns into
                // a failure.
                String resultCode = response.getResult().trim().toLowerCase();

                if (resultCode.equals("100") || resultCode.equals("100: success")) {
                    result.resultCode = 100;
                    // On this code only the token is stored; no event is posted and the clock
                    // offset is left unchanged.
                    owner.authToken = response.getAccess_token();
                } else if (resultCode.equals("0") || resultCode.equals("0: success")) {
                    result.resultCode = 0;
                    // The expiry is kept in a static field, shared across the app.
                    MiscUtils.sTag = response.getExpiresUtc();
                    String issuedUtc = response.getIssuedUtc();
                    // The pattern is derived from issuedUtc so that the current UTC time is
                    // written in the same form before the two strings are compared.
                    String format = MiscUtils.buildDatePattern(issuedUtc);
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String currentTime = sdf.format(new Date());

                    // offset to the server clock, corrected by half the round trip
                    MiscUtils.timeOffset = MiscUtils.dateDifferenceMillis(issuedUtc, currentTime, 0L);
                    // For example, a difference of 3000 ms with a round trip of 400 ms gives 3000
                    // + 200 = 3200 ms.
                    MiscUtils.timeOffset += (roundTrip / 2L);
                    DeviceInfo event = new DeviceInfo();
                    event.userName = username;
                    event.passwordHash = passwordHash;
                    event.accessToken = response.getAccess_token();
                    // Posted as a sticky event, unlike the plain result posts made through
                    // sendResult.
                    EventBusHelper.postSticky(event);
                }
            }
            result.request = tokenParam;
            TaskLauncher.sendResult("api/aviauth/gettokenEx", result);

        } catch (Exception ex) {
            // Failures carry the same resultCode of -1 and the same TokenParam as unrecognised
            // codes.
            ApiResult failure = ApiResult.failure(ex.getMessage());
            failure.resultCode = -1;
            failure.body = ex;
            failure.request = tokenParam;
            TaskLauncher.sendResult("api/aviauth/gettokenEx", failure);
        }
    }
}
