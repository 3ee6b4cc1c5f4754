/*
 * Mutable request envelope that callers fill before serialization. Gson's default settings leave
 * null fields out of the JSON, so an unset field is omitted rather than sent as null.
 */
package com.example.callteacherapp.entity;

/**
 * 接口请求体，由Gson序列化为 {"method","uid","session_key","param"}
 */
public class RequestEntity {

	private String method;// 接口方法名
	private String uid;// 当前用户id，未登录为""
	private String session_key;// 登录会话
	/**
	 * Typed as Object so Gson writes the runtime value: a JSON object for a Map, or a plain string
	 * or number otherwise.
	 */
	private Object param;// 参数：Map、String或数字

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSession_key() {
		return session_key;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}
}
