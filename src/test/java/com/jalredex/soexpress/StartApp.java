/*
 * Runs the app end to end as one Robolectric run with native graphics. `start()` resolves the
 * launcher activity through the package manager and opens each screen with `open`, which builds
 * the activity and then advances the main looper by half a second. It then polls the looper until
 * the front screen starts another activity. `collectTexts` walks the view tree depth first to
 * gather visible texts, and the decor view is drawn into a bitmap that is written as a PNG. The
 * backend is stopped in `finally`, whether or not a step fails.
 */
package com.jalredex.soexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: the host's part of running the app. It starts the backend stand-in, boots
 * the application, starts the activity the manifest names as launcher, confirms the agreement dialog
 * and answers the storage prompt as a new user does, and lets the main looper run until the next
 * screen is in front. It prints that screen and its texts and saves target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // `get(0)` takes the first match and throws if the manifest declares no launcher
            // activity.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            // The resolved class name is set on the intent because `open` loads the class from
            // `intent.getComponent()`.
            launch.setClassName(app, launcher.activityInfo.name);
            Activity front = open(launch);

            Dialog agreement = ShadowDialog.getLatestDialog();
            // A later start may show no dialog at all, so the confirm click is guarded by both a
            // null check and `isShowing()`.
            if (agreement != null && agreement.isShowing()) {
                agreement.findViewById(R.id.btn_confirm).performClick();
            }
            // Every permission in the last request is answered as denied. The answers go straight
            // to the activity's callback with the same request code and permission list.
            ShadowActivity.PermissionsRequest prompt = shadowOf(front).getLastRequestedPermission();
            if (prompt != null) {
                int[] answers = new int[prompt.requestedPermissions.length];
                java.util.Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
                front.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, answers);
            }
            Intent next = null;
            // Polls at most 100 steps of 100 ms, which is 10 seconds of looper time and no real
            // waiting. Started intents with no component are passed over, and polling goes on.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent started = shadowOf(front).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    next = started;
                }
            }
            // If nothing was started within the limit, the launcher screen itself is reported and
            // drawn.
            if (next != null) {
                front = open(next);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(front.getWindow().getDecorView(), texts);
            System.out.println("In front: " + front.getClass().getName());
            System.out.println("Texts: " + texts);

            View root = front.getWindow().getDecorView();
            // Width and height are clamped to at least 1 because `createBitmap` rejects a zero
            // size, which a view that was never laid out reports.
            Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The image lands under target in the working directory, and `mkdirs` creates that
            // folder if it is missing.
            File png = new File(System.getProperty("user.dir"), "target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Loads the activity class named by the intent's component, which must therefore be set. It
     * drives the activity through `setup()`, then runs half a second of main-looper time so posted
     * work and delayed dialogs appear before the caller inspects the screen.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Walks depth first in child order. A view that is not `VISIBLE` cuts off its whole subtree.
     * Each non-empty `TextView` text is appended with " | " between entries, so texts A and B give
     * "A | B". Buttons and edit fields count too, since they extend `TextView`.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
