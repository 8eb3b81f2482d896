/*
 * A TextSwitcher whose two TextViews come from its own makeView and change places with 500 ms
 * vertical slides. The constructor registers the view as its own factory, which builds both
 * children at once from the current textSize and textColor. The setters then update the stored
 * value and the existing children, so views built earlier and later agree. The package-private
 * scroller field lets AutoVerticalScrollTextViewUtil find and stop the previous rotation.
 */
package com.jalredex.soexpress.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line text switcher whose new line slides in from below while the old one leaves upwards.
 * Text size and colour apply to both inner TextViews.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Field initializers run after the super constructor and before setFactory, so both children
     * start at 14 sp and black.
     */
    private float textSize = 14;
    private int textColor = Color.BLACK;
    /** The rotation currently driving this view, so a newer one replaces it. */
    AutoVerticalScrollTextViewUtil scroller;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height. The incoming line moves from one height
        // below into place, and the outgoing one from its place to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Both directions last 500 ms, so the default 3000 ms rotation leaves each line still for
        // about 2.5 s.
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        // Long entries end in an ellipsis instead of wrapping onto a second line.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textSize = size;
        // Children already built by setFactory are updated too, because makeView only reads the
        // field for views created later.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }
}
