/*
 * Bottom-anchored share sheet with five rows, each reporting one of the TYPE constants to the
 * listener. The constructor sizes the window to full width and content height. The views are built
 * in init, called from onCreate, which runs on the first show. show(int) records which row to hide
 * and applies it both to views that already exist and, through hideView, to views built later.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalredex.soexpress.R;

public class ShareDialog extends Dialog {
    /**
     * Codes passed to onShare, one for each row, in the order the rows are wired in init.
     */
    public static final int TYPEWECHAT = 0;
    public static final int TYPEMOMENT = 1;
    public static final int TYPEFACEBOOK = 2;
    public static final int TYPEMESSENGER = 3;
    public static final int TYPEMORE = 4;
    private View view;

    private Activity context;

    private OnShareClickLitener onShareClickLitener;

    private LinearLayout liWc, liWcMoment, liFaceBook, liMessenger, liMore;

    private String url = "";

    private Poster curPoster = null;

    public ShareDialog(Activity context, OnShareClickLitener onShareClickLitener) {
        super(context, R.style.Dialog1);
        this.context = context;
        this.onShareClickLitener = onShareClickLitener;
        // getWindow is usable straight after super, so the window attributes can be set here
        // before any content exists.
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM); // 设置窗口在底部显示
        window.getDecorView().setPadding(0, 0, 0, 0); // 防止边距
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * -1 means hide nothing, 1 hides the More row and 2 hides the Facebook row. Any other value
     * also hides nothing.
     */
    private int hideView = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    public void show(int types) {
        hideView = types;
        // Before the first show the rows are still null, so only hideView is stored and init
        // applies it. On later calls the row is hidden directly. Nothing sets a row back to
        // VISIBLE, so a hidden row stays hidden for this instance. Calling the plain show() leaves
        // hideView as it was.
        if (hideView == 1) {
            if (liMore != null) {
                liMore.setVisibility(View.GONE);
            }
        }
        if (hideView == 2) {
            if (liFaceBook != null) {
                liFaceBook.setVisibility(View.GONE);
            }
        }
        super.show();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        liWc = (LinearLayout) view.findViewById(R.id.li_wechat);
        liWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the one passed to the
                // constructor must not be null. The dialog stays open after a tap.
                onShareClickLitener.onShare(TYPEWECHAT);

            }
        });
        liWcMoment = (LinearLayout) view.findViewById(R.id.li_moment);
        liWcMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(TYPEMOMENT);

            }
        });
        liFaceBook = (LinearLayout) view.findViewById(R.id.li_facebook);
        if (hideView == 2) {
            liFaceBook.setVisibility(View.GONE);
        }
        liFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(TYPEFACEBOOK);

            }
        });
        liMessenger = (LinearLayout) view.findViewById(R.id.li_messenger);
        liMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(TYPEMESSENGER);

            }
        });
        liMore = (LinearLayout) view.findViewById(R.id.li_more);
        if (hideView == 1) {
            liMore.setVisibility(View.GONE);
        }
        liMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(TYPEMORE);

            }
        });


        // Content is set only after every row is wired and any hide rule applied, so the hierarchy
        // is complete when attached.
        setContentView(view);

    }


    public interface OnShareClickLitener {
        void onShare(int type);
    }


}
