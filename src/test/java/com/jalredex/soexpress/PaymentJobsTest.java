/*
 * Robolectric tests of the recharge flows against a local test backend: the plan list and pay
 * choice sheet, Google Play and USDT orders, prepaid cards, coupons, pay results, payment history
 * paging and grouping, and checked coupons. Every test calls login first, which starts the
 * backend, resets the static click guards and registers a fresh account; dropLateReplies cancels
 * every request on the app's shared queue afterward. Replies arrive on other threads, so await
 * sleeps and idles the main looper until a condition holds, and later advances the virtual clock
 * before taps. Tests set up data by writing straight into the backend's order, coupon and
 * catalogue stores, and read orders back to check them.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main_recharge.CardPayAcitvity;
import com.jalredex.soexpress.main_recharge.CardPayFragment;
import com.jalredex.soexpress.adapter.GroupedListAdapter;
import com.jalredex.soexpress.adapter.GroupedListAdapter1;
import com.jalredex.soexpress.entity.CheckedCoupon;
import com.jalredex.soexpress.entity.ChildEntiy;
import com.jalredex.soexpress.main_recharge.CheckedCouponListActivity;
import com.jalredex.soexpress.main_recharge.CouponActivity;
import com.jalredex.soexpress.main_recharge.CouponListActivity;
import com.jalredex.soexpress.main_recharge.InvalidCouponListActivity;
import com.jalredex.soexpress.main_recharge.PayHistoryActivity;
import com.jalredex.soexpress.main_recharge.NewCardPayAcitvity;
import com.jalredex.soexpress.main_recharge.PayResultActivity;
import com.jalredex.soexpress.main_recharge.RechargeFragment;
import com.jalredex.soexpress.utils.ClickUtil;
import com.jalredex.soexpress.utils.TimeUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.DateFilterDialog;
import com.jalredex.soexpress.weight.MyDialog;
import com.jalredex.soexpress.weight.PayDialog;
import com.jalredex.soexpress.weight.SelectPayDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Set by login; only, addCoupon, addOrder and the channel test read its stores.
     */
    private BackendServer server;

    /** Registers an email at the backend and saves the session as the login screens do. */
    private BackendServer.Account login(String name) throws Exception {
        // A second login in the same test, as in the history test, replaces server, so later store
        // access goes to the newest backend.
        server = TestBackend.start();
        // The fast-click guard keeps its last click (SystemClock time) across tests of one JVM.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // At -1000 the last click lies at least 1000 ms before any SystemClock uptime, since that
        // clock never goes below 0.
        last.setLong(null, -1000L);
        // So does ButterKnife's click debouncer, whose re-enable an earlier test may have left queued.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // The nanoTime suffix keeps each registration's email unique within one JVM.
        return TestBackend.login(name + System.nanoTime() + "@pay.example");
    }

    @After
    public void dropLateReplies() {
        TheApplication.queue.cancelAll(request -> true); // a reply after the test would land in the next test's looper
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 20 ms real sleep and a looper idle, about 8 s, then returns
        // without failing; callers assert afterward.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void later(long millis) {
        // Moves the virtual clock forward and runs every main-looper task due by then, used to
        // space taps past the click guards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the decor view, so ids anywhere in the screen's window are found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The recharge tab of a logged-in main screen, its plans loaded. */
    private MainActivity rechargeTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 of the main screen's pages is the recharge tab; the wait below expects three
        // plan rows there.
        main.setCurrent(1);
        RecyclerView plans = main.findViewById(R.id.rc);
        await(() -> plans.getChildCount() == 3);
        return main;
    }

    private static DialogFragment dialog(MainActivity main) {
        // All bottom sheets here share this tag, so it returns whichever sheet is current, or
        // null.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog");
    }

    @Test
    public void plansListAndTapOpensPayChoice() throws Exception {
        login("plans");
        MainActivity main = rechargeTab();
        RecyclerView plans = main.findViewById(R.id.rc);
        assertEquals("3 months", text(plans.getChildAt(1), R.id.tv_name));
        assertEquals("$24.99", text(plans.getChildAt(1), R.id.tv_price));

        // With the from-China flag on, tapping a plan shows the region toast and opens no sheet.
        UserUtils.setIsFromChina(true);
        later(1500);
        plans.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.utils_not_available_in_region)));
        assertNull(dialog(main));

        UserUtils.setIsFromChina(false);
        later(1500);
        plans.getChildAt(1).performClick();
        // Without the flag, plan 1 opens the pay choice with its USDT row visible.
        await(() -> dialog(main) != null);
        DialogFragment choice = dialog(main);
        assertNotNull(choice);
        assertEquals(View.VISIBLE, choice.getView().findViewById(R.id.ll_usdt).getVisibility());
        choice.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Plan 2 is tapped right after the dismissal with no later() in between; even after 300 ms
        // real time no sheet is open.
        plans.getChildAt(2).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(main));
    }

    @Test
    public void rechargeTabLeavesEventBusWhenDestroyed() throws Exception {
        login("destroyed");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().setCurrent(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        // Keeps the last RechargeFragment among the manager's fragments.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RechargeFragment) {
                tab = fragment;
            }
        }
        // The tab is registered on EventBus while shown and unregistered once the activity is
        // destroyed.
        assertTrue(EventBus.getDefault().isRegistered(tab));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    /** Taps a plan on the recharge tab and then a row of the pay choice. */
    private void choosePay(MainActivity main, int plan, int row) throws InterruptedException {
        // Advances the clock first so this tap is not swallowed as a repeat of an earlier one.
        later(1500);
        ((RecyclerView) main.findViewById(R.id.rc)).getChildAt(plan).performClick();
        // Waits for the choice sheet specifically, since the same tag can still point at another
        // sheet.
        await(() -> dialog(main) instanceof SelectPayDialog && dialog(main).getView() != null);
        dialog(main).getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googlePlayMakesOrderAndShowsBillingError() throws Exception {
        BackendServer.Account account = login("google");
        MainActivity main = rechargeTab();
        choosePay(main, 0, R.id.ll_google);
        String noPlay = "Payment failed (3): Billing service unavailable on device.";
        await(() -> ShadowToast.showedToast(noPlay));
        assertTrue(ShadowToast.showedToast(noPlay));
        // Pay type 14 is the one the history test shows as "Google Pay", and status 0 is the
        // unpaid state.
        BackendServer.Order order = only(account);
        assertEquals(14, order.payType);
        assertEquals(0, order.status);
        // A failed billing start leaves no cached payment and starts no screen.
        assertTrue(UserUtils.getPaymentCacheJosn().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Collects this account's orders and fails unless there is exactly one.
     */
    private BackendServer.Order only(BackendServer.Account account) {
        List<BackendServer.Order> mine = new ArrayList<>();
        for (BackendServer.Order order : server.orders().values()) {
            if (order.userId == account.id) {
                mine.add(order);
            }
        }
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    @Test
    public void usdtShowsPayCodeCopiesAndEnds() throws Exception {
        BackendServer.Account account = login("usdt");
        MainActivity main = rechargeTab();
        choosePay(main, 0, R.id.ll_usdt);
        await(() -> dialog(main) instanceof PayDialog && dialog(main).getView() != null);
        PayDialog pay = (PayDialog) dialog(main);
        View root = pay.getView();
        RecyclerView currencies = root.findViewById(R.id.recycler_view);
        await(() -> currencies.getChildCount() == 1);
        assertEquals("USDT (TRC20)", text(currencies.getChildAt(0), R.id.tv_needPay));
        currencies.getChildAt(0).performClick();
        await(() -> root.findViewById(R.id.rl_QRcode).getVisibility() == View.VISIBLE);
        // Plan 0 costs 9.99, shown as the USDT amount with no coupon applied.
        assertEquals("Amount due: 9.99 USDT", text(root, R.id.tv_QRback));
        assertEquals("TJ4pSxq8XvLk2m7GdW9rNfY3hB6cZaE1uQ", text(root, R.id.tv_urltip));
        assertNotNull(((ImageView) root.findViewById(R.id.iv_url)).getDrawable());
        // Showing the pay code does not mark the order paid.
        assertEquals(0, only(account).status);

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        root.findViewById(R.id.btn_copyUrl).performClick();
        assertEquals("TJ4pSxq8XvLk2m7GdW9rNfY3hB6cZaE1uQ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Address copied"));
        // Idling between the copy taps runs the debouncer's posted re-enable, so the second tap is
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.btn_copyMoney).performClick();
        assertEquals("9.99", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        // Customer service starts a view intent whose data carries the uin value.
        root.findViewById(R.id.tv_customerService).performClick();
        Intent qq = shadowOf(main).getNextStartedActivity();
        assertTrue(qq.getDataString(), qq.getDataString().contains("uin=800123456"));
        shadowOf(Looper.getMainLooper()).idle();

        // Leaving the pay code asks for confirmation; yes returns to the currency list.
        root.findViewById(R.id.iv_back_qr).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MyDialog && confirm.isShowing());
        confirm.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_payList).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_QRcode).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        currencies.getChildAt(0).performClick();
        await(() -> root.findViewById(R.id.rl_QRcode).getVisibility() == View.VISIBLE);
        // Shortens the countdown to 0 min 2 s, so it reaches 00:00 within the await instead of
        // after its full length.
        setField(pay, "mSecond", 2);
        setField(pay, "mMin", 0);
        // At 00:00 the sheet removes itself without starting any screen.
        await(() -> !pay.isAdded());
        assertEquals("00:00", text(root, R.id.tvMin) + ":" + text(root, R.id.tvSecond));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void usdtSheetClosedDuringCountdownStopsItsTicker() throws Exception {
        login("usdtclose");
        MainActivity main = rechargeTab();
        choosePay(main, 0, R.id.ll_usdt);
        await(() -> dialog(main) instanceof PayDialog && dialog(main).getView() != null);
        PayDialog pay = (PayDialog) dialog(main);
        View root = pay.getView();
        RecyclerView currencies = root.findViewById(R.id.recycler_view);
        await(() -> currencies.getChildCount() == 1);
        currencies.getChildAt(0).performClick();
        await(() -> root.findViewById(R.id.rl_QRcode).getVisibility() == View.VISIBLE);
        // Closing the sheet while the code is shown should stop the countdown handler.
        pay.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Field field = PayDialog.class.getDeclaredField("countDownHandler");
        field.setAccessible(true);
        Handler ticks = (Handler) field.get(pay);
        // Two real waits of 1.1 s cover at least two one-second ticks; none of message 1 may still
        // be queued.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
        assertFalse(ticks.hasMessages(1));
        // A tick sent just before the close reaches 00:00 after the views are unbound.
        setField(pay, "mSecond", 1);
        setField(pay, "mMin", 0);
        // Handling this tick after the sheet is gone must not throw; reaching the end of the test
        // is the check.
        ticks.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paySheetsSurviveRecreation() throws Exception {
        login("recreate");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // A pay sheet built with constructor arguments is not brought back when the activity is
        // recreated.
        new PayDialog(screen.get(), 1, 1, -1, new ArrayList<>(), TheApplication.queue, null).show(screen.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity again = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog"));
        // The choice sheet is restored after recreation, and the google row on the restored copy
        // can be tapped without the sheet being removed.
        new SelectPayDialog(true).show(again.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity third = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choice = (DialogFragment) third.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog");
        choice.getView().findViewById(R.id.ll_google).performClick();
        assertTrue(choice.isAdded());
    }

    /**
     * Uses the object's runtime class, so the field must be declared on that exact class, not on a
     * superclass.
     */
    private static void setField(Object target, String name, int value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }

    @Test
    public void prepaidCardEmptyThenRefused() throws Exception {
        login("card");
        NewCardPayAcitvity card = Robolectric.buildActivity(NewCardPayAcitvity.class).setup().get();
        EditText number = card.findViewById(R.id.et_num);
        // Whitespace leaves the save button enabled, but a tap still reports an empty card number,
        // so blanks count as empty.
        number.setText("   ");
        assertTrue(card.findViewById(R.id.btn_save).isEnabled());
        card.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.showedToast("Card number cannot be empty"));
        shadowOf(Looper.getMainLooper()).idle();
        // The backend refuses this card: a toast shows, no screen starts, and the typed number is
        // kept.
        number.setText("SX-7781-0042");
        card.findViewById(R.id.btn_save).performClick();
        await(() -> ShadowToast.showedToast("Card disable"));
        assertTrue(ShadowToast.showedToast("Card disable"));
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals("SX-7781-0042", number.getText().toString());
    }

    @Test
    public void oldCardScreenAndFragmentShowRefusal() throws Exception {
        login("oldcard");
        CardPayAcitvity old = Robolectric.buildActivity(CardPayAcitvity.class).setup().get();
        ((EditText) old.findViewById(R.id.et_num)).setText("OLD-1");
        old.findViewById(R.id.btn_save).performClick();
        await(() -> ShadowToast.showedToast("Card disable"));
        assertTrue(ShadowToast.showedToast("Card disable"));
        assertNull(shadowOf(old).getNextStartedActivity());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardPayFragment fragment = new CardPayFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText number = fragment.getView().findViewById(R.id.et_num);
        number.setText("FRAG-2");
        fragment.getView().findViewById(R.id.btn_save).performClick();
        // Unlike the two activities, the fragment reports a refusal by starting PayResultActivity
        // with "erro" and clearing the field.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("erro", result.getStringExtra("result"));
        assertEquals("", number.getText().toString());
    }

    /**
     * Appends a coupon JSON to the backend's list for this email, creating the list on first use.
     * In these tests couponStatus 0 shows as usable, 1 under the first tab of the invalid list and
     * 2 under "Expired".
     */
    private void addCoupon(BackendServer.Account account, int id, double discount, int status) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", id);
        coupon.addProperty("discount", discount);
        coupon.addProperty("couponName", "Coupon " + id);
        coupon.addProperty("startTimeStr", "2026-01-01 00:00:00");
        coupon.addProperty("endTimeStr", "2026-12-31 23:59:59");
        coupon.addProperty("limitType", 1);
        coupon.addProperty("usageType", 0);
        coupon.addProperty("couponStatus", status);
        if (!server.coupons().has(account.email)) {
            server.coupons().add(account.email, new JsonArray());
        }
        server.coupons().getAsJsonArray(account.email).add(coupon);
    }

    /** Taps li2 on the recharge tab and opens the coupon screen it starts. */
    private CouponActivity openCoupons(MainActivity main) {
        main.findViewById(R.id.li2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    @Test
    public void pickCouponShowsDiscountAndDontUseClears() throws Exception {
        BackendServer.Account account = login("coupon");
        MainActivity main = rechargeTab();
        CouponActivity none = openCoupons(main);
        // With no coupons stored the screen shows its no-data view.
        await(() -> none.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.re_nodata).getVisibility());

        addCoupon(account, 71, 8.5, 0);
        addCoupon(account, 72, 5.0, 1);
        CouponActivity coupons = openCoupons(main);
        RecyclerView list = coupons.findViewById(R.id.rc);
        await(() -> list.getChildCount() > 0);
        // Only coupon 71 shows, because coupon 72 has status 1.
        assertEquals(1, list.getChildCount());
        // A discount of 8.5 is split into the whole part "8" and the fraction ".5".
        assertEquals("8", text(list.getChildAt(0), R.id.tv_dis1));
        assertEquals(".5", text(list.getChildAt(0), R.id.tv_dis2));
        list.getChildAt(0).findViewById(R.id.li_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(coupons.isFinishing());
        TextView current = main.findViewById(R.id.tv_curcoupn);
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals("8.5/10 of the price", current.getText().toString());

        CouponActivity again = openCoupons(main);
        // The coupon screen opened next receives the chosen coupon's id, 71.
        assertEquals(71, again.getIntent().getIntExtra("id", -1));
        // li2 on the coupon screen is the "don't use" choice; it hides the current coupon on the
        // recharge tab.
        again.findViewById(R.id.li2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, current.getVisibility());
    }

    @Test
    public void myCouponsUseAndUsedOrExpiredTabs() throws Exception {
        BackendServer.Account account = login("mycoupons");
        addCoupon(account, 61, 8.0, 0);
        addCoupon(account, 62, 9.0, 1);
        addCoupon(account, 63, 7.0, 2);
        MainActivity main = rechargeTab();
        // Leaves the recharge tab so the use button's switch back to page 1 can be seen.
        main.setCurrent(0);
        CouponListActivity mine = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler);
        await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("Coupon 61", text(list.getChildAt(0), R.id.tv_mname));
        // The validity shows only the date parts of "2026-01-01 00:00:00" and "2026-12-31
        // 23:59:59".
        assertEquals("Valid: 2026-01-01 to 2026-12-31", text(list.getChildAt(0), R.id.tv_validity));

        mine.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(mine).getNextStartedActivity();
        InvalidCouponListActivity invalid = Robolectric.buildActivity(InvalidCouponListActivity.class, more).setup().get();
        RecyclerView old = invalid.findViewById(R.id.recycler);
        await(() -> old.getChildCount() > 0);
        assertEquals("Coupon 62", text(old.getChildAt(0), R.id.tv_mname));
        // The tab bar's first child holds the tab views; index 1 is "Expired".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) invalid.findViewById(R.id.tab_class)).getChildAt(0);
        assertEquals("Expired", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        await(() -> old.getChildCount() > 0 && "Coupon 63".equals(text(old.getChildAt(0), R.id.tv_mname)));
        assertEquals("Coupon 63", text(old.getChildAt(0), R.id.tv_mname));

        // Using a coupon closes the list, switches the main screen to page 1 and applies its 8.0
        // discount.
        list.getChildAt(0).findViewById(R.id.btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("8.0/10 of the price", text(main, R.id.tv_curcoupn));
    }

    /**
     * Opens the result screen with the given "result" extra, as the pay flows pass it.
     */
    private static PayResultActivity result(String value) {
        Intent intent = new Intent().putExtra("result", value);
        return Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
    }

    @Test
    public void payResultFailureAndSuccessRefreshesUserInfo() throws Exception {
        BackendServer.Account account = login("result");
        MainActivity main = rechargeTab();
        await(() -> !UserUtils.getLimiTime().isEmpty());
        String before = UserUtils.getLimiTime();
        // The backend's limit moves 30 days ahead, so a refresh of the user info would change the
        // saved time.
        account.limitTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        PayResultActivity failed = result("erro");
        assertEquals("Payment failed", text(failed, R.id.tv_result));
        // After a failure result the saved limit time stays as it was.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, UserUtils.getLimiTime());

        PayResultActivity ok = result("ok");
        assertEquals(main.getString(R.string.label_payment_success), text(ok, R.id.tv_result));
        // A success result refreshes the user info; the saved limit becomes the backend's new
        // limit formatted by TimeUtils.millis2String.
        String paid = TimeUtils.millis2String(account.limitTime);
        await(() -> paid.equals(UserUtils.getLimiTime()));
        assertEquals(paid, UserUtils.getLimiTime());
        ok.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.isFinishing());
    }

    /** An order of this account created at the given time (test data in the backend's order store). */
    private void addOrder(BackendServer.Account account, long time, int payType, double amount, int status) throws Exception {
        Constructor<BackendServer.Order> make = BackendServer.Order.class.getDeclaredConstructor(
                String.class, long.class, long.class, int.class, double.class, String.class);
        make.setAccessible(true);
        BackendServer.Order order = make.newInstance("T" + account.id + "-" + time, account.id, time, payType, amount, null);
        order.status = status;
        server.orders().put(order.orderNo, order);
    }

    /**
     * Joins each visible row's text for the id with a trailing "|", or a bare "|" for rows without
     * it; a header then two rows gives "|USDT|Google Pay|".
     */
    private static String children(RecyclerView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            out.append(view == null ? "|" : view.getText() + "|");
        }
        return out.toString();
    }

    @Test
    public void historyByMonthWithPagingAndEmpty() throws Exception {
        // An account with no orders shows the empty view and the "No more records" toast.
        login("nohistory");
        PayHistoryActivity empty = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        await(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(ShadowToast.showedToast("No more records"));

        BackendServer.Account account = login("history");
        Calendar now = Calendar.getInstance();
        // Day 20 keeps all eleven orders, up to 10 minutes apart, within one month.
        now.set(Calendar.DAY_OF_MONTH, 20);
        for (int i = 0; i < 11; i++) {
            // Order 0 has pay type 11 and the others 14; statuses cycle 0, 1, 2, shown below as
            // Unpaid, Paid, Payment failed.
            addOrder(account, now.getTimeInMillis() - i * 60000L, i == 0 ? 11 : 14, 9.99, i % 3);
        }
        Calendar earlier = (Calendar) now.clone();
        // One more order two months back, which must land in a second group.
        earlier.add(Calendar.MONTH, -2);
        addOrder(account, earlier.getTimeInMillis(), 3, 24.99, 1);

        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler);
        await(() -> list.getChildCount() > 1);
        String month = history.getString(R.string.month, now.getTime());
        // The list starts with this month's header, then its rows.
        assertTrue(children(list, R.id.tv_mounth).startsWith(month + "|"));
        assertTrue(children(list, R.id.tv_payway).startsWith("|USDT|Google Pay|"));
        assertTrue(children(list, R.id.tv_result).startsWith("|Unpaid|Paid|Payment failed|"));
        assertEquals("$9.99", text(list.getChildAt(1), R.id.tv_amount));
        assertEquals(TimeUtils.millis2String(now.getTimeInMillis()), text(list.getChildAt(1), R.id.tv_time));

        // Scrolling to the end loads the next page: the eleventh order of this month and the older
        // one, 12 in all.
        list.scrollBy(0, 5000);
        GroupedListAdapter groups = (GroupedListAdapter) list.getAdapter();
        await(() -> groups.getGroupCount() == 2);
        assertEquals(11, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
        ShadowToast.reset();
        // A further scroll finds nothing more, toasts again and keeps the empty view hidden.
        list.scrollBy(0, 5000);
        await(() -> ShadowToast.showedToast("No more records"));
        assertTrue(ShadowToast.showedToast("No more records"));
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Pulling to refresh from the top reloads only the first page: one group of 10 records, so
        // a page holds 10.
        pull(history.findViewById(R.id.refresh));
        await(() -> groups.getGroupCount() == 1);
        assertEquals(10, groups.getChildrenCount(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void historyOneGroupPerYearAndMonthAndUndatedRecords() throws Exception {
        login("months");
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        // Waits until loading has finished before adding records by hand, so no reply overwrites
        // them.
        await(() -> history.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        Calendar march = Calendar.getInstance();
        march.set(2025, Calendar.MARCH, 20);
        Calendar february = (Calendar) march.clone();
        february.set(Calendar.MONTH, Calendar.FEBRUARY);
        Calendar lastMarch = (Calendar) march.clone();
        lastMarch.add(Calendar.YEAR, -1);
        // Records as the page's reply brings them: months 3, 2, 3 of 2025, then 3 of 2024, then one
        // without a creation time.
        String page = "[{\"createTime\":\"" + march.getTimeInMillis() + "\"},{\"createTime\":\"" + february.getTimeInMillis()
                + "\"},{\"createTime\":\"" + march.getTimeInMillis() + "\"},{\"createTime\":\"" + lastMarch.getTimeInMillis()
                + "\"},{\"payType\":11,\"status\":1}]";
        // Adds the records to the private list the screen groups from, then regroups it with
        // update.
        Field loaded = PayHistoryActivity.class.getDeclaredField("childEntiys");
        loaded.setAccessible(true);
        ((List<ChildEntiy>) loaded.get(history)).addAll(new Gson().fromJson(page, new TypeToken<List<ChildEntiy>>() { }.getType()));
        history.update();
        GroupedListAdapter groups = (GroupedListAdapter) ((RecyclerView) history.findViewById(R.id.recycler)).getAdapter();
        // Groups are March 2025 (two records, though not adjacent), February 2025, March 2024 and
        // the undated record.
        assertEquals(4, groups.getGroupCount());
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
        assertEquals(1, groups.getChildrenCount(2));
        assertEquals(1, groups.getChildrenCount(3));
        BaseViewHolder header = groups.onCreateViewHolder(history.findViewById(R.id.recycler), GroupedRecyclerViewAdapter.TYPE_HEADER);
        // Flat position 5 counts header 0, children 1 and 2, header 3, child 4, so it is the third
        // group's header, March 2024.
        groups.onBindViewHolder(header, 5);
        assertEquals(history.getString(R.string.month, lastMarch.getTime()), text(header.itemView, R.id.tv_mounth));
    }

    /** Drags the refresh layout down past its header and lets go. */
    private static void pull(View layout) {
        // Down at y 10, moves to 200 and 1200, then up: a 1190 px drag spaced 10 ms per event.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    @Test
    public void checkedCouponsForMerchantAndPeriod() throws Exception {
        login("merchant");
        CheckedCouponListActivity checked = Robolectric.buildActivity(CheckedCouponListActivity.class).setup().get();
        // A non-merchant gets this toast when the screen loads.
        await(() -> ShadowToast.showedToast("This account is not a merchant"));
        ShadowToast.reset();
        checked.findViewById(R.id.tv_right).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter instanceof DateFilterDialog);
        // Picking the week filter closes the dialog and requests again, which brings the same
        // toast.
        filter.findViewById(R.id.tv_filter_week).performClick();
        assertTrue(!filter.isShowing());
        await(() -> ShadowToast.showedToast("This account is not a merchant"));
        assertTrue(ShadowToast.showedToast("This account is not a merchant"));

        // One row view bound first to a coupon without a check time, then to one with it.
        List<CheckedCoupon> week = new Gson().fromJson("[{\"groupStr\":\"This week\",\"list\":[{\"couponNo\":\"A1\"},"
                + "{\"couponNo\":\"A2\",\"useTime\":\"2026-03-02 10:00:00\"}]}]", new TypeToken<List<CheckedCoupon>>() { }.getType());
        GroupedListAdapter1 rows = new GroupedListAdapter1(checked, week);
        BaseViewHolder row = rows.onCreateViewHolder(checked.findViewById(R.id.recycler), GroupedRecyclerViewAdapter.TYPE_CHILD);
        // Flat position 1 is the first child after the group header: A1 without a use time hides
        // the check time.
        rows.onBindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.get(R.id.tv_validity).getVisibility());
        // Position 2 is A2, whose use time is shown after the label.
        rows.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.get(R.id.tv_validity).getVisibility());
        assertEquals("校验时间:2026-03-02 10:00:00", text(row.itemView, R.id.tv_validity));
    }

    @Test
    public void couponAppliesToUsdtOrderAndAutoPickAfterResult() throws Exception {
        BackendServer.Account account = login("discount");
        addCoupon(account, 81, 8.5, 0);
        addCoupon(account, 82, 7.5, 0);
        MainActivity main = rechargeTab();
        CouponActivity coupons = openCoupons(main);
        RecyclerView list = coupons.findViewById(R.id.rc);
        await(() -> list.getChildCount() == 2);
        // Ticking the first row's checkbox applies the 8.5 coupon on the recharge tab.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8.5/10 of the price", text(main, R.id.tv_curcoupn));

        choosePay(main, 0, R.id.ll_usdt);
        await(() -> dialog(main) instanceof PayDialog && dialog(main).getView() != null);
        View root = dialog(main).getView();
        RecyclerView currencies = root.findViewById(R.id.recycler_view);
        await(() -> currencies.getChildCount() == 1);
        currencies.getChildAt(0).performClick();
        await(() -> root.findViewById(R.id.rl_QRcode).getVisibility() == View.VISIBLE);
        // 9.99 × 0.85 = 8.4915, shown as 8.49.
        assertEquals("Amount due: 8.49 USDT", text(root, R.id.tv_QRback));
        // The order records the coupon that was applied.
        assertEquals("Coupon 81", only(account).couponName);

        // A paid order: the polling opens the result screen, whose event 10 lets the tab pick the
        // lowest discount itself.
        only(account).status = 1;
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent paid = shadowOf(main).getNextStartedActivity();
        assertEquals("ok", paid.getStringExtra("result"));
        // Building the result screen sends its event, after which the tab picks the lowest
        // remaining discount, 7.5.
        Robolectric.buildActivity(PayResultActivity.class, paid).setup();
        await(() -> "7.5/10 of the price".equals(text(main, R.id.tv_curcoupn)));
        assertEquals("7.5/10 of the price", text(main, R.id.tv_curcoupn));

        // "Don't use" stays cleared after the next result.
        openCoupons(main).findViewById(R.id.cb1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        result("erro");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_curcoupn).getVisibility());
    }

    @Test
    public void usdtRowOnlyWithCryoChannel() throws Exception {
        login("channels");
        MainActivity main = rechargeTab();
        // The catalogue is a private field of the backend, read so its pay channels can be changed
        // in place.
        Field field = BackendServer.class.getDeclaredField("catalogue");
        field.setAccessible(true);
        JsonObject catalogue = (JsonObject) field.get(server);
        JsonArray channels = catalogue.getAsJsonArray("payChannels");
        JsonArray googleOnly = new JsonArray();
        // Keeps only the first channel, so the sheet opened for plan 2 should have no USDT row.
        googleOnly.add(channels.get(0));
        catalogue.add("payChannels", googleOnly);
        try {
            choosePay(main, 2, R.id.rootView);
            assertEquals(View.GONE, dialog(main).getView().findViewById(R.id.ll_usdt).getVisibility());
        } finally {
            // Restores the original channel array even when an assertion fails.
            catalogue.add("payChannels", channels);
        }
    }
}
