/*
 * Hides the soft keyboard for a view's window, or shows it for an EditText after a 500 ms delay
 * posted on a shared Handler.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method reports itself as inactive.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Created with no looper argument, so posted tasks run on the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler();

    public static void showKeyboardDelayed(final Activity activity, final EditText edittext) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("levent","run: "+Thread.currentThread().getName());
                edittext.requestFocus();
                edittext.setFocusable(true);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edittext, 0);
            }
        }, 500);
    }
}
