/*
 * Extracts the TalkingData app id and channel from the config reply's data object into a
 * TdMessage.
 */
package com.ixrilio.h5game.parser;

import com.ixrilio.h5game.model.TdMessage;
import com.ixrilio.h5game.network.ResponseParser;
import com.ixrilio.h5game.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TdParser implements ResponseParser {
    @Override
    public Object parse(String responseResult) {
        return parseTdResponse(responseResult);
    }

    /**
     * A reply without a data object fails with JSONException and returns null. result defaults to
     * 1, so only an explicit result other than 1 rejects the reply; missing app_id or channel_id
     * become "".
     */
    public TdMessage parseTdResponse(String json) {

        TdMessage tdMsg = new TdMessage();
        try {
            JSONObject jb = new JSONObject(json);
            JSONObject jsonData = jb.getJSONObject("data");
            Logger.logError("TD返回信息="+jb.toString());
            int result = jb.optInt("result", 1);
            tdMsg.setTdAppId(jsonData.optString("app_id"));
            tdMsg.setTdChannel(jsonData.optString("channel_id"));
            if (result == 1) {
                return tdMsg;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }

    }
}
