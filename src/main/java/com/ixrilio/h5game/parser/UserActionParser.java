/*
 * Parses the reply to a user-action upload into a ResponseBean, accepting either of two success
 * markers.
 */
package com.ixrilio.h5game.parser;

import com.ixrilio.h5game.model.ResponseBean;
import com.ixrilio.h5game.network.ResponseParser;
import com.ixrilio.h5game.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionParser implements ResponseParser {
    final String actionLabel = "用户行为";
    @Override
    public Object parse(String responseResult) {
        return parseUserAction(responseResult);
    }

    /**
     * Missing code and ret both default to -1. {"ret":200} is therefore accepted with code "-1",
     * {"code":0} is accepted without ret, and {"code":1,"ret":500} returns null.
     */
    public ResponseBean parseUserAction(String str_result)
	{
		ResponseBean bean = new ResponseBean();
		try 
		{
			JSONObject jsonobj = new JSONObject(str_result);
			Logger.logError("添加上传返回信息=" + jsonobj.toString());
			int code = jsonobj.optInt("code", -1);
			int ret = jsonobj.optInt("ret", -1);
			String message = jsonobj.optString("message", "");
			String data = jsonobj.optString("data", "");
			
			bean.setCode(code + "");
			bean.setMessage(message);
			bean.setData(data);
			
			// The response counts as successful if either code is 0 or ret is 200
			if(code!=0 && ret != 200)
			{
				bean=null;
			}
		} catch (JSONException e) 
		{
			bean=null;
		}
		
		return bean;
	}
}
