/*
 * Static helpers that open or close the soft keyboard for a given EditText through the system
 * InputMethodManager.
 */
package com.jalredex.soexpress.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @desc: 键盘工具类 , 可调用 关闭软键盘和打开软键盘
 */
public class KeyBoardUtil {

    /**
     * 弹出软键盘
     */
    public static void showKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        // The toggle asks the input method to change its shown state without regard to which view
        // has focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
