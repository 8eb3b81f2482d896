/*
 * Connects ShareActivity's annotated fields to views in a layout and routes clicks to its
 * onViewClicked. The constructor looks up each id in the source view, casts it to the field's type
 * and stores it on the target. Four clickable views also get a debouncing listener and are kept in
 * fields here. unbind may be called once; it clears the target's fields and detaches those four
 * listeners.
 */
package com.jalredex.soexpress.main_active;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class ShareActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as released.
     */
    private ShareActivity target;

    /**
     * The four clickable views are kept so unbind can remove their listeners.
     */
    private View view7f09018f;
    private View view7f0903e8;
    private View view7f0903e9;
    private View view7f0903b6;

    public ShareActivity_ViewBinding(ShareActivity target) {
        // With only the activity given, its window's decor view is the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the id is missing from source, so the
        // text names both the field and the method involved.
        view = Utils.findRequiredView(source, R.id.back_imageView, "field 'Backiv' and method 'onViewClicked'");
        target.Backiv = Utils.castView(view, R.id.back_imageView, "field 'Backiv'", ImageView.class);
        view7f09018f = view;
        // The clicked view is passed on so onViewClicked can switch on its id; the debouncing
        // listener drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_bar_title, "field 'Titletv' and method 'onViewClicked'");
        target.Titletv = Utils.castView(view, R.id.top_bar_title, "field 'Titletv'", TextView.class);
        view7f0903b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views without click handling are looked up and cast in one step and are not kept here.
        target.liShare = Utils.findRequiredViewAsType(source, R.id.li_share, "field 'liShare'", LinearLayout.class);
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.wechat_friend, "field 'Friendwechat' and method 'onViewClicked'");
        target.Friendwechat = Utils.castView(view, R.id.wechat_friend, "field 'Friendwechat'", LinearLayout.class);
        view7f0903e8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat_moment, "field 'Momentwechat' and method 'onViewClicked'");
        target.Momentwechat = Utils.castView(view, R.id.wechat_moment, "field 'Momentwechat'", LinearLayout.class);
        view7f0903e9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvRegDays = Utils.findRequiredViewAsType(source, R.id.tv_saoma, "field 'tvRegDays'", TextView.class);
        target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_vv1, "field 'ivPoster'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Backiv = null;
        target.Titletv = null;
        target.liShare = null;
        target.ivQrcode = null;
        target.Friendwechat = null;
        target.Momentwechat = null;
        target.tvRegDays = null;
        target.ivPoster = null;

        // Listeners are removed so the views no longer hold references back to the activity.
        view7f09018f.setOnClickListener(null);
        view7f09018f = null;
        view7f0903b6.setOnClickListener(null);
        view7f0903b6 = null;
        view7f0903e8.setOnClickListener(null);
        view7f0903e8 = null;
        view7f0903e9.setOnClickListener(null);
        view7f0903e9 = null;
    }
}
