package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.adapter.AdAdapter;
import com.jalredex.soexpress.adapter.AttachmentPicAdapter;
import com.jalredex.soexpress.adapter.AttachmentPicAdapter1;
import com.jalredex.soexpress.adapter.CommentDetailAttachmentPicAdapter;
import com.jalredex.soexpress.adapter.CommentListAdapter;
import com.jalredex.soexpress.adapter.FriendAdapter;
import com.jalredex.soexpress.adapter.ImageViewPagerAdaper;
import com.jalredex.soexpress.adapter.LineAdapter;
import com.jalredex.soexpress.entity.AdEntity;
import com.jalredex.soexpress.entity.CommentChildList;
import com.jalredex.soexpress.entity.CommentDetailsEntity;
import com.jalredex.soexpress.entity.InvateFriendClass;
import com.jalredex.soexpress.entity.LineRegionEntity;
import com.jalredex.soexpress.entity.MerchantCommenEntity;
import com.jalredex.soexpress.entity.MerchantDetailEntity;
import com.jalredex.soexpress.weight.HintPopupWindow2;
import com.jalredex.soexpress.weight.ImageShareDialog;
import com.jalredex.soexpress.weight.LoopTransformer;
import com.jalredex.soexpress.weight.NewGiftDialog;
import com.jalredex.soexpress.weight.NewInvateDialog;
import com.jalredex.soexpress.weight.NoCloseDialog;
import com.jalredex.soexpress.weight.ObservableAlphaScrollView;
import com.jalredex.soexpress.weight.RecyclerScrollView;
import com.jalredex.soexpress.weight.ReportReviewDialog;
import com.jalredex.soexpress.weight.SelectStarView;
import com.jalredex.soexpress.weight.ShareLinkDialog;
import com.jalredex.soexpress.weight.StarView;
import com.jalredex.soexpress.weight.TeachDialog;
import com.jalredex.soexpress.weight.ZTextViewClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** The widgets, dialogs and adapters that no screen uses, shown or bound with their resources. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** ButterKnife ignores clicks until the main looper runs its re-enable post, which a reset looper drops. */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private static <T> List<T> list(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View bind(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void unusedWidgetsDialogsAndAdaptersShowWithTheirResources() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);

        // Dialogs
        NewInvateDialog invite = new NewInvateDialog(host, "https://soexpress.example/invite?code=W1", (poster, type) -> { });
        invite.show();
        ViewPager posters = invite.findViewById(R.id.viewpager);
        assertEquals(2, posters.getAdapter().getCount());
        assertEquals(1, posters.getCurrentItem());
        ImageShareDialog imageShare = new ImageShareDialog(host, new com.jalredex.soexpress.weight.Poster(host, "https://x.example/i", 0.04f, 0.8f, 1), NewInvateDialog.TYPEMESSENGER);
        imageShare.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(imageShare.isShowing());
        assertEquals(host.getString(R.string.messenger_not_installed), ShadowToast.getTextOfLatestToast());
        ImageShareDialog systemShare = new ImageShareDialog(host, new com.jalredex.soexpress.weight.Poster(host, "https://x.example/i", 0.04f, 0.8f, 1), NewInvateDialog.TYPEMORE);
        systemShare.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(systemShare.isShowing());
        int[] shared = {-1};
        ShareLinkDialog link = new ShareLinkDialog(host, "https://x.example", type -> shared[0] = type);
        link.show();
        link.findViewById(R.id.li_messenger).performClick();
        assertEquals(ShareLinkDialog.TYPEMESSENGER, shared[0]);
        assertFalse(link.isShowing());
        boolean[] adClicked = {false};
        NewGiftDialog gift = new NewGiftDialog(host, "https://x.example/ad.png", () -> adClicked[0] = true);
        gift.show();
        gift.findViewById(R.id.iv_ad).performClick();
        assertTrue(adClicked[0]);
        gift.onBackPressed();
        assertTrue(gift.isShowing());
        gift.findViewById(R.id.iv_close).performClick();
        assertFalse(gift.isShowing());
        NoCloseDialog block = new NoCloseDialog(host, "暂不开放");
        block.show();
        assertEquals("中国大陆地区用户暂不开放", text(block.getWindow().getDecorView(), R.id.tv1));
        block.onBackPressed();
        assertTrue(host.isFinishing());

        FragmentActivity host2 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReportReviewDialog report = new ReportReviewDialog();
        report.show(host2.getSupportFragmentManager(), "report");
        shadowOf(Looper.getMainLooper()).idle();
        report.getView().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(report.isAdded());
        TeachDialog teach = new TeachDialog(host2);
        teach.show(host2.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(teach.getView().findViewById(R.id.tv_save));
        // The first save asks for storage and the answer reaches the dialog (a refusal opens the
        // settings prompt); with the right granted, a failed write is not shown as saved.
        teach.getView().findViewById(R.id.tv_save).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(host2).getLastRequestedPermission();
        assertNotNull(ask);
        host2.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(host2).getNextStartedActivity().getComponent().getClassName());
        shadowOf(host2.getApplication()).grantPermissions(ask.requestedPermissions);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.getParentFile().mkdirs();
        dcim.createNewFile();
        int toasts = ShadowToast.shownToastCount();
        teach.getView().findViewById(R.id.tv_save).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        dcim.delete();

        // Popup and views
        List<String> rows = Arrays.asList("Scan", "Share");
        boolean[] tapped = {false};
        HintPopupWindow2 popup = new HintPopupWindow2(host2, rows,
                Arrays.asList(v -> tapped[0] = true, v -> { }), Arrays.asList(R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        assertEquals(2, popup.getLayout().getChildCount());
        popup.showPopupWindow(host2.getWindow().getDecorView(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(popup.isShow());
        assertTrue(popup.getLayout().isAttachedToWindow());
        popup.getLayout().getChildAt(0).performClick();
        assertTrue(tapped[0]);
        popup.dismissPopupWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShow());
        assertFalse(popup.getLayout().isAttachedToWindow());

        StarView stars = new StarView(host, 3.5, 12);
        LinearLayout starRow = stars.findViewById(R.id.li_root);
        assertEquals(5, starRow.getChildCount());
        assertEquals(R.mipmap.star_s2, shadowOf(((ImageView) starRow.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.star_s1, shadowOf(((ImageView) starRow.getChildAt(4)).getDrawable()).getCreatedFromResId());
        int[] picked = {0};
        SelectStarView select = new SelectStarView(host, n -> picked[0] = n);
        select.findViewById(R.id.iv_s4).performClick();
        assertEquals(4, picked[0]);
        View page = new View(host);
        new LoopTransformer().transformPage(page, -0.5f);
        assertEquals(0.95f, page.getScaleX(), 0.001f);
        new LoopTransformer().transformPage(page, 3f);
        assertEquals(0.90f, page.getScaleY(), 0.001f);
        int[] offset = {-1};
        ObservableAlphaScrollView scroll = new ObservableAlphaScrollView(host);
        scroll.setOnAlphaScrollChangeListener(y -> offset[0] = y);
        LinearLayout tall = new LinearLayout(host);
        tall.setMinimumHeight(5000);
        scroll.addView(tall);
        parent.addView(scroll, new FrameLayout.LayoutParams(300, 300));
        scroll.layout(0, 0, 300, 300);
        tall.layout(0, 0, 300, 5000);
        scroll.scrollTo(0, 120);
        assertEquals(120, offset[0]);
        RecyclerScrollView recyclerScroll = new RecyclerScrollView(host);
        assertFalse(recyclerScroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(recyclerScroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 200, 0)));
        assertFalse(ZTextViewClickUtil.isFastClick());
        assertTrue(ZTextViewClickUtil.isFastClick());

        // Adapters
        FriendAdapter friends = new FriendAdapter(R.layout.item_friend, list(
                "[{\"invitedPhone\":\"13811112222\",\"createTime\":0,\"rebateMoney\":\"5\"},{\"email\":\"eve.x@example.com\",\"rebateMoney\":\"1\"}]",
                new TypeToken<List<InvateFriendClass>>() { }.getType()));
        assertEquals("138****2222", text(bind(friends, parent, 0), R.id.tv_phone));
        assertEquals("eve****@example.com", text(bind(friends, parent, 1), R.id.tv_phone));
        LineAdapter lines = new LineAdapter(R.layout.item_line, list("[{\"id\":-1,\"name\":\"Auto\",\"describe\":\"Fastest\"},{\"id\":4,\"name\":\"Tokyo\"}]",
                new TypeToken<List<LineRegionEntity>>() { }.getType()), 4);
        assertFalse(((CheckBox) bind(lines, parent, 0).findViewById(R.id.ck_use)).isChecked());
        View tokyo = bind(lines, parent, 1);
        assertEquals("Tokyo", text(tokyo, R.id.tv_name));
        assertTrue(((CheckBox) tokyo.findViewById(R.id.ck_use)).isChecked());
        String[] clicked = {null};
        AdAdapter ads = new AdAdapter(R.layout.item_ad, list("[{\"banner\":\"https://x.example/b.png\",\"url\":\"https://x.example/go\"}]",
                new TypeToken<List<AdEntity>>() { }.getType()));
        ads.setOnADClickLitener((url, position) -> clicked[0] = url);
        bind(ads, parent, 0).findViewById(R.id.iv_ad).performClick();
        assertEquals("https://x.example/go", clicked[0]);
        assertNotNull(bind(new AttachmentPicAdapter(R.layout.item_attachment_pic, list("[{\"url\":\"https://x.example/1.png\"}]",
                new TypeToken<List<MerchantDetailEntity.CommentListBean.AttachmentDetailListBean>>() { }.getType())), parent, 0).findViewById(R.id.iv_pic));
        assertNotNull(bind(new AttachmentPicAdapter1(R.layout.item_attachment_pic, list("[{\"url\":\"https://x.example/2.png\"}]",
                new TypeToken<List<MerchantCommenEntity.AttachmentDetailListBean>>() { }.getType())), parent, 0).findViewById(R.id.iv_pic));
        CommentDetailAttachmentPicAdapter pics = new CommentDetailAttachmentPicAdapter(host, list("[{\"url\":\"https://x.example/3.png\"}]",
                new TypeToken<List<CommentDetailsEntity.MerchantCommentBean.AttachmentDetailListBean>>() { }.getType()), 1);
        assertNotNull(bind(pics, parent, 0).findViewById(R.id.iv_pic));
        // A portrait picture in a square view is cropped to a square as wide as the picture.
        Bitmap square = pics.new RoundedCornersTransform(host, 18).transform(host,
                BitmapResource.obtain(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), Glide.get(host).getBitmapPool()), 50, 50).get();
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        View comment = bind(new CommentListAdapter(host, list(
                "[{\"phone\":\"13899990000\",\"comment\":\"Fast\",\"fadSum\":2,\"repliedCommentId\":7,\"repliedPhone\":\"1234567\",\"repliedStatus\":2,\"createTime\":\"2024-01-02 03:04:05\"}]",
                new TypeToken<List<CommentChildList>>() { }.getType())), parent, 0);
        assertEquals("138****0000", text(comment, R.id.comment_item_userName));
        assertEquals("2", text(comment, R.id.tv_likeCount));
        assertEquals("123****", text(comment, R.id.reply_item_user));
        assertEquals("评论已删除", text(comment, R.id.reply_item_content));
        ImageViewPagerAdaper images = new ImageViewPagerAdaper(host, Collections.singletonList("https://x.example/p.png"));
        View imagePage = (View) images.instantiateItem(parent, 0);
        assertTrue(images.isViewFromObject(imagePage, imagePage));
        assertNotNull(imagePage.findViewById(R.id.progress_bar));
    }
}
