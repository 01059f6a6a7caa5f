package com.jalterel.data.entity.response;

import android.text.TextUtils;

import com.jalterel.data.remote.url.UrlConstant;
import com.jalterel.live.stub.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One channel's lines, as the server gives them.
 */
public class ChannelResponse {
    private final List<Line> lines;

    public ChannelResponse(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    /** Asks the server for the lines of channel id; null when the request or its answer fails. */
    public static ChannelResponse fetch(String id) {
        try {
            String json = HttpHelper.getJsonContent(UrlConstant.getUrl("/api/1.0/channel?id=" + URLEncoder.encode(id, "UTF-8")));
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONArray array = new JSONObject(json).getJSONArray("lines");
            List<Line> lines = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                lines.add(new Line(array.getJSONObject(i).getString("url")));
            }
            return new ChannelResponse(lines);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One line: a stream address.
     */
    public static class Line {
        private final String url;

        public Line(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
