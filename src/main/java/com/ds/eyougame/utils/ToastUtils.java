package com.ds.eyougame.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ds.eyougame.R;
import com.muddzdev.styleabletoastlibrary.c;

/**
 * Keeps one normal and one error toast. Each kind is rebuilt only when its text changes.
 */
public class ToastUtils {
    private static String lastMessage;
    private static  c toast = null;
    private static  long lastToastTime = 0;
    private static  long toastNowTime = 0;

    private static  c errorToast = null;
    private static  long lastErrorToastTime = 0;
    private static  long errorToastNowTime = 0;
    private static String lastErrorMessage;

    public ToastUtils() {
    }

    public static void showCenteredToast(Context context, String str) {
        Toast centeredToast = Toast.makeText(context, str, 0);
        centeredToast.setGravity(Gravity.CENTER, 0, 0);
        centeredToast.show();
    }

    /**
     * message must be non-null once a toast exists, because it is compared with equals.
     */
    public static void showMessage(Context context, String message, int duration) {
        if (toast == null) {
            toast = c.a(context, message, 0, R.style.StyleableToast);
            toast.b();
            lastToastTime = System.currentTimeMillis();
        } else {
            toastNowTime = System.currentTimeMillis();
            // A new text builds a fresh toast, while the same text shows the existing one again.
            if (!message.equals(lastMessage)) {
                lastMessage = message;
                toast = c.a(context, message, 0, R.style.StyleableToast);
                toast.b();
            }else{
                if (toastNowTime - lastToastTime > 0) {
                    toast.b();
                }
            }
        }
        lastToastTime = toastNowTime;
    }

    /**
     * Same logic as showMessage, with its own state and error style, so the two kinds never
     * replace each other.
     */
    public static void showErrorMessage(Context context, String message, int duration) {
        if (errorToast == null) {
            errorToast = c.a(context, message, 0, R.style.StyleableToast_Error);
            errorToast.b();
            lastErrorToastTime = System.currentTimeMillis();
        } else {
            errorToastNowTime = System.currentTimeMillis();
            if (!message.equals(lastErrorMessage)) {
                lastErrorMessage = message;
                errorToast = c.a(context, message, 0, R.style.StyleableToast_Error);
                errorToast.b();
            }else{
                if (errorToastNowTime - lastErrorToastTime > 0) {
                    errorToast.b();
                }
            }

        }
        lastErrorToastTime = errorToastNowTime;
    }
}
