import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.TaskLauncher;
import app.support.PreferenceSettings;

import com.galravan.lib.mobile.agiledroid.MainEmptyActivity;
import com.renteno.rtdispatch.LoginActivity;
import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.DispatchServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: the stand-in server runs, the client settings point at it, and the launcher
 * activity starts as the launcher starts it. Each screen the app opens is written under
 * target/screens/ (its visible texts, and a PNG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private DispatchServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        server = DispatchServer.start();
        PreferenceSettings settings = PreferenceSettings.instance;
        for (String key : new String[]{"AUT:", "AVI:", "VPS:", "BLE:", "HLP:", "SSM:"}) {
            settings.put(key, server.url());
        }
        settings.put("clientName", "fleet");
        settings.reloadServerUrls();
        TaskLauncher.resetAll();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainEmptyActivity.class);
        Activity activity = Robolectric.buildActivity(MainEmptyActivity.class, launcher).setup().get();
        // The host grants location and turns GPS on; after the login screen a driver signs in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                continue; // the host's permission dialog
            }
            if (next == null && activity instanceof LoginActivity && ((TextView) activity.findViewById(R.id.username)).length() == 0) {
                ((TextView) activity.findViewById(R.id.username)).setText("driver1");
                ((TextView) activity.findViewById(R.id.password)).setText("driver-pass-1");
                activity.findViewById(R.id.login).performClick();
            }
            if (next == null && activity instanceof LoginActivity) {
                Thread.sleep(50);
                continue;
            }
            if (next == null) {
                break;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().visible().get();
            ShadowLooper.idleMainLooper();
            write(activity);
        }
        if (activity instanceof MainActivity) {
            for (int i = 0; i < 300 && ((TextView) activity.findViewById(R.id.agent_message)).length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            write(activity);
        }
    }

    private static void write(Activity activity) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Files.write(new File(dir, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + name + "\n" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.append('[').append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
