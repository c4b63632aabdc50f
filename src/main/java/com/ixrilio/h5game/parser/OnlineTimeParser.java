/*
 * Parses the online-time reply into a ResponseBean, returning null unless the code field is 0.
 */
package com.ixrilio.h5game.parser;

import android.util.Log;

import com.ixrilio.h5game.model.ResponseBean;
import com.ixrilio.h5game.network.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTimeParser implements ResponseParser {
    @Override
    public Object parse(String responseResult) {
        return parseOnlineTime(responseResult);
    }

    /**
     * Fields are copied into the bean before the check, but any code other than 0, including a
     * missing one (read as -1), discards the bean. Invalid JSON also yields null.
     */
    public ResponseBean parseOnlineTime(String str_result)
	{
		ResponseBean bean = new ResponseBean();
		try 
		{
			JSONObject jsonobj = new JSONObject(str_result);

			int state = jsonobj.optInt("code", -1);
			String message = jsonobj.optString("message", "");
			String data = jsonobj.optString("data", "");

			bean.setCode(state + "");
			bean.setMessage(message);
			bean.setData(data);

			if(state==0)
			{
				Log.v("shoumeng_debug","在线时长接口成功:"+bean.toString());
			}else
			{
				Log.v("shoumeng_debug","在线时长接口失败:"+bean.toString());
				bean=null;
			}
		} catch (JSONException e)
		{
			bean=null;
		}

		return bean;
	}
}
