/*
 * Holds an in-memory cache of liked users keyed by uid text and refreshes it from the server.
 * requestlikesInfo sends a GET for GameFriends.getLikes. On a reply with ret 0 the cache is
 * cleared and rebuilt from the data array, while network errors are only logged. The lookup
 * methods take the same uid text, such as "42", that insertLikes and setMlikes build with getUid()
 * + "".
 */
package com.example.callteacherapp.util;

import Common.UserManager;

import android.support.v4.util.ArrayMap;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LikeManagerUtil {
    private static LikeManagerUtil likeManagerUtil;
    private ArrayMap<String, GetLikesJsonInfo> mlikes = new ArrayMap<String, GetLikesJsonInfo>();

    public static LikeManagerUtil getInstance() {
        if (likeManagerUtil == null) {
            likeManagerUtil = new LikeManagerUtil();
        }
        return likeManagerUtil;
    }

    /**
     * First insert wins: if the uid is already present, the call is ignored and the stored entry,
     * including its likes flag, is left as it was.
     */
    public void insertLikes(GetLikesJsonInfo likes) {
        if (!mlikes.containsKey(likes.getUid() + "")) {
            likes.setLikes(true);
            mlikes.put(likes.getUid() + "", likes);
        }
    }

    public void deleteLikes(String like_id) {
        boolean b = mlikes.containsKey(like_id);
        if (b) {
            mlikes.remove(like_id);
        }
    }

    public boolean isHasLikes(String like_id) {
        return mlikes.containsKey(like_id);
    }

    public void clearMlike() {
        mlikes.clear();
    }

    public GetLikesJsonInfo findLikes(String like_id) {
        boolean b = mlikes.containsKey(like_id);
        if (b) {
            return mlikes.get(like_id);
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when nothing is cached; otherwise a new list in the
     * map's iteration order.
     */
    public List<GetLikesJsonInfo> getMlikes() {
        List<GetLikesJsonInfo> mlikelist;
        if (mlikes.isEmpty()) {
            mlikelist = null;
        } else {
            mlikelist = new ArrayList<>();
            Set<Map.Entry<String, GetLikesJsonInfo>> entrySet = mlikes.entrySet();
            Iterator<Map.Entry<String, GetLikesJsonInfo>> it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, GetLikesJsonInfo> next = it.next();
                mlikelist.add(next.getValue());
            }

        }
        return mlikelist;
    }

    /**
     * Replaces the whole cache; when two entries share a uid, the later one in the list overwrites
     * the earlier.
     */
    public void setMlikes(List<GetLikesJsonInfo> likelist) {

        mlikes.clear();
        for (GetLikesJsonInfo getLikesJsonInfo : likelist) {
            getLikesJsonInfo.setLikes(true);
            mlikes.put(getLikesJsonInfo.getUid() + "", getLikesJsonInfo);
        }

    }

    public void requestlikesInfo(final String TAG) {
        BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(Method.GET,
                configRequestParams());
        // The callbacks run when the reply arrives, so the cache is not yet updated when this
        // method returns.
        Request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parserResponseInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.userLog("Volley", error.getMessage());
            }
        });


    }

    private void parserResponseInfo(String response) {
        if (response != null && !response.equals("")) {
            JsonParser parser = new JsonParser();
            try {
                // A reply that is not a JSON object, or that lacks ret or data, throws here or
                // below and ends in the catch.
                JsonObject element = (JsonObject) parser.parse(response);
                // 返回错误码判断

                int resultCode = element.get("ret").getAsInt();

                // A non-zero ret leaves the existing cache untouched; only success clears it.
                if (resultCode == 0) {
                    Gson g = new Gson();
                    // Cleared before the items are parsed, so an exception partway through leaves
                    // only the items parsed so far.
                    clearMlike();
                    JsonArray data = element.getAsJsonArray("data");
                    if (data.size() > 0) {
                        for (int i = 0, count = data.size(); i < count; i++) {
                            GetLikesJsonInfo fromJson = g.fromJson(data.get(i), GetLikesJsonInfo.class);
                            // Duplicate uids in the array keep the first item, because insertLikes
                            // ignores later ones.
                            fromJson.setLikes(true);
                            insertLikes(fromJson);
                        }
                    }
                }

            } catch (Exception e) {
                DebugLog.userLog("volley_parser_exception", e.getMessage());


            }
        }
    }

    private RequestEntity configRequestParams() {
        RequestEntity obj = new RequestEntity();
        // Session key and uid come from the signed-in user held by UserManager.
        obj.setSession_key(UserManager.getIntance().getUserSessionKey());
        obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        obj.setMethod("GameFriends.getLikes");
        obj.setParam(null);
        return obj;
    }
}
