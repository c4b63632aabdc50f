/*
 * Extracts the Reyun app key and channel from the config reply's data object into an RyMessage.
 */
package com.ixrilio.h5game.parser;

import com.ixrilio.h5game.model.RyMessage;
import com.ixrilio.h5game.network.ResponseParser;
import com.ixrilio.h5game.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReyunParser implements ResponseParser {

    @Override
    public Object parse(String responseResult) {
        return parseReyunResponse(responseResult);
    }

    /**
     * getJSONObject throws when data is absent or not an object, which gives null. A missing
     * result defaults to 1 and is accepted, so {"data":{"app_key":"k","channel_id":"c"}} returns a
     * message with appId "k" and channel "c".
     */
    public RyMessage parseReyunResponse(String json) {

        RyMessage msg = new RyMessage();
        try {
            JSONObject jb = new JSONObject(json);
            JSONObject jsonData = jb.getJSONObject("data");
            Logger.logError("热云返回信息="+jb.toString());
            int result = jb.optInt("result", 1);
            msg.setAppId(jsonData.optString("app_key"));
            msg.setChannel(jsonData.optString("channel_id"));
            if (result == 1) {
                return msg;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }

    }
}
