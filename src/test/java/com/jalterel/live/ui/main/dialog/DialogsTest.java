/*
 * Puts the channel, settings and quit dialogs on a Robolectric activity and records every listener
 * callback as a tagged string in heard, so that one equality check verifies both the content and
 * the order of the callbacks. The channel dialog reads the group data that AppTestBase supplies.
 * The first test expects two groups there, and the second test swaps in data with no groups
 * through useData. Favourites are written straight into ChannelStore, and the assertions show that
 * the dialogs read them at click time or on setData.
 */
package com.jalterel.live.ui.main.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.data.remote.entity.ChannelItem;
import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.AppTestBase;
import com.jalterel.live.R;
import com.jalterel.live.ui.dialog.QuitDialog;
import com.jalterel.live.ui.main.dialog.channel.ChannelDialog;
import com.jalterel.live.ui.main.dialog.settings.SettingsDialog;
import com.jalterel.live.util.ChannelStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DialogsTest extends AppTestBase {
    /**
     * setup() drives the activity through create, start and resume, so the dialogs built on it
     * have a live window to show in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One list is shared by every listener in a test, and a test clears it before the steps whose
     * callback order it compares.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback appends a line with its arguments, so "bean 11 ..." checks both the id and the
     * name that were handed over.
     */
    private final ChannelDialog.OnChannelSelectListener channelListener = new ChannelDialog.OnChannelSelectListener() {
        public void onBeanChanged(ChannelModel.ChannelBean bean) { heard.add("bean " + bean.getId() + " " + bean.getName()); }
        public void onDataEmpty(ChannelModel parent) { heard.add("empty"); }
        public void onItemChanged(ChannelItem item, int position) { heard.add("item " + item.getName() + " " + position); }
        public void onFlagChanged(boolean isLocal) { heard.add("local " + isLocal); }
    };

    @Test
    public void channelDialogListsTheServersGroupsAndReportsFocusAndChoice() {
        ChannelDialog dialog = new ChannelDialog(activity, channelListener);
        dialog.show();
        ViewGroup groups = (ViewGroup) dialog.findViewById(R.id.channel_dialog_groups);
        // Groups arrive after show, so the test waits for two children instead of asserting at
        // once.
        await(() -> groups.getChildCount() == 2);
        assertEquals("卫视", text(groups, 1));
        // Clearing drops the callbacks from the initial load, leaving only those caused by the
        // focus change and the click.
        heard.clear();
        // Focus alone fills the channel list and reports the group: nothing is clicked before the
        // channel text is read.
        assertTrue(groups.getChildAt(1).requestFocus());
        ViewGroup channels = (ViewGroup) dialog.findViewById(R.id.channel_dialog_channels);
        assertEquals("湖南卫视", text(channels, 0));
        channels.getChildAt(0).performClick();
        // The item report comes from the focus change and precedes the bean report from the click,
        // and the click also dismisses the dialog.
        assertEquals(List.of("item 卫视 1", "bean 11 湖南卫视"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void channelDialogReportsAnEmptyAnswerAndListsFavouritesLocally() throws Exception {
        // The served data is copied with an empty groups array, so the dialog reports onDataEmpty
        // even though it is never shown.
        JSONObject data = data();
        data.put("groups", new JSONArray());
        useData(data);
        ChannelDialog dialog = new ChannelDialog(activity, channelListener);
        await(() -> heard.contains("empty"));

        // The favourite is stored after the dialog was built, and the local listing still shows
        // it, so the store is read when the toggle is clicked.
        ChannelStore.setFavorite(true, new ChannelModel.ChannelBean("2", "CCTV-2 财经"));
        heard.clear();
        TextView local = (TextView) dialog.findViewById(R.id.channel_dialog_local);
        local.performClick();
        ViewGroup channels = (ViewGroup) dialog.findViewById(R.id.channel_dialog_channels);
        assertEquals(1, channels.getChildCount());
        assertEquals("CCTV-2 财经", text(channels, 0));
        // In local mode the toggle shows the label for going back to all channels.
        assertEquals("全部频道", local.getText().toString());
        local.performClick();
        // Toggling back reports local false and then empty again, because the served groups are
        // still empty.
        assertEquals(List.of("local true", "local false", "empty"), heard);
    }

    @Test
    public void settingsDialogMarksTheLineReportsChoicesAndFavouriteState() {
        ChannelModel.ChannelBean bean = new ChannelModel.ChannelBean("1", "CCTV-1");
        SettingsDialog dialog = new SettingsDialog(activity);
        dialog.setListener(new SettingsDialog.OnSettingsListener() {
            public void onLikeClicked() { heard.add("like"); }
            public void onUnlikeClicked() { heard.add("unlike"); }
            public void onLineSelected(int line) { heard.add("line " + line); }
        });
        dialog.setData(3, 2, bean);
        dialog.show();
        ViewGroup lines = (ViewGroup) dialog.findViewById(R.id.settings_dialog_lines);
        assertEquals(3, lines.getChildCount());
        assertEquals("线路2", text(lines, 1));
        assertTrue(lines.getChildAt(1).isSelected());
        assertFalse(lines.getChildAt(0).isSelected());
        TextView like = (TextView) dialog.findViewById(R.id.settings_dialog_like);
        assertEquals("收藏", like.getText().toString());
        // Each click flips the label and reports like or unlike in turn, starting from the
        // not-liked state.
        like.performClick();
        assertEquals("已收藏", like.getText().toString());
        like.performClick();
        assertEquals("收藏", like.getText().toString());
        lines.getChildAt(2).performClick();
        assertEquals(List.of("like", "unlike", "line 3"), heard);
        assertFalse(dialog.isShowing());

        // setData on a dismissed dialog re-reads ChannelStore, so a favourite stored in between
        // shows as liked.
        ChannelStore.setFavorite(true, bean);
        dialog.setData(3, 1, bean);
        assertEquals("a stored favourite shows as liked", "已收藏", like.getText().toString());
    }

    @Test
    public void quitDialogShowsItsNameAndItsButtonsAct() {
        // Staying only dismisses the dialog and leaves the activity running.
        QuitDialog stay = new QuitDialog(activity);
        stay.setName("直播大厅");
        stay.show();
        assertEquals("直播大厅", ((TextView) stay.findViewById(R.id.quit_dialog_name)).getText().toString());
        stay.findViewById(R.id.quit_dialog_stay).performClick();
        assertFalse(stay.isShowing());
        assertFalse(activity.isFinishing());

        // A second dialog without a name is used for exit, because exiting finishes the shared
        // activity, so it has to come last.
        QuitDialog quit = new QuitDialog(activity);
        quit.show();
        quit.findViewById(R.id.quit_dialog_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Assumes the child at index is a TextView; any other view type fails with a
     * ClassCastException.
     */
    private static String text(ViewGroup list, int index) {
        return ((TextView) list.getChildAt(index)).getText().toString();
    }
}
