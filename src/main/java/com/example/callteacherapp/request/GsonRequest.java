/*
 * A Volley request that decodes the response body with the charset named in its headers and turns
 * it into an object of the class given to the constructor, using Gson. The cache metadata comes
 * from the response's cache headers. The success listener receives that object, and failures go to
 * the error listener passed to the superclass.
 */
package com.example.callteacherapp.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class GsonRequest<T> extends Request<T>{

	private Response.Listener<T> responseListener;
	private Class<T> mClass;

	public GsonRequest(int method, String url, Response.Listener<T> listeners,
			Class cls, Response.ErrorListener listener) {
		super(method, url, listener);
		this.responseListener = listeners;
		this.mClass = cls;
	}

	@Override
	protected void deliverResponse(T arg0) {
		// A null success listener is allowed; the parsed result is then dropped.
		if (responseListener != null) {
			responseListener.onResponse(arg0);
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse arg0) {

		Response<T> result = null;
		try {
			String jsonString = new String(arg0.data,
					HttpHeaderParser.parseCharset(arg0.headers));

			Type type = new TypeToken<T>() {
			}.getType();
			// T 在运行时已被擦除，优先使用传入的实体类型
			if (mClass != null) {
				type = mClass;
			}
			// Only an unsupported charset becomes a ParseError here; Gson parsing exceptions are
			// not caught in this method.
			T resultEntity = new Gson().fromJson(jsonString, type);
			result = Response
					.success(resultEntity, HttpHeaderParser.parseCacheHeaders(arg0));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		
		return result;
	}
}
