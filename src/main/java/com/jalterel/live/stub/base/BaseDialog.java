/*
 * Base dialog that opens as an untitled, fullscreen window filling the screen, centered and with
 * no dimming behind it. Show and dismiss catch and print any exception, so callers never see them
 * fail.
 */
package com.jalterel.live.stub.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalterel.live.stub.R;
import com.jalterel.live.stub.utils.LogUtil;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.setting_dialog);
        LogUtil.i(".....BaseDialog..............");
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0;
        // The title feature must be requested before any content is set, which subclasses can only
        // do after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题的Dialog
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        try {
            // Size is forced to fill the screen again on each show.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
