/*
 * Builds the group and channel rows by inflating item_text into two panes. Focusing a group row
 * fills the channel pane, and clicking a channel row reports it and closes the dialog. The data is
 * the model ChannelLoader already holds or, when it has none, one fetched on a pool thread and
 * applied on the main thread. Empty results go to onDataEmpty instead of being drawn.
 */
package com.jalterel.live.ui.main.dialog.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.data.remote.entity.ChannelItem;
import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.R;
import com.jalterel.live.stub.base.BaseDialog;
import com.jalterel.live.stub.utils.ThreadManager;
import com.jalterel.live.util.ChannelLoader;
import com.jalterel.live.util.ChannelStore;

import java.util.List;

/**
 * The channel list: the server's groups (those ChannelLoader loaded, else its own request) with
 * the channels of the group in focus, or, as the local list, the favourites.
 */
public class ChannelDialog extends BaseDialog {
    public interface OnChannelSelectListener {
        void onBeanChanged(ChannelModel.ChannelBean bean);

        /** Nothing to list: parent is the server's answer, null for the local list. */
        void onDataEmpty(ChannelModel parent);

        void onItemChanged(ChannelItem item, int position);

        void onFlagChanged(boolean isLocal);
    }

    private final OnChannelSelectListener listener;
    private final ViewGroup groupList;
    private final ViewGroup channelList;
    private final TextView localTab;
    private ChannelModel model;
    /**
     * This is true while favourites are shown. A fetch that finishes late checks it so it does not
     * draw groups over them.
     */
    private boolean isLocal;

    public ChannelDialog(Context context, OnChannelSelectListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_channel);
        groupList = (ViewGroup) findViewById(R.id.channel_dialog_groups);
        channelList = (ViewGroup) findViewById(R.id.channel_dialog_channels);
        localTab = (TextView) findViewById(R.id.channel_dialog_local);
        localTab.setOnClickListener(v -> setLocal(!isLocal));
        model = ChannelLoader.getModel();
        if (model != null) {
            showGroups();
        } else {
            final Handler main = new Handler(Looper.getMainLooper());
            // fetch blocks on the network, so it runs on the pool. The result is applied on the
            // main thread, where views may be touched.
            ThreadManager.execute(() -> {
                final ChannelModel answer = ChannelModel.fetch();
                main.post(() -> {
                    // The model is stored even while favourites are shown, so switching back later
                    // builds the groups from it.
                    model = answer;
                    if (!isLocal) {
                        showGroups();
                    }
                });
            });
        }
    }

    private void showGroups() {
        groupList.removeAllViews();
        channelList.removeAllViews();
        // A null model means there is no answer yet or the fetch failed. A null getFirst means no
        // group has a channel. In both cases the panes are already cleared before the report.
        if (model == null || model.getFirst() == null) {
            listener.onDataEmpty(model);
            return;
        }
        List<ChannelItem> items = model.getItems();
        for (int i = 0; i < items.size(); i++) {
            final ChannelItem item = items.get(i);
            final int position = i;
            TextView view = addItem(groupList, item.getName());
            // Making the row focusable in touch mode lets a tap focus it too, which runs the same
            // focus listener as key navigation.
            view.setFocusableInTouchMode(true);
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showChannels(item.getChannels());
                    listener.onItemChanged(item, position);
                }
            });
        }
        // This fills the channel pane from the first group before any row has focus. If that group
        // has no channels, the pane stays empty even when later groups have some.
        showChannels(items.get(0).getChannels());
    }

    private void showChannels(List<ChannelModel.ChannelBean> channels) {
        // Old rows are cleared so that switching groups replaces the channels instead of appending
        // to them.
        channelList.removeAllViews();
        for (final ChannelModel.ChannelBean bean : channels) {
            addItem(channelList, bean.getName()).setOnClickListener(v -> {
                // The listener hears the choice before the dialog closes.
                listener.onBeanChanged(bean);
                dismiss();
            });
        }
    }

    private TextView addItem(ViewGroup parent, String text) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text, parent, false);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    private void setLocal(boolean local) {
        isLocal = local;
        listener.onFlagChanged(local);
        // The tab shows the label of the other view: "all channels" while favourites are shown,
        // and "favorites" otherwise.
        localTab.setText(local ? R.string.all_channels : R.string.favorites);
        if (local) {
            groupList.setVisibility(View.GONE);
            List<ChannelModel.ChannelBean> favorites = ChannelStore.getFavorites();
            showChannels(favorites);
            // Empty favourites still clear the channel pane, and the report then passes null as
            // the parent.
            if (favorites.isEmpty()) {
                listener.onDataEmpty(null);
            }
        } else {
            groupList.setVisibility(View.VISIBLE);
            // Groups are rebuilt from the model. If the fetch has not returned yet, this reports
            // onDataEmpty(null), and the late fetch redraws the groups.
            showGroups();
        }
    }
}
