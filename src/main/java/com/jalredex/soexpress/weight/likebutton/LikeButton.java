/*
 * Draws a heart from a Path that onSizeChanged rebuilds for each new size, fitted into the largest
 * square inside the padding. onDraw only chooses style and colour from liked and paints the path.
 * setLiked triggers a redraw only when the state actually changes.
 */
package com.jalredex.soexpress.weight.likebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Heart that is filled red when liked and a grey outline otherwise. Clicks are left to the owner,
 * which sets the state with setLiked.
 */
public class LikeButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked = false;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 1.5 dp. It is also the inset in onSizeChanged, so the outline is not
        // clipped at the edges of the square.
        paint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setLiked(boolean liked) {
        if (this.liked != liked) {
            this.liked = liked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // The view wants 24 dp. resolveSize gives the exact size under EXACTLY, the smaller of 24
        // dp and the limit under AT_MOST, and 24 dp when unspecified. At density 2 that is 48 px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = paint.getStrokeWidth();
        // For 48 x 48 px with no padding and a 3 px stroke, s = 48 - 6 = 42, and x = y = 3 below.
        // The square is centred in the whole view, not in the padded area, so uneven padding
        // shifts it off the padded centre.
        float s = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        float x = (w - s) / 2;
        float y = (h - s) / 2;
        heart.reset();
        // The path is reset first, so a size too small for a heart leaves an empty path and onDraw
        // paints nothing.
        if (s <= 0) {
            return;
        }
        heart.moveTo(x + 0.5f * s, y + 0.3f * s);
        heart.cubicTo(x + 0.5f * s, y + 0.05f * s, x + 0.05f * s, y + 0.05f * s, x + 0.05f * s, y + 0.35f * s);
        heart.cubicTo(x + 0.05f * s, y + 0.6f * s, x + 0.35f * s, y + 0.75f * s, x + 0.5f * s, y + 0.95f * s);
        heart.cubicTo(x + 0.65f * s, y + 0.75f * s, x + 0.95f * s, y + 0.6f * s, x + 0.95f * s, y + 0.35f * s);
        heart.cubicTo(x + 0.95f * s, y + 0.05f * s, x + 0.5f * s, y + 0.05f * s, x + 0.5f * s, y + 0.3f * s);
        heart.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (liked) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.parseColor("#E8584A"));
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#999999"));
        }
        canvas.drawPath(heart, paint);
    }
}
