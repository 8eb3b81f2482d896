/*
 * Shows a star picker in a dialog 80% of the screen wide and acts on the count once the user
 * confirms. SelectStarView reports each pick through onSelect, which stores it in stars and
 * enables the rate button, while later only dismisses. The rate handler closes the dialog first
 * and then branches on stars. The store is tried through the market: scheme, then through the web
 * listing, and a toast ends the chain when neither can be opened.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.jalredex.soexpress.R;

/**
 * Asks for a star rating. Four or five stars open the app's store page; fewer only thank the
 * user. No rating endpoint exists in Config, so nothing is sent through the queue.
 */
public class EvaluationDialog extends Dialog {
    private Activity activity;
    /**
     * Last count from SelectStarView. The starting 0 is never judged, because rate stays disabled
     * until a pick.
     */
    private int stars = 0;

    public EvaluationDialog(Activity activity, RequestQueue queue) {
        super(activity, R.style.Dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluation);
        Window window = getWindow();
        if (window != null) {
            // Truncated to whole pixels: a 1080 px wide screen gives 864.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final TextView btnRate = findViewById(R.id.btn_rate);
        btnRate.setEnabled(false);
        LinearLayout liStars = findViewById(R.id.li_stars);
        liStars.addView(new SelectStarView(activity, new SelectStarView.OnSelectStarListener() {
            @Override
            public void onSelect(int starCount) {
                stars = starCount;
                btnRate.setEnabled(true);
            }
        }));
        findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The threshold is 4: a pick of 4 opens the store, while 3 shows the thanks toast.
                if (stars >= 4) {
                    openStorePage();
                } else {
                    Toast.makeText(activity, R.string.weight_evaluation_thanks, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            // market: URIs resolve only where a store app handles them; otherwise
            // ActivityNotFoundException falls through to the web listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // No app handles either URI, so the user gets the same thanks as a low rating.
                Toast.makeText(activity, R.string.weight_evaluation_thanks, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
