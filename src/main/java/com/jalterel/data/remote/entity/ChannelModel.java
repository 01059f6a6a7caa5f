/*
 * Turns the answer from /api/1.0/channels into ChannelItem groups of ChannelBean channels, plus
 * the count text. fetch blocks on the network, so callers run it off the main thread and then read
 * groups and the first playable channel from the model.
 */
package com.jalterel.data.remote.entity;

import android.text.TextUtils;

import com.jalterel.data.remote.url.UrlConstant;
import com.jalterel.live.stub.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's channel list: its groups and the viewer count.
 */
public class ChannelModel {
    private final String count;
    private final List<ChannelItem> items;

    public ChannelModel(String count, List<ChannelItem> items) {
        this.count = count;
        this.items = items;
    }

    public String getCount() {
        return count;
    }

    public List<ChannelItem> getItems() {
        return items;
    }

    /** The first channel of the first group that has one, or null. */
    public ChannelBean getFirst() {
        // Groups with no channels are skipped. For example, groups A with no channels and B with
        // [x, y] give x, and an empty item list gives null.
        for (ChannelItem item : items) {
            if (!item.getChannels().isEmpty()) {
                return item.getChannels().get(0);
            }
        }
        return null;
    }

    /** Asks the server for its channel groups; null when the request or its answer fails. */
    public static ChannelModel fetch() {
        // HttpHelper returns "" for every failure, so a failed request is caught here before any
        // parsing.
        String json = HttpHelper.getJsonContent(UrlConstant.getUrl("/api/1.0/channels"));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The expected shape is {"count", "groups":[{"name", "channels":[{"id","name"}]}]}.
            // getJSONArray and getString throw when a key is missing, so one malformed group or
            // channel makes the whole fetch return null.
            JSONArray groups = object.getJSONArray("groups");
            List<ChannelItem> items = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                JSONArray channels = group.getJSONArray("channels");
                List<ChannelBean> beans = new ArrayList<>();
                for (int j = 0; j < channels.length(); j++) {
                    JSONObject channel = channels.getJSONObject(j);
                    beans.add(new ChannelBean(channel.getString("id"), channel.getString("name")));
                }
                items.add(new ChannelItem(group.getString("name"), beans));
            }
            // count is optional: optString gives "" when it is absent, unlike the required keys
            // above.
            return new ChannelModel(object.optString("count"), items);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One channel, passed between the screens as an Intent extra.
     */
    public static class ChannelBean implements Serializable {
        /**
         * Both fields are Strings, so the bean serializes as a whole and can travel in an Intent
         * extra.
         */
        private final String id;
        private final String name;

        public ChannelBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
