/*
 * Fetches the topic-type list once through GetTopicTask, caches it in a static list that starts
 * with a synthetic "全部" (all) entry with id 0, and hands that list to callers; later calls get the
 * cached list without a network trip. DownloadImageRequest downloads a button image with Volley as
 * soon as it is built, writes it as a PNG on a background thread, and records the local path both
 * on the cached entry at its position and in the SQLite table through DBUtil. The save step
 * indexes into the cached list, so getTopicType must have filled it before any download completes.
 * Saves lock on the singleton, so concurrent downloads update the list and counters one at a time.
 */
package com.example.callteacherapp.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.example.callteacherapp.entity.TopicType;
import com.example.callteacherapp.sqlite.DBHelper;
import com.example.callteacherapp.sqlite.DBUtil;
import com.example.callteacherapp.task.GetTopicTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TopicTypeManager {
    /**
     * Null until the first successful fetch; after a fetch, index 0 is always the "all" entry and
     * the server's types follow in their returned order.
     */
    static List<TopicType> mTopicTypes;
    public static final String TAG = TopicTypeManager.class.getSimpleName();
    /**
     * Worked out once when the class loads; every saved image path, on the entry and in the
     * database, is this prefix followed by the file name.
     */
    public static final String topicTypeImgDirPath = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "/TopicTypes/";
    private static TopicTypeManager manager = null;

    /**
     * Both counters are raised only inside the locked save step, and only after a bitmap was
     * written successfully.
     */
    static int normalImgResourceNumLocal = 0;   //本地已下载这葱话题按钮上普通状态的图片数量
    static int selectedImgResourceNumLocal = 0; //本地已下载这葱话题按钮上选中状态的图片数量

    private TopicTypeManager() {
        SharedPreferences lastModifyPreferences = BaseApplication.getInstance().getSharedPreferences("topicType_lastUpdate", Context.MODE_PRIVATE);

    }

    /**
     * Creates the instance on first call; the download tasks synchronize on this same object, so
     * it must stay a single instance.
     */
    public static TopicTypeManager getInstance() {
        if (manager == null) {
            manager = new TopicTypeManager();
        }
        return manager;
    }

    public interface OnGetTopicTypeCallback {
        void onSuccess(List<TopicType> topicTypes);

        void onFailure(String failureMsg);
    }

    /**
     * 获取这葱话题类型
     *
     * @param callback
     */
    public void getTopicType(final OnGetTopicTypeCallback callback) {
        // An empty cached list is treated like a missing one, so a fetch that returned nothing is
        // retried on the next call.
        if (mTopicTypes == null || mTopicTypes.isEmpty()) {
            new GetTopicTask().getTopicType(new GetTopicTask.OnCompleteCallback() {
                @Override
                public void onSuccessCallback(List<TopicType> topicType) {
                    if (mTopicTypes == null) {
                        mTopicTypes = new ArrayList<TopicType>();
                    }
                    // Clearing before refilling keeps repeated successes from stacking duplicates;
                    // for example, three server types always give a four-entry list.
                    mTopicTypes.clear();
                    TopicType allType = new TopicType(0, "全部", "");
                    mTopicTypes.add(allType);
                    mTopicTypes.addAll(topicType);

                    if (callback != null) {
                        callback.onSuccess(mTopicTypes);
                    }
                }

                @Override
                public void onFailureCallback(String msg) {
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }
            });
        } else {
            //已有话题类型数据,返回就可以了
            if (callback != null) {
                callback.onSuccess(mTopicTypes);
            }
        }
    }

    /**
     * The download starts from the constructor, so callers only build the object and wait for the
     * callback; position is an index into the cached list, where 0 is the "all" entry, and pt_id
     * picks the database row.
     */
    public static class DownloadImageRequest {
        int position = -1;
        String fileName = null;
        int pt_id = -1;
        boolean isSelected = false;
        private String url = null;

        OnImageDownloadCallback callback;

        public DownloadImageRequest(int position, String url, String fileName, int pt_id, boolean isSelected,
                                    OnImageDownloadCallback callback) {
            this.position = position;
            this.url = url;
            this.fileName = fileName;
            this.isSelected = isSelected;
            this.pt_id = pt_id;
            this.callback = callback;
            downLoadImage();
        }

        private void downLoadImage() {
            // Width and height of 0 ask Volley for the bitmap at full size; the listener is called
            // on the main thread, which is why the file work moves to an AsyncTask.
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(final Bitmap response) {
                    new AsyncTask<String, String, String>() {
                        protected String doInBackground(String... params) {
                            // The lock serializes writes to the shared list, the counters and the
                            // database across image downloads running at the same time.
                            synchronized (TopicTypeManager.getInstance()) {
                                String fileSavePath = topicTypeImgDirPath;
                                File dir = new File(fileSavePath);//现将根目录建好
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                File file = new File(dir, fileName);
                                OutputStream stream;
                                try {
                                    // An existing file of the same name is reused, and
                                    // FileOutputStream then overwrites its contents.
                                    if (!file.exists()) {  //如果这个目录下已经存在这个文件,就不用重新去生成文件了
                                        file.createNewFile();
                                    }
                                    stream = new FileOutputStream(file);
                                    boolean result = false;
                                    if (response != null) {
                                        // PNG is lossless, so the quality value of 100 has no
                                        // effect; result stays false when no bitmap arrived.
                                        result = response.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    }
                                    if (result) {   //保存文件成功,更新对象中的图片路径
                                        // The isSelected flag picks which path field and counter
                                        // are updated: the selected-state image or the
                                        // normal-state image.
                                        if (isSelected) {
                                            mTopicTypes.get(position).setLocalSelectedUri(topicTypeImgDirPath + fileName);
                                            selectedImgResourceNumLocal++;
                                        } else {
                                            mTopicTypes.get(position).setLocalImgUri(topicTypeImgDirPath + fileName);
                                            normalImgResourceNumLocal++;
                                        }

                                        // The database helper is opened with name "topicType.db"
                                        // and version 2, and the row is matched by pt_id, not by
                                        // list position.
                                        DBHelper dbHelper = new DBHelper(BaseApplication.getInstance(), "topicType.db", 2);
                                        DBUtil.updateTopicTypes(dbHelper, isSelected, topicTypeImgDirPath + fileName, pt_id);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Only an IOException produces "false", and that suppresses
                                    // the success callback.
                                    return "false";
                                }
                                return "true";
                            }
                        }

                        protected void onPostExecute(String result) {
                            // This runs on the main thread and hands the caller the full local
                            // path, prefix plus file name.
                            if (result.equals("true") && callback != null) {
                                callback.onImageDownlaodSuccess(position, topicTypeImgDirPath + fileName, isSelected);
                            }
                        }
                    }.execute("");
                }
            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The position and the isSelected flag come back with the error so the caller
                    // can tell which image slot failed.
                    if (callback != null) {
                        callback.onImageDownloadFailure(error, position, isSelected);
                    }
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    public interface OnImageDownloadCallback {
        void onImageDownlaodSuccess(int position, String localUri, boolean isSelected);

        void onImageDownloadFailure(VolleyError error, int topicTypePosition, boolean isSelected);
    }

}
