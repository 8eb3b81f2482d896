/*
 * Declares what a verification-code view can be configured with: bottom-line selected and normal
 * colors and line height, code margin, selected background color and figure count. A nested
 * listener reports each change to the code and the completed input.
 */
package com.jalredex.soexpress.weight.VerfycodeEdittext;

/**
 * Function:VerificationCodeView , 动作类
 */
public interface VerificationAction {
    void setBottomSelectedColor(int selectedColor);

    void setBottomNormalColor(int normalColor);

    void setBottomLineHeight(int mBottomLineHeight);

    void setVerCodeMargin(int verCodeMargin);

    void setSelectedBackgroundColor(int mSelectedBackgroundColor);

    void setFigures(int figures);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener verifyCodeChangedListener);

    /**
     * 实现这个接口来监听验证码变化
     */
    interface OnVerificationCodeChangedListener {
        /**
         * 每次验证码变化的回调
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * 当验证码输入完毕时回调
         */
        void onInputCompleted(CharSequence verCode);
    }
}
