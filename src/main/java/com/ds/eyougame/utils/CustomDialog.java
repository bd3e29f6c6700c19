/*
 * Sets up a dialog with the CustomDialog theme, the customdialog_view layout and 0.9 window
 * opacity, and closes it through its own back-key handling.
 */
package com.ds.eyougame.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ds.eyougame.R;

public class CustomDialog extends Dialog{
    /**
     * 默认构造函数
     */
    public CustomDialog(Context context) {
        super(context,R.style.CustomDialog);
        initWindow() ;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true and so is consumed, but only the back key acts: it dismisses the
        // dialog if it is showing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //点击返回键的处理
                if (isShowing()) {
                    dismiss();
                }
                return true;
        }
        return true;
    }

    private void initWindow(){
        setContentView(R.layout.customdialog_view);
        setCanceledOnTouchOutside(true);

        //更改透明度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        // Cancelling is turned off, so the back key closes the dialog through the dismiss in
        // onKeyDown.
        setCancelable(false);
    }
}
