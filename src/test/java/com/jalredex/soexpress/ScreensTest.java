/*
 * Runs one Robolectric test for each activity written in the manifest as `<activity
 * android:name=".…"`. `screens()` reads those names, and the runner builds one test instance per
 * name. `opensWithItsLayout` starts that activity with a shared set of extras and checks that its
 * content view has at least one child. The `@After` hook clears the shared request queue between
 * instances.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every activity of the manifest opens with the extras its callers pass and shows its layout. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() throws Exception {
        List<Object[]> screens = new ArrayList<>();
        // The pattern only matches when the name attribute comes right after `<activity` and
        // starts with a dot. Group 1 drops the dot, so ".main.MainActivity" gives
        // "main.MainActivity", which the test then prefixes with the package. An entry written
        // with a full class name, or with another attribute first, is not picked up.
        Matcher activity = Pattern.compile("<activity android:name=\"\\.([\\w.]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8));
        while (activity.find()) {
            // Each parameter array holds one string, which the runner passes to the constructor
            // and shows as the test name through `{0}`.
            screens.add(new Object[]{activity.group(1)});
        }
        return screens;
    }

    private final String screen;

    public ScreensTest(String screen) {
        this.screen = screen;
    }

    @After
    public void dropLateReplies() {
        TheApplication.queue.cancelAll(request -> true); // a reply after the test would land in the next test's looper
    }

    @Test
    @SuppressWarnings("unchecked")
    public void opensWithItsLayout() throws Exception {
        // The backend is started before the activity is built, because a screen may send requests
        // as soon as it is created.
        TestBackend.start();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.jalredex.soexpress." + screen);
        // One intent carries a common set of extras under several key names, so the same intent
        // serves every parameter. A screen simply ignores the keys it does not read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("extra_email_or_phone", "501234567").putExtra("extra_login_type", 1)
                .putExtra("extra_verify_code", "123456").putExtra("extra_register_type", 200)
                .putExtra("type", 1).putExtra("phone", "501234567").putExtra("code", "971")
                .putExtra("mType", 1).putExtra("tType", 1).putExtra("regType", 1)
                .putExtra("url", "http://127.0.0.1/").putExtra("name", "Activity").putExtra("result", "ok");
        // `setup()` drives create, start, post-create, resume and visible, so the layout is
        // inflated before the check.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (screen.equals("wxapi.WXEntryActivity")) {
            return; // it has no layout: it only hands WeChat's reply on and finishes
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The screen name is the failure message, so a failing run names the activity whose
        // content view stayed empty.
        assertTrue(screen, content.getChildCount() > 0);
    }
}
