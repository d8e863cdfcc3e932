/*
 * Robolectric test that drives the app from launch through a driver sign-in, using AppTestBase
 * helpers for the device set-up, login and waiting. After each screen settles, write dumps its
 * visible texts to a .txt file and to stdout and renders the whole window to a 480 by 800 PNG
 * under target/screens, named after the activity class; collect walks the view tree to gather
 * those texts.
 */
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renteno.rtdispatch.MainActivity;
import com.renteno.rtdispatch.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.AppTestBase;

/**
 * The start example: the stand-in server runs, the client settings point at it, and the launcher
 * activity starts as the launcher starts it. Each screen the app opens is written under
 * target/screens/ (its visible texts, and a PNG).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The host grants location and turns GPS on; the launcher starts the app.
        setUpDevice();
        Activity login = openLogin();
        write(login);
        // A driver signs in on the login screen; the main screen shows the first status.
        MainActivity main = signInAsDriver(login);
        TextView agentMessage = main.findViewById(R.id.agent_message);
        // Writing only after this wait keeps the dump from catching the status view while it is
        // still empty.
        await("the first status", () -> agentMessage.length() > 0);
        write(main);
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
        // A fixed EXACTLY 480 by 800 measure and layout gives the decor view a size to draw into,
        // matching the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden or gone views are skipped along with all their children, so the dump lists only
        // what is on screen.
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
