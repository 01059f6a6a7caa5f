package com.jalterel.live.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.jalterel.live.R;
import com.jalterel.live.stub.base.BaseDialog;

/**
 * Asks before leaving: shows a name, with a button that leaves the app and one that stays.
 */
public class QuitDialog extends BaseDialog {
    public QuitDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_quit);
        findViewById(R.id.quit_dialog_exit).setOnClickListener(v -> {
            dismiss();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        findViewById(R.id.quit_dialog_stay).setOnClickListener(v -> dismiss());
    }

    public void setName(String name) {
        ((TextView) findViewById(R.id.quit_dialog_name)).setText(name);
    }
}
