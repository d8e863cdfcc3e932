/*
 * Runs the driver login screen: it reads the credentials, checks them against the device's
 * location state, sends a token request and acts on the answer. Sign-in starts from the login
 * button, the keyboard's Done action or Enter through EventBusHelper.requestSignIn. It then
 * passes, as FlagResult events, through validateFields and then validateAccount, which queues a
 * TokenExchangeTask on AuthChannel's executor. onApiResult then opens the password-change screen,
 * or clears local tables and queues data fetches before closing, or shows an alert whose action
 * starts a QR scan handled in onActivityResult. The changeDriver flag, read from the launching
 * intent, trims the screen to a driver switch: no server selector, update check or exit prompt.
 */
package com.renteno.rtdispatch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renteno.rtdispatch.core.App;
import com.renteno.rtdispatch.db.DB;
import com.renteno.rtdispatch.db.DriverInfo;
import com.renteno.rtdispatch.db.LatLangInfo;
import com.renteno.rtdispatch.db.VehicleInfo;
import com.renteno.rtdispatch.db.ZoneInfo;
import com.renteno.rtdispatch.model.TokenRes;

import app.ui.BaseActivity;
import app.ui.DnsLookupTask;
import app.ui2.LoginState;
import app.ui2.MenuItemHolder;
import app.ui2.VisibilityRunnable;
import app.ui2.UpdateManager;
import app.support.Logger;
import app.support.PreferenceSettings;
import app.holder.ApiCallLog;
import org.greenrobot.eventbus.Subscribe;
import app.api.ApiResult;
import app.api.AuthChannel;
import app.api.AviChannel;
import app.api.DriverInfoTask;
import app.api.TaskLauncher;
import app.api.TokenExchangeTask;
import app.api.VehicleInfoTask;
import app.api.VpsChannel;
import app.api.ZonesSyncTask;
import app.update.MiscUtils;
import app.core.ActionClickListener;
import app.core.CancelClickListener;
import app.dialogs.GateDialog;
import com.google.zxing.integration.android.IntentResult;
import app.core.MainApplication;
import app.core.PermissionUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import app.events.EventBusHelper;
import app.events.FlagResult;

/**
 * Login screen. The login runs through FlagResult events: validateFields can only clear the flag,
 * and validateAccount sends the token request only if the flag is still true. The outcome comes
 * back through onApiResult.
 */
public class LoginActivity extends BaseActivity{
    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginButton;
    public ProgressBar loadingBar;
    /**
     * True when the screen was opened with the ChangeDriver extra. It then ignores server taps,
     * hides the selector and showIMEI item, skips the update check and the Back prompt, and on
     * success only refreshes driver data.
     */
    public boolean changeDriver;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu exists; onSrvPanelClick checks for
     * that.
     */
    public MenuItem showImeiItem;
    /**
     * Its menuItem is filled only by onCreateOptionsMenu, which is why the clearQR and scan paths
     * test it for null.
     */
    public MenuItemHolder clearQrItem;
    /**
     * Counts panel taps that came less than 400 ms after the previous one, measured from
     * lastTapTime.
     */
    public int srvTapCount = 0;
    public long lastTapTime = 0;
    /**
     * Device id last read by showIMEI or validateAccount, or "unknown!" when none could be read;
     * the copy action and the token alert messages use it.
     */
    public String imei;
    /**
     * Static, so a selector shown by the tap gesture stays shown for later instances of this
     * screen in the same process.
     */
    public static boolean serverSelectorHidden = true;
    /**
     * Its activity field is set to this screen in onStart, and onActivityResult reaches the login
     * button through it.
     */
    public UpdateManager updateManager =new UpdateManager();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        setContentView(R.layout.activity_login);
        // Reset first, so a missing intent or extra leaves the normal login mode.
        changeDriver = false;
        Intent i = getIntent();
        if (i != null)
            changeDriver = i.getBooleanExtra("ChangeDriver", false);

        usernameInput = findViewById(R.id.username);

        TextView tv = findViewById(R.id.txt_version);
        // This version text and the one written into clientInfo in validateAccount are separate
        // literals.
        tv.setText("v1.5.6  (build:509)");
        // Asks for phone-state access when it is not yet granted; the device-id reads later still
        // fall back to ANDROID_ID if the id can't be read.
        int permissionCheck = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this ,
                    new String[] {Manifest.permission.READ_PHONE_STATE}, 10001);
        }
        // Next on the username keyboard moves focus to the password; any other action returns
        // false and keeps the default handling.
        usernameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                switch (id)
                {
                    case EditorInfo.IME_ACTION_NEXT:
                    {
                        passwordInput.requestFocus();
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });

        passwordInput = findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                switch (id)
                {
                    // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, which a hardware
                    // Enter key reports, so Enter starts sign-in just as Done does.
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    {
                        Activity activity = LoginActivity.this;
                        try {
                            InputMethodManager inputManager = (InputMethodManager)   activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // With nothing focused, a fresh unattached View supplies the window
                            // token, so the call is never made on null. Any failure is only
                            // logged, and sign-in still goes ahead.
                            View v2 = activity.getCurrentFocus();
                            if (v2 == null) {  v2 = new View(activity);               }
                            inputManager.hideSoftInputFromWindow( v2.getWindowToken(), 0);
                        }
                        catch (Exception e) {  MiscUtils.logException(e);}
                        EventBusHelper.requestSignIn();
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        passwordInput.addTextChangedListener(new NoOpTextWatcher());

        usernameInput.requestFocus();
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(new LoginButtonListener());
        loadingBar = findViewById(R.id.loading);
        clearQrItem = new MenuItemHolder();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Reapplies the saved server highlight and the selector visibility each time the screen
        // starts.
        selectServer(PreferenceSettings.instance.activeServer);
        if(!changeDriver)
        {
            // Only outside change-driver mode; this reference is what onActivityResult uses for
            // request code 1004. A failure to start the update is printed, and login stays usable.
            updateManager.activity = this;
            try {
                updateManager.startFlexibleUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        showImeiItem =   menu.findItem(R.id.showIMEI);
        clearQrItem.menuItem = menu.findItem(R.id.clearQR);
        // clearQR is offered only while a QR key is stored, as set by a scan in onActivityResult.
        clearQrItem.menuItem.setVisible(PreferenceSettings.instance.getString("QrCode_Key") != null);
        // Same condition as the server selector in selectServer, so both appear together.
        showImeiItem.setVisible(!changeDriver && !serverSelectorHidden);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setClient) {
            // Shows a text-input dialog prefilled with the stored clientName, with a DnsLookupTask
            // built on this MiscUtils instance as its action.
            MiscUtils controller = new MiscUtils();
            GateDialog.showInputDialog(
                    LoginActivity.this,
                    R.string.ask_for_client,
                    R.string.ask_for_client_text,
                    PreferenceSettings.instance.getString("clientName"),
                    new DnsLookupTask(LoginActivity.this, controller),false);
            return true;
        }
        if (item.getItemId() == R.id.showIMEI) {
            String deviceId = null;
            try{
                TelephonyManager tm = (TelephonyManager)  this.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId can throw without the phone-state permission. The catch leaves deviceId
                // null so the fallback below runs.
                deviceId = tm.getDeviceId();
                }catch (Exception e) {e.printStackTrace();}
            // ANDROID_ID fallback with dashes turned into spaces, the same steps as in
            // validateAccount, so both produce the same id.
            try { if (deviceId == null) { deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        deviceId= deviceId.replace("-", " "); } }
                catch (Exception e) {e.printStackTrace();}
            // The id is kept in imei too, because the copy action below reads the field, not this
            // local; null from both sources becomes "unknown!".
            deviceId =  imei = (deviceId == null ? "unknown!" : deviceId);
            GateDialog.showAlert(
                    LoginActivity.this,
                    deviceId ,true,
                    null,
                   new Runnable() {  @Override public void run() {
                       ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                       ClipData clip = ClipData.newPlainText(null, imei);
                       clipboard.setPrimaryClip(clip);  }  } ,  R.string.ok, R.string.copyIt);
            return true;
        }
        if (item.getItemId() == R.id.exit) {
            EventBusHelper.exitApp(PreferenceSettings.instance.isSendPositionEnabled());
            finish(); return true;
        }
        if (item.getItemId() == R.id.clearQR) {
            // The item is hidden after a 300 ms delay, and only once the menu has created the
            // clearQR item.
            PreferenceSettings.instance.put("QrCode_Key", null);
            if (clearQrItem.menuItem != null) {
                new Handler().postDelayed(new VisibilityRunnable(clearQrItem, null), 300L);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In change-driver mode Back falls through to the default handling and closes the
            // screen with no prompt.
            if (!changeDriver) {
                Runnable exitAction = new Runnable() {
                    @Override  public void run() {
                        EventBusHelper.exitApp( PreferenceSettings.instance.isSendPositionEnabled());
                        finish();
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.exit_the_app);
                builder.setMessage(getResources().getString(R.string.exit_the_app_text));
                builder.setPositiveButton(android.R.string.ok, new ActionClickListener(exitAction));
                builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
                builder.create().show();
                // Handled here, so Back closes the screen only through the dialog's OK.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResetPassword(View view) {
        Intent intent = new Intent(this, PasswordResetActivity.class);
        startActivity(intent);
    }

    public void onSrvClick(View view) {
        if (changeDriver) return;
        // The tag must hold 0, 1 or 2, the button's index in selectServer's array; anything else
        // throws before the choice is saved.
        int serverIdx = Integer.valueOf(((ImageButton) view).getTag().toString());
        selectServer(serverIdx);
        PreferenceSettings settings = PreferenceSettings.instance;
        // The index is kept in the in-memory settings that onStart reads and, through apply, in
        // SharedPreferences under activeServer; TaskLauncher is reset only after that.
        settings.activeServer = serverIdx;
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putInt("activeServer", serverIdx);
        editor.apply();
        TaskLauncher.resetAll();
    }

    public void onSrvPanelClick(View view) {
        if (changeDriver) return;
        long now = System.currentTimeMillis();
        long dur = now - lastTapTime;
        lastTapTime = System.currentTimeMillis();
        // four quick taps toggle the server selector
        if (dur < 400) {
            srvTapCount++;
            if (srvTapCount >= 4) {
                serverSelectorHidden = !serverSelectorHidden;
                srvTapCount = 0;
                int visibility = serverSelectorHidden ? View.INVISIBLE : View.VISIBLE;

                findViewById(R.id.server_selector).setVisibility(visibility);

                if(showImeiItem!=null)
                   showImeiItem.setVisible(visibility == View.VISIBLE);
            }
        } else {
            srvTapCount = 0;
        }
    }

    @Override  public final void onApiResult(String api, ApiResult result) {
        // Handles every outcome of the token exchange. Other APIs are ignored here.
        if(api.equals("api/aviauth/gettokenEx")) {
            loadingBar.setVisibility(View.GONE);
            if(result.isSuccess())
            {
                // A successful result is expected to carry a TokenRes body. Its result string
                // picks most branches, while resultCode decides between password change and login.
                TokenRes token = (TokenRes)result.body;
                String code = token.getResult();
                // Results 1 and 411 are checked before resultCode, so they always end in the alert,
                // whatever the result code.
                if(code.equals("1") || code.equals("411") ){
                    // Messages take the form token_result_<code>|<suffix>; for example, result
                    // "411" with imei "abc" gives "token_result_411|abc". Only "412" uses the
                    // server's message as the suffix.
                    result.message ="token_result_" + code+"|" + imei;
                }else if(result.resultCode == 100 )
                {
                    // resultCode 100 opens the password-change screen with needLogin set and
                    // returns early, so no alert is shown and this screen stays open.
                    Intent intent = new Intent(this, PasswordChangeActivity.class);
                    intent.putExtra("needLogin", true);
                    startActivity(intent);
                    return;
                }else if(result.resultCode == 0){
                    // Driver switch: only DriverInfo is cleared and a DriverInfoTask queued;
                    // vehicle, position and zone data are kept, and the app is restarted to its
                    // main screen.
                    if (changeDriver) {
                        try {
                            DB.DEFAULT.getSession().deleteAll(DriverInfo.class);
                            AviChannel avi = AviChannel.INSTANCE;
                            avi.executor.execute(new DriverInfoTask(avi));
                            finish();
                            ((App) MainApplication.instance).restartToMain();
                        } catch (Exception ce) {
                            Logger.logException(ce);
                        }
                    } else {
                        // The "user" log event is posted only for a full login, not for a driver
                        // switch.
                        EventBusHelper.postLogEvent(this, "user");
                        try {
                            // Tables are emptied before the fetch tasks are queued on their
                            // channels' executors. If any step throws, it is logged, loggedIn
                            // stays false, and the screen stays open without an alert.
                            DB.DEFAULT.getSession().deleteAll(DriverInfo.class);
                            DB.DEFAULT.getSession().deleteAll(VehicleInfo.class);
                            DB.DEFAULT.getSession().deleteAll(LatLangInfo.class);
                            DB.DEFAULT.getSession().deleteAll(ZoneInfo.class);
                            AviChannel avi = AviChannel.INSTANCE;
                            avi.executor.execute(new DriverInfoTask(avi));
                            avi.executor.execute(new VehicleInfoTask(avi));
                            VpsChannel vps = VpsChannel.INSTANCE;
                            vps.executor.execute(new ZonesSyncTask(vps));
                            LoginState.loggedIn = true;
                            finish();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    return;
                }else  if(code.equals("412")){
                    result.message ="token_result_" + code+"|" + token.getMessage();
                }else{
                   result.message ="token_result_" + code+"|" + imei;
                }
            }
            // Reached for a failed call carrying its own message, or for any token result not
            // handled above; the alert's action is RetryTask.
            Logger.showAlertDialog(LoginActivity.this, -1, result.message, null ,
                    false, "Scan QR-Code", new RetryTask());
        }
    }

    /**
     * The alert's "Scan QR-Code" action: starts the QR scan, whose result comes back in
     * onActivityResult.
     */
    public final class RetryTask implements Runnable {
        @Override public void run() {
            new IntentIntegrator(LoginActivity.this)
                    .setDesiredBarcodeFormats("QR_CODE")
                    .setOrientationLocked(false)
                    .initiateScan();
        }
    }

    /**
     * Top priority, so the spinner hides on any ApiCallLog event before other subscribers see it;
     * the view change goes through runOnUiThreadSafely.
     */
    @Subscribe(priority = Integer.MAX_VALUE)
    public void anyServiceResult(ApiCallLog apiCallLog) {
        PermissionUtils.runOnUiThreadSafely( LoginActivity.this,  new Runnable() { @Override  public void run() {
                      loadingBar.setVisibility(View.GONE);
        }});
    }

    /**
     * Priority 10 puts it after validateFields (30) for the same FlagResult; it proceeds only when
     * the flag ended up true, so a null flag also stops here.
     */
    @Subscribe(priority = 10)
    @SuppressLint("MissingPermission")
    public void validateAccount(FlagResult valid) {
        if (valid.result == null || !valid.result)
            return;
        try{
            // Cleared before each request and set again only by a resultCode 0 login in
            // onApiResult.
            LoginState.loggedIn = false;
           String deviceId = null;
            try{
                TelephonyManager tm = (TelephonyManager)  this.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }catch (Exception e) {e.printStackTrace();}
            try { if (deviceId == null) { deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceId= deviceId.replace("-", " "); } }
            catch (Exception e) {e.printStackTrace();}
            imei = (deviceId == null ? "unknown!" : deviceId); System.out.println(imei);
            // Stores the id under imei_key and a descriptor of the form
            // Android:V<release>,RTDispatch:v1.5.6,Model:<model>, built from the OS release, a
            // fixed app version and the device model.
            PreferenceSettings.instance.put("imei_key", imei);
            PreferenceSettings.instance.put("clientInfo", String.format("Android:V%s,RTDispatch:v%s,Model:%s",
                    Build.VERSION.RELEASE+"", "1.5.6", Build.MODEL));

            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();

            // Shown before the request is queued; onApiResult or anyServiceResult hides it.
            loadingBar.setVisibility(View.VISIBLE);
            // Only the sha256Base64 form of the untrimmed password goes to TokenExchangeTask,
            // together with the device id, username and changeDriver.
            password = MiscUtils.sha256Base64(password);
            AuthChannel auth = AuthChannel.INSTANCE;
            auth.executor.execute(new TokenExchangeTask(auth, imei, username, password, changeDriver));
        }catch (Exception e) {
            // Any failure while preparing the request is shown as the exception's text.
            Logger.showText(LoginActivity.this, e.toString());
        }
    }

    @Subscribe(priority = 30)
    public void validateFields(FlagResult valid) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        boolean fieldsValid = true;

        // Errors are cleared first, so a field fixed since the last attempt loses its message; a
        // blank or whitespace-only username fails.
        usernameInput.setError(null);
        if (username.trim().length() <= 0) {
            usernameInput.setError(getResources().getString(R.string.invalid_username));
            fieldsValid = false;
        }
        // Length is counted after trim: with a minimum of 6, "  abc12  " trims to 5 characters and
        // fails.
        int minLength = PreferenceSettings.instance.getInt(6, "min_length");
        passwordInput.setError(null);
        if (password.trim().length() < minLength) {
            passwordInput.setError(getResources().getString(R.string.invalid_password, minLength));
            fieldsValid = false;
        }
        boolean ok = fieldsValid;
        // GPS and location permission are checked only when the fields pass, and each failure
        // stops the next check, so at most one of these alerts appears per attempt.
        if (ok && !PermissionUtils.isGpsEnabled()) {Logger.showMessage(this, -1, R.string.gps_off_alert); ok = false;}
        if (ok && !PermissionUtils.hasLocationPermissions()) {Logger.showMessage(this, -1, R.string.gps_permission_alert); ok = false;}
        // The flag is written only when it is unset or this check failed. Null becomes the check
        // result, false stays false, and a true set earlier is kept, so a failure here always
        // wins.
        if(valid.result == null || !ok) {
            valid.result = ok;
        }
    }

    public final void selectServer(int idx) {
        // Array order fixes each index: 0 srv_ppc, 1 srv_dev, 2 srv_pro, which the tags read in
        // onSrvClick and the saved activeServer must match.
        ImageButton[] servers = {
                findViewById(R.id.srv_ppc),
                findViewById(R.id.srv_dev),
                findViewById(R.id.srv_pro)
        };
        int visibility = (!changeDriver && !serverSelectorHidden) ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.server_selector).setVisibility(visibility);
        // All three are set inactive before the chosen one is marked, so exactly one shows as
        // active; an idx outside 0–2 throws here.
        for (int i = 0; i < 3; i++) servers[i].setImageResource(R.drawable.inactive_srv);
        servers[idx].setImageResource(R.drawable.active_srv);
    }

    @Override
    public final void showServerError(int code, ApiResult result) {
        PermissionUtils.runOnUiThreadSafely(LoginActivity.this, new Runnable() { @Override public void run() {
            Logger.showDialog(LoginActivity.this, code, result.message, null, false);
        }});
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1004 returning OK disables login and shows the downloading snackbar through
        // updateManager.activity, which onStart set to this screen.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            updateManager.activity.loginButton.setEnabled(false);
            updateManager.showSnackbar(R.string.update_downloading);
        }
        IntentResult scanResult = null;
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
                byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
                int intOrientation = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                Integer orientation = intOrientation == Integer.MIN_VALUE ? null : Integer.valueOf(intOrientation);
                String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                // Both outcomes go through parseActivityResult; for a cancelled scan the contents
                // are null and nothing below changes.
                scanResult = IntentIntegrator.parseActivityResult(resultCode, data);
            } else {
                scanResult = IntentIntegrator.parseActivityResult(resultCode, data);
            }
        }
        if (scanResult != null) {
            String contents = scanResult.getContents();
            if (contents != null) {
                // split drops trailing empty strings: "a/b/KEY" and "KEY/" both give KEY, and an
                // empty scan gives one empty key. Only input made entirely of slashes yields an
                // empty array and the "Invalid QR Format!" text.
                String[] parts = contents.split("/");
                if (parts.length > 0) {
                    // the key is the last path segment of the scanned code
                    String key = parts[parts.length - 1];
                    PreferenceSettings.instance.put("QrCode_Key", key);
                    // The new key goes to VisibilityRunnable after the same 300 ms delay the
                    // clearQR action uses, and only once the menu item exists.
                    if (clearQrItem.menuItem != null) {
                        new Handler().postDelayed(new VisibilityRunnable(clearQrItem, key), 300L);
                    }
                } else {
                    Logger.showText(LoginActivity.this,
                            "Invalid QR Format!");
                }
            }
        }
    }
}
