package com.jalterel.live.util.update;

import com.jalterel.xupdate.IUpdateParser;
import com.jalterel.xupdate.UpdateEntity;

import org.json.JSONObject;

/**
 * Reads /api/1.0/version: code 200 with update true offers the version, desc and url it names.
 */
public class UpdateParser implements IUpdateParser {
    @Override
    public UpdateEntity parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt("code") == 200 && object.optBoolean("update")) {
                return new UpdateEntity(object.getString("version"), object.optString("desc"), object.getString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
