package com.jalredex.soexpress.weight;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the given lines one after another in an AutoVerticalScrollTextView, one every duration
 * ms, starting over after the last. A single line is shown without rotating. The rotation pauses
 * while the view is detached, and a newer util on the same view stops this one.
 */
public class AutoVerticalScrollTextViewUtil {
    private final AutoVerticalScrollTextView textView;
    private final ArrayList<CharSequence> lines;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 3000;
    private int index = 0;
    private boolean started = false;
    private boolean stopped = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (lines.isEmpty()) {
                return;
            }
            textView.setText(lines.get(index % lines.size()));
            index = (index + 1) % lines.size();
            if (lines.size() > 1) {
                handler.postDelayed(this, duration);
            }
        }
    };

    public AutoVerticalScrollTextViewUtil(AutoVerticalScrollTextView textView, ArrayList<CharSequence> lines) {
        this.textView = textView;
        this.lines = lines == null ? new ArrayList<CharSequence>() : lines;
        if (textView.scroller != null) {
            textView.scroller.stop();
        }
        textView.scroller = this;
        textView.addOnAttachStateChangeListener(attachListener);
    }

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (started && !stopped) {
                handler.removeCallbacks(next);
                handler.postDelayed(next, duration);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            handler.removeCallbacks(next);
        }
    };

    public AutoVerticalScrollTextViewUtil setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Calling it again while running changes nothing. */
    public void start() {
        if (started || stopped) {
            return;
        }
        started = true;
        handler.post(next);
    }

    void stop() {
        stopped = true;
        handler.removeCallbacks(next);
        textView.removeOnAttachStateChangeListener(attachListener);
    }
}
