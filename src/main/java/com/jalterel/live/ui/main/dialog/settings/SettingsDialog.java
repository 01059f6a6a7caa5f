/*
 * Settings dialog that lists a channel's lines as selectable rows and shows a like toggle.
 * setListener must be called before any click, because both click handlers call the listener
 * without a null check. setData fills the rows and reads the favourite state from ChannelStore.
 * Clicks report back through OnSettingsListener.
 */
package com.jalterel.live.ui.main.dialog.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.R;
import com.jalterel.live.stub.base.BaseDialog;
import com.jalterel.live.util.ChannelStore;

/**
 * The settings panel: the channel's lines with the current one marked, and its favourite state.
 */
public class SettingsDialog extends BaseDialog {
    public interface OnSettingsListener {
        void onLikeClicked();

        void onUnlikeClicked();

        /** line is 1-based. */
        void onLineSelected(int line);
    }

    private final ViewGroup lineList;
    private final TextView likeView;
    /**
     * Set by setListener; the click handlers use it directly, so it must be non-null before the
     * dialog is shown.
     */
    private OnSettingsListener listener;
    /**
     * Mirrors the toggle; reloaded from ChannelStore in setData and flipped on each like click.
     */
    private boolean liked;

    public SettingsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_settings);
        lineList = (ViewGroup) findViewById(R.id.settings_dialog_lines);
        likeView = (TextView) findViewById(R.id.settings_dialog_like);
        likeView.setOnClickListener(v -> {
            // Flipped first so the listener call and showLike both see the new state; this dialog
            // only reports the change and never writes it to ChannelStore itself.
            liked = !liked;
            if (liked) {
                listener.onLikeClicked();
            } else {
                listener.onUnlikeClicked();
            }
            showLike();
        });
    }

    public void setListener(OnSettingsListener listener) {
        this.listener = listener;
    }

    public void setData(int lineCount, int lineIndex, ChannelModel.ChannelBean bean) {
        // Clearing first lets setData be called again without stacking old rows.
        lineList.removeAllViews();
        for (int i = 1; i <= lineCount; i++) {
            final int line = i;
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text, lineList, false);
            view.setText(getContext().getString(R.string.line, i));
            // Lines and lineIndex are both 1-based: lineCount 3 with lineIndex 2 marks the second
            // row, and lineIndex 0 marks none.
            view.setSelected(i == lineIndex);
            view.setOnClickListener(v -> {
                listener.onLineSelected(line);
                // Picking a line closes the dialog after the listener has been told.
                dismiss();
            });
            lineList.addView(view);
        }
        liked = ChannelStore.isFavorite(bean);
        showLike();
    }

    private void showLike() {
        likeView.setText(liked ? R.string.liked : R.string.like);
        likeView.setSelected(liked);
    }
}
