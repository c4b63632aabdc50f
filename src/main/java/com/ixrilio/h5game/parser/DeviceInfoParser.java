/*
 * Parses the JSON reply from the device-info upload into a ResponseBean, keeping it only when the
 * server reports code 0.
 */
package com.ixrilio.h5game.parser;

import android.util.Log;

import com.ixrilio.h5game.model.ResponseBean;
import com.ixrilio.h5game.network.ResponseParser;
import com.ixrilio.h5game.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoParser implements ResponseParser {
    @Override
    public Object parse(String responseResult) {
        return parseDeviceInfo(responseResult);
    }


    /**
     * A missing code defaults to -1, which counts as failure, and missing message or data become
     * "". For example, {"code":0,"data":"abc"} gives a bean with code "0" and data "abc", while
     * malformed JSON or any other code returns null.
     */
    public ResponseBean parseDeviceInfo(String str_result)
	{
		ResponseBean bean = new ResponseBean();
		try 
		{
			JSONObject jsonobj = new JSONObject(str_result);
			Logger.logError("设备信息上传返回参数 - "+ jsonobj.toString());
			int state = jsonobj.optInt("code", -1);
			String message = jsonobj.optString("message", "");
			String data = jsonobj.optString("data", "");

			bean.setCode(state + "");
			bean.setMessage(message);
			bean.setData(data);

			if(state==0)
			{
				Log.v("shoumeng_debug","启动接口成功:"+bean.toString());
			}else
			{
				Log.v("shoumeng_debug","启动接口失败:"+bean.toString());
				bean=null;
			}
		} catch (JSONException e)
		{
			bean=null;
		}

		return bean;
	}
}
