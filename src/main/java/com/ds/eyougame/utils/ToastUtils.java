/*
 * Shows styled toasts on two independent channels, normal and error, each with its own current
 * toast, last message and timestamps. The alias methods route to one channel or the other, and
 * showCenteredToast is a plain centered system toast outside both. A new message text builds and
 * shows a new toast, and a repeat of the last text shows the existing toast again.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ds.eyougame.R;
import com.muddzdev.styleabletoastlibrary.StyleableToast;

public class ToastUtils {
    /**
     * Normal-channel state: the last message, the current toast and two timestamps; the error
     * fields below mirror them.
     */
    private static String lastMessage;
    private static  StyleableToast toast = null;
    private static  long lastToastTime = 0;
    private static  long toastNowTime = 0;

    private static  StyleableToast errorToast = null;
    private static  long lastErrorToastTime = 0;
    private static  long errorToastNowTime = 0;
    private static String lastErrorMessage;

    public ToastUtils() {
    }

    // Other names callers use: success/info styles go to showMessage, warning/failure to showErrorMessage.
    public static void showToast(Context context, String message, int duration) { showMessage(context, message, duration); }
    public static void show(Context context, String message, int duration) { showMessage(context, message, duration); }
    public static void showSuccess(Context context, String message, int duration) { showMessage(context, message, duration); }
    public static void showSuccessMessage(Context context, String message, int duration) { showMessage(context, message, duration); }
    /**
     * Duration 0 is the value of Toast.LENGTH_SHORT.
     */
    public static void showShort(Context context, String message) { showMessage(context, message, 0); }
    public static void showWarning(Context context, String message, int duration) { showErrorMessage(context, message, duration); }
    public static void showFailure(Context context, String message, int duration) { showErrorMessage(context, message, duration); }

    public static void showCenteredToast(Context context, String str) {
        Toast centeredToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        centeredToast.setGravity(Gravity.CENTER, 0, 0);
        centeredToast.show();
    }

    public static void showMessage(Context context, String message, int duration) {
        if (toast == null) {
            // Every StyleableToast here is made with length 0, the value of Toast.LENGTH_SHORT.
            toast = StyleableToast.makeText(context, message, 0, R.style.StyleableToast);
            toast.show();
            lastToastTime = System.currentTimeMillis();
        } else {
            toastNowTime = System.currentTimeMillis();
            // Trace: the first call makes a toast without setting lastMessage, so a second call
            // with the same text still counts as new, builds another toast and records the text. A
            // third identical call then re-shows that toast if the clock has moved on since the
            // second.
            if (!message.equals(lastMessage)) {
                lastMessage = message;
                toast = StyleableToast.makeText(context, message, 0, R.style.StyleableToast);
                toast.show();
            }else{
                if (toastNowTime - lastToastTime > 0) {
                    toast.show();
                }
            }
        }
        lastToastTime = toastNowTime;
    }

    /**
     * Same flow as showMessage with the error style and error fields, so normal and error repeats
     * never affect each other.
     */
    public static void showErrorMessage(Context context, String message, int duration) {
        if (errorToast == null) {
            errorToast = StyleableToast.makeText(context, message, 0, R.style.StyleableToast_Error);
            errorToast.show();
            lastErrorToastTime = System.currentTimeMillis();
        } else {
            errorToastNowTime = System.currentTimeMillis();
            if (!message.equals(lastErrorMessage)) {
                lastErrorMessage = message;
                errorToast = StyleableToast.makeText(context, message, 0, R.style.StyleableToast_Error);
                errorToast.show();
            }else{
                if (errorToastNowTime - lastErrorToastTime > 0) {
                    errorToast.show();
                }
            }

        }
        lastErrorToastTime = errorToastNowTime;
    }
}
