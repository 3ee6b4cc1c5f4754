/*
 * Wraps a Volley StringRequest that sends a RequestEntity as one parameter named win_param. Gson
 * serializes the entity with nulls kept, and any extra string keys are merged in. GET appends that
 * parameter to ServerConstant.REQUEST_BASE_PATH. Any other method posts it as a form field to the
 * same path, built in getParams. When ServerConstant.IS_ENCRYPT is set, the JSON is AES-encrypted
 * and Base64-encoded on the way out, and responses are decrypted before they reach the caller's
 * listener. Set the method and caching before calling sendRequest, which builds the request and
 * adds it to the application's queue under the given tag.
 */
package com.example.callteacherapp.request;

import Common.UserConfig;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.constant.ServerConstant;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BaseStringRequest<T> {

    private String Tag = BaseStringRequest.class.getSimpleName();
    private RequestEntity requestData;
    private StringRequest request;
    /**
     * Defaults to GET. Only Request.Method.GET takes the query-string branch in sendRequest; every
     * other value goes through the form-body branch.
     */
    private int method = Request.Method.GET;
    private String requestParam = "";
    /**
     * Copied onto the Volley request by sendRequest. When false, Volley stores no cache entry, so
     * the offline fallback in deliverError has nothing to replay.
     */
    private boolean isShouldCache = true;
    /**
     * Extra top-level keys merged into the serialized JSON. Null means the entity is sent as Gson
     * produces it.
     */
    private HashMap<String, String> expandParams = null;

    /**
     * Each constructor only stores its arguments. The method stays GET and expandParams stays null
     * unless they are passed in.
     */
    public BaseStringRequest(RequestEntity RequestObject){
        this.requestData = RequestObject;
    }

    public BaseStringRequest(RequestEntity RequestObject,HashMap<String, String> expandParams){
        this.requestData = RequestObject;
        this.expandParams = expandParams;
    }

    public BaseStringRequest(int method,RequestEntity RequestObject){
        this.method = method;
        this.requestData = RequestObject;
    }

    public BaseStringRequest(int method,RequestEntity RequestObject, HashMap<String, String> expandParams){
        this.method = method;
        this.requestData = RequestObject;
        this.expandParams = expandParams;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Read only when sendRequest builds the request, so it must be set before that call to take
     * effect.
     */
    public void setShouldCache(boolean shouldCache) {
        isShouldCache = shouldCache;
    }

    /**
     * Builds a new request on every call and overwrites the request field, so two calls send two
     * separate requests that share the same listeners.
     */
    public void sendRequest(String requestTag, Response.Listener<String> responseListener,
                            Response.ErrorListener errorlistener) {
        if(this.method == Request.Method.GET){
            // For GET the whole payload travels in the URL as win_param= followed by the JSON or
            // cipher text, concatenated directly onto the base path.
            String suffix = getRequestParams(this.requestData,expandParams);
            request = new StringRequest(ServerConstant.REQUEST_BASE_PATH + suffix,
                    responseListener, errorlistener) {
                // Runs before the caller's listener. With encryption on, the listener gets the
                // decrypted text, or null if decryption fails, never the raw cipher text.
                @Override
                protected void deliverResponse(String response) {
                    String decryptionString = response;
                    if (ServerConstant.IS_ENCRYPT){
                        try {
                            decryptionString = BaseStringRequest.this.Decrypt(response, UserConfig.ENCRYPTION_KEY);
                        } catch (Exception e) {
                            decryptionString = null;
                            e.printStackTrace();
                        }
                    }
                    super.deliverResponse(decryptionString);
                }

                @Override
                public void deliverError(VolleyError error) {
                    // 无网络时先回调缓存的数据
                    if (error instanceof NoConnectionError) {
                        Cache.Entry cacheEntry = getCacheEntry();
                        if (cacheEntry != null) {
                            Response<String> cacheResponse = parseNetworkResponse(
                                    new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
                            deliverResponse(cacheResponse.result);
                        }
                    }
                    super.deliverError(error);
                }
            };
        }
        else{
            // Non-GET requests post to the bare base path. The payload travels in the form body
            // that getParams returns.
            request = new StringRequest(this.method, ServerConstant.REQUEST_BASE_PATH,
                    responseListener, errorlistener) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String,String> maps = new HashMap<String,String>();
                    GsonBuilder gsonb = new GsonBuilder();
                    // Null fields are written as explicit JSON nulls, e.g. a null name gives
                    // "name":null, so every field key reaches the server.
                    gsonb.serializeNulls();
                    Gson g = gsonb.create();
                    String requestString = g.toJson(BaseStringRequest.this.requestData);

                    if (BaseStringRequest.this.expandParams != null){
                        requestString = getExpandparams(requestString,BaseStringRequest.this.expandParams,g);
                    }

                    // If Encrypt throws, requestString keeps the plain JSON and that is what gets
                    // sent. If the key check fails, Encrypt returns null, and null is put under
                    // win_param.
                    if (ServerConstant.IS_ENCRYPT) {
                        try {
                            requestString = BaseStringRequest.this.Encrypt(requestString,UserConfig.ENCRYPTION_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    maps.put("win_param",requestString);
                    return maps;
                }

                @Override
                protected void deliverResponse(String response) {
                    String decryptionString = response;
                    if (ServerConstant.IS_ENCRYPT){
                        try {
                            decryptionString = BaseStringRequest.this.Decrypt(response, UserConfig.ENCRYPTION_KEY);
                        } catch (Exception e) {
                            decryptionString = null;
                            e.printStackTrace();
                        }
                    }

                    super.deliverResponse(decryptionString);
                }

                @Override
                public void deliverError(VolleyError error) {
                    // 无网络时先回调缓存的数据
                    if (error instanceof NoConnectionError) {
                        Cache.Entry cacheEntry = getCacheEntry();
                        if (cacheEntry != null) {
                            Response<String> cacheResponse = parseNetworkResponse(
                                    new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
                            deliverResponse(cacheResponse.result);
                        }
                    }
                    super.deliverError(error);
                }
            };

        }
        request.setShouldCache(isShouldCache);
        // Starts with a 20000 ms timeout, with MAX_RETRIES 1 and BACKOFF_MULT 1. Volley adds
        // timeout times multiplier on each retry, so the single retry waits up to 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                RequestConstant.MAX_RETRIES,RequestConstant.BACKOFF_MULT));
        BaseApplication.getInstance().getRequestQueue();
        BaseApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Builds the GET suffix with the same serialize, merge and encrypt steps as getParams. The
     * JSON always comes from the requestData field, and a failed encryption is handled the same
     * way as in getParams.
     */
    private String getRequestParams(RequestEntity requestObject, HashMap<String, String> expandParams) {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.serializeNulls();
        Gson g = gsonb.create();
        String requestString = g.toJson(this.requestData);

        if (expandParams != null){
            requestString = getExpandparams(requestString,expandParams,g);
        }

        if (ServerConstant.IS_ENCRYPT) {
            try {
                requestString = this.Encrypt(requestString,UserConfig.ENCRYPTION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "win_param="+requestString;
    }

    /**
     * Parses the JSON as an object and adds each extra entry as a string property, replacing any
     * field of the same name. For example, {"id":3} with id=7 and page=1 gives
     * {"id":"7","page":"1"}. A null requestData serializes to null, and the cast to JsonObject
     * then throws. Returns null only when expandParams is null, which both callers already rule
     * out.
     */
    private String getExpandparams(String requestString, HashMap<String, String> expandParams, Gson g) {
        String newRequestString = null;
        if (expandParams != null){
            JsonParser parser = new JsonParser();
            JsonObject element = (JsonObject) parser.parse(requestString);

            for (HashMap.Entry<String, String> entry : expandParams.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                element.addProperty(key,value);
            }
            newRequestString = g.toJson(element);
        }
        return newRequestString;
    }

    /**
     * Base64-decodes the input in URL-safe mode, then decrypts it with AES in ECB mode using the
     * UTF-8 bytes of the key. Sixteen ASCII characters give a 128-bit key. With NoPadding, the
     * decoded input must be a whole number of 16-byte blocks, or doFinal throws. Every failure is
     * logged or printed and returns null: a null or wrong-length key, bad Base64, or a cipher
     * error. Nothing is thrown to the caller.
     */
    public String Decrypt(String sSrc, String sKey) throws Exception {
        try {
            // 判断Key是否正确
            if (sKey == null) {
                DebugLog.userLog(Tag, "Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                DebugLog.userLog(Tag, "Key长度不是16位");
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decode(sSrc.getBytes(),Base64.URL_SAFE);// 先用base64解密
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original,"utf-8");
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }

    /**
     * Applies the same 16-character key check as Decrypt and returns null when it fails, then
     * AES-encrypts the UTF-8 bytes of sSrc. Unlike Decrypt, cipher exceptions propagate, and
     * getParams and getRequestParams catch them.
     */
    public String Encrypt(String sSrc, String sKey) throws Exception {
        String encryDataString = null;
        // 判断Key是否正确
        if (sKey == null) {
            DebugLog.userLog(Tag, "Key为空null");
            return encryDataString;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            DebugLog.userLog(Tag, "Key长度不是16位");
            return encryDataString;
        }
        byte[] raw = sKey.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding ");// "算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));

        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the output on a single
        // line, so the text can sit directly in the GET query.
        return android.util.Base64.encodeToString(encrypted,Base64.URL_SAFE | Base64.NO_WRAP);// 此处使用BASE64做转码。
    }
}
