/*
 * Reports a failed Volley request to the user: the error message is always logged under the
 * caller's tag. A toast is shown only for a lost connection or a timeout, each with its own text.
 */
package com.example.callteacherapp.exception;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;

public final class NetWorkErrorHelper{
public static void matchNetworkError(VolleyError error,Context context,String Tag){
	DebugLog.userLog(Tag, error.getMessage());
	// These checks are separate ifs rather than else-ifs, so one error object is tested against
	// every type in turn.
	if (error instanceof NoConnectionError) {
		UtilTool.getInstance().showToast(context, "当前网络链接异常");
	}
	if(error instanceof TimeoutError){
		UtilTool.getInstance().showToast(context, "网络链接超时,请重试");
	}
	if(error instanceof AuthFailureError){
		
	}
	if(error instanceof NetworkError){
		
	}
	if(error instanceof ServerError){
		
	}
	if(error instanceof ParseError){
		
	}
	
}
}
