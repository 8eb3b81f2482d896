package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.openconnect.api.GrantPermissionsActivity;
import app.openconnect.core.OpenVpnService;

import backend.BackendServer;

import com.google.gson.Gson;
import com.jalredex.soexpress.entity.LoginEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.main.LineSelectActivity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.MainFragment;
import com.jalredex.soexpress.main.ModeSelectActivity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.VipAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    private BackendServer server;
    private OpenVpnService vpn;
    private MainActivity main;
    private ActivityController<MainActivity> screen;
    private MainFragment home;

    /** Registers an email at the backend, saves the session as the login screens do; paid gets 30 days. */
    private BackendServer.Account login(String name, boolean paid) throws Exception {
        server = TestBackend.start();
        String email = name + System.nanoTime() + "@vpn.example";
        String who = "\"email\":\"" + email + "\"";
        post(Config.sendCode, "{" + who + ",\"msgType\":\"regist\"}");
        post(Config.checkVerfyCode, "{" + who + ",\"msgType\":\"regist\",\"verifyCode\":\"" + server.lastCode(email) + "\"}");
        UserUtils.saveLgoin(new Gson().fromJson(post(Config.registByEmail, "{" + who + ",\"password\":\"secret12\"}"), LoginEntity.class));
        BackendServer.Account account = server.account(email);
        if (paid) {
            account.limitTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        }
        return account;
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The home tab as the user sees it after login: OpenVpnService bound, lines loaded, notice closed. */
    private void home(int isUpper) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setIsUpper(isUpper);
        ShadowChoreographer.setPaused(false);
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true); // its re-enable post dies with the previous test's looper queue
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(old -> io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper()));
        vpn = Robolectric.buildService(OpenVpnService.class).create().get();
        vpn.stopVPN();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), vpn.onBind(null));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        home = main.getMainFragment();
        await(() -> UserUtils.getLimiTime().length() > 0 && text(R.id.tv_line_name).equals(main.getString(R.string.auto_choose_mode))
                && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true); // the pulse rings repeat forever; idle() must not chase their frames
    }

    private String text(int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    private void tapConnect() {
        home.getView().findViewById(R.id.iv_ce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rule_expiredWithoutUpperGetsToastAndNothingConnects() throws Exception {
        login("expired", false);
        home(0);
        tapConnect();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.your_valid_period_has_expired)));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.start_up), text(R.id.tv_status));
    }

    @Test
    public void job5_pickModeStoredAndShownNextTime() throws Exception {
        login("mode", true);
        home(1);
        assertEquals(main.getString(R.string.smart_mode), text(R.id.tv_mode_name));
        home.getView().findViewById(R.id.ll_select_mode).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ModeSelectActivity modes = Robolectric.buildActivity(ModeSelectActivity.class, asked.intent).setup().get();
        modes.findViewById(R.id.li_global).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
        assertEquals(main.getString(R.string.global_mode), text(R.id.tv_mode_name));
        ModeSelectActivity again = Robolectric.buildActivity(ModeSelectActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.ck_use)).isChecked());
        assertEquals("1", UserUtils.getMode("Mode"));
    }

    @Test
    public void job6_validityLineAndGift() throws Exception {
        login("tips", true);
        home(1);
        assertEquals(main.getString(R.string.valid_period_) + UserUtils.getLimiTime(), text(R.id.tv_valid_period));
        home.getView().findViewById(R.id.iv_active).performClick();
        assertEquals(InviteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rule_expiredWithUpperGetsVipDialog() throws Exception {
        login("upper", false);
        home(1);
        tapConnect();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipAlertDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
