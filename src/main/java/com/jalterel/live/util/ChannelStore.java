/*
 * Persists the last watched channel and the favourite list as strings through
 * SharedPreferenceHelper. History is one "id,name" string. Favourites are a JSON array of objects
 * with id and name, rewritten whole on every change. isFavorite and setFavorite both read through
 * getFavorites, so all favourite reads share one parsing path.
 */
package com.jalterel.live.util;

import android.text.TextUtils;

import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.stub.utils.SharedPreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The last channel watched ("id,name") and the favourites (a JSON array of id and name), kept
 * through SharedPreferenceHelper.
 */
public class ChannelStore {
    public static final String KEY_HISTORY = "history";
    public static final String KEY_FAVORITES = "favorites";

    /**
     * The caller passes the joined "id,name" form, which lastOrFirst splits at the first comma.
     */
    public static void saveHistory(String idAndName) {
        SharedPreferenceHelper.putString(KEY_HISTORY, idAndName);
    }

    /** The last channel watched, else the server's first; null when neither is to be had. */
    public static ChannelModel.ChannelBean lastOrFirst() {
        String history = SharedPreferenceHelper.getString(KEY_HISTORY);
        int comma = history.indexOf(',');
        // Splits at the first comma: "42,News, HD" gives id "42" and name "News, HD". A comma at
        // index 0 (empty id) or no comma falls through to the server.
        if (comma > 0) {
            return new ChannelModel.ChannelBean(history.substring(0, comma), history.substring(comma + 1));
        }
        ChannelModel model = ChannelModel.fetch();
        return model == null ? null : model.getFirst();
    }

    public static List<ChannelModel.ChannelBean> getFavorites() {
        List<ChannelModel.ChannelBean> favorites = new ArrayList<>();
        String json = SharedPreferenceHelper.getString(KEY_FAVORITES);
        try {
            // An empty or null string is read as "[]", giving an empty list.
            JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                favorites.add(new ChannelModel.ChannelBean(object.getString("id"), object.getString("name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favorites;
    }

    public static boolean isFavorite(ChannelModel.ChannelBean bean) {
        for (ChannelModel.ChannelBean favorite : getFavorites()) {
            // Matches on id only; names are ignored.
            if (favorite.getId().equals(bean.getId())) {
                return true;
            }
        }
        return false;
    }

    public static void setFavorite(boolean favorite, ChannelModel.ChannelBean bean) {
        JSONArray array = new JSONArray();
        try {
            // Copies every other entry and drops any with the same id, so each id appears at most
            // once. With favourites [A, B], setFavorite(true, A) gives [B, A], and
            // setFavorite(false, C) leaves [A, B].
            for (ChannelModel.ChannelBean other : getFavorites()) {
                if (!other.getId().equals(bean.getId())) {
                    array.put(new JSONObject().put("id", other.getId()).put("name", other.getName()));
                }
            }
            if (favorite) {
                array.put(new JSONObject().put("id", bean.getId()).put("name", bean.getName()));
            }
        } catch (Exception e) {
            // Turns the checked JSONException into an unchecked one; nothing is written when it is
            // thrown.
            throw new IllegalStateException(e);
        }
        SharedPreferenceHelper.putString(KEY_FAVORITES, array.toString());
    }
}
