/*
 * Extends AppCompatEditText but paints its own cells in onDraw without calling super.onDraw, so
 * the framework's text and cursor never appear; only the lines, fills and digits drawn by the loop
 * do. The view registers itself as its own TextWatcher: each change invalidates and reaches the
 * listener, and afterTextChanged reports completion. Input is numeric and capped at figures
 * characters by a LengthFilter that setFigures replaces. The selection is pinned to the end, so
 * only the last digit can be added or removed. Each setter stores a value and invalidates, so the
 * change shows on the next draw.
 */
package com.jalredex.soexpress.weight.VerfycodeEdittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code input drawn as one cell per digit with a line under each; the next cell to fill is
 * highlighted. Every edit is reported, and the code once all figures are entered.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction, TextWatcher {
    /**
     * Defaults to 6 cells. The constructor builds the length filter from this value, and
     * setFigures clamps new values to at least 1.
     */
    private int figures = 6;
    private int verCodeMargin;
    private int bottomSelectedColor = Color.parseColor("#E8584A");
    private int bottomNormalColor = Color.parseColor("#CCCCCC");
    private int bottomLineHeight;
    /**
     * TRANSPARENT means the focused cell gets no fill; onDraw skips the rectangle in that case.
     */
    private int selectedBackgroundColor = Color.TRANSPARENT;
    private OnVerificationCodeChangedListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws and reloaded from getPaint() each time, so setTextSize and typeface
     * changes on the view carry over to the digits.
     */
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Pixel defaults come from dp: at density 3.0 the gap is 30 px and the line is 6 px.
        verCodeMargin = (int) (10 * density);
        bottomLineHeight = (int) (2 * density);
        // The cells and lines are drawn here, so only a background set in the layout is kept.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackground(null);
        }
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Typed and pasted input alike is cut to figures characters, so the text never has more
        // characters than there are cells while this filter is set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        addTextChangedListener(this);
    }

    @Override
    public void setBottomSelectedColor(int selectedColor) {
        bottomSelectedColor = selectedColor;
        invalidate();
    }

    @Override
    public void setBottomNormalColor(int normalColor) {
        bottomNormalColor = normalColor;
        invalidate();
    }

    @Override
    public void setBottomLineHeight(int mBottomLineHeight) {
        bottomLineHeight = mBottomLineHeight;
        invalidate();
    }

    @Override
    public void setVerCodeMargin(int verCodeMargin) {
        this.verCodeMargin = verCodeMargin;
        invalidate();
    }

    @Override
    public void setSelectedBackgroundColor(int mSelectedBackgroundColor) {
        selectedBackgroundColor = mSelectedBackgroundColor;
        invalidate();
    }

    @Override
    public void setFigures(int figures) {
        // A count of 0 or below becomes 1, which keeps onDraw's divisor above zero.
        this.figures = Math.max(1, figures);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.figures)});
        invalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener verifyCodeChangedListener) {
        listener = verifyCodeChangedListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Digits are only added or removed at the end.
        int length = getText() == null ? 0 : getText().length();
        // A tap inside the text or a range selection snaps back to the end. The check stops
        // setSelection, which calls back here, from looping.
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // The cells share what the gaps leave: a 600 px inner width, 30 px gaps and 6 cells give
        // (600 - 150) / 6 = 75 px per cell.
        float cellWidth = (width - verCodeMargin * (figures - 1f)) / figures;
        if (cellWidth <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText() == null ? "" : getText();
        // The number of digits entered, which is also the index of the next cell to fill. With 6
        // of 6 entered, no cell index matches.
        int current = text.length();
        Paint textPaint = digitPaint;
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this puts the baseline where the middle of the glyphs meets the
        // middle of the cell.
        float baseline = top + height / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < figures; i++) {
            float cellLeft = left + i * (cellWidth + verCodeMargin);
            // A cell is highlighted only while the view has focus, and never once the code is
            // complete, since current then equals figures.
            boolean selected = i == current && isFocused();
            if (selected && selectedBackgroundColor != Color.TRANSPARENT) {
                backgroundPaint.setColor(selectedBackgroundColor);
                canvas.drawRect(cellLeft, top, cellLeft + cellWidth, top + height, backgroundPaint);
            }
            linePaint.setColor(selected || i < current ? bottomSelectedColor : bottomNormalColor);
            canvas.drawRect(cellLeft, top + height - bottomLineHeight, cellLeft + cellWidth, top + height, linePaint);
            if (i < current) {
                canvas.drawText(text, i, i + 1, cellLeft + cellWidth / 2f, baseline, textPaint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        invalidate();
        if (listener != null) {
            listener.onVerCodeChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires whenever an edit leaves exactly figures characters. Deleting the sixth digit and
        // typing it again therefore reports the code a second time.
        if (s.length() == figures && listener != null) {
            listener.onInputCompleted(s.toString());
        }
    }
}
