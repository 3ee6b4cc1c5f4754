/*
 * Runs the feedback screen, where a logged-in user types text, attaches up to three photos,
 * uploads them, then posts the text with the uploaded image links. The grid adapter shows the
 * chosen photos followed by an "add" tile. Tapping that tile opens a popup. Photos come back
 * either as a broadcast on BroadAction or through onActivityResult. Throughout, count and isCanAdd
 * track how many slots remain. On submit, the photo paths go to HttpTools.uploadPhotos, and the
 * handler gathers one result message per photo before comitData sends the post request.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.HttpTools;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明：用户意见反馈页面
 */
public class SuggestionFeedBackActi extends BaseActivity implements OnClickListener, OnItemClickListener {
    /**
     * Serves both as the log tag and as the tag passed to the Volley request in comitData.
     */
    private static final String Tag = SuggestionFeedBackActi.class.getSimpleName();
    private TextView tv_comit;
    private EditText ed_question;
    private ImageView back;
    private MyGridView gridView;
    private int count; // 用来标识还可以选择照片的数量
    private boolean isCanAdd; // 用来标识是否还可以选择照片
    private List<PhotoItem> imagelist;
    private AddImageGridAdapter imageGridAdapter;
    private AddMorePhotosPopupwindow AddMorePhotos; // 添加照片的弹框
    /**
     * Pixel width of one grid cell, computed in initData; Holder uses it to size each cell as a
     * square.
     */
    private int columnWidth;
    private ScreenInfo screenInfo;

    // 声明一个广播动作
    public static final String BroadAction = "PublishShow.ForGetPhotos";
    /**
     * Request code matched in onActivityResult for the result that replaces the whole photo list.
     */
    public static final int TURN2MANAGEPHOTOS = 0x110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggestionfeedback);

        // 定义IntentFilter对象。
        IntentFilter filter = new IntentFilter(BroadAction);
        // Highest priority, so this receiver is ordered ahead of any other receiver for the same
        // action.
        filter.setPriority(Integer.MAX_VALUE);
        // 注册广播接收者
        registerAppReceiver(broadcastReceiver, filter);

        // initView must run first, because initData and addListener both use the views it looks
        // up.
        initView();
        initData();
        addListener();
    }

    @Override
    protected void initData() {
        super.initData();
        isCanAdd = true;
        // Three is the maximum number of photos; count holds the slots still free.
        count = 3;
        screenInfo = new ScreenInfo(this);
        // Example: a 1080px-wide screen at density 3 gives 35dp = 105px, so 975 / 4 = 243px per
        // column (integer division drops the remainder).
        int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 35);
        columnWidth = gvofwidth / 4;
        gridView.setColumnWidth(columnWidth);

        imagelist = new ArrayList<PhotoItem>();
        // Maps each photo's upload index (msg.arg1) to its returned URL, or to "false" when that
        // upload failed.
        uploadphotoURL = new HashMap<Integer, String>();
        imageGridAdapter = new AddImageGridAdapter(this);
        imageGridAdapter.setmList(imagelist);
        gridView.setAdapter(imageGridAdapter);
    }

    @Override
    protected void addListener() {
        super.addListener();
        tv_comit.setOnClickListener(this);
        back.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ed_question = (EditText) findViewById(R.id.ed_suggestionfeedback_question);
        tv_comit = (TextView) findViewById(R.id.tv_comit_suggestionfeedback);
        back = (ImageView) findViewById(R.id.image_userfeedback_back);
        gridView = (MyGridView) findViewById(R.id.grid_adduserfeedback_image);
    }

    /**
     * 创建一个BroadcastReceiver的内部类来处理Intent
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the new photos as a serialized list under "photoslist".
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                @SuppressWarnings("unchecked")
                List<PhotoItem> photoslist = (List<PhotoItem>) bundle.getSerializable("photoslist");
                List<PhotoItem> getmList = imageGridAdapter.getmList();
                // Remaining slots are computed from the sizes before addList adds the new photos.
                // Example: 1 existing + 2 new = 3 gives count 0. 1 existing + 1 new gives count 1.
                if (photoslist.size() + getmList.size() == 3) {
                    isCanAdd = false;
                    count = 0;
                } else {
                    count = 3 - getmList.size() - photoslist.size();
                    isCanAdd = true;
                }

                imageGridAdapter.addList(photoslist);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every register needs an unregister, or the receiver would outlive the activity. The
        // popup's deletePhotoFile only runs if the popup was ever opened.
        unregisterReceiver(broadcastReceiver);
        if (AddMorePhotos != null) {
            AddMorePhotos.deletePhotoFile();
        }

    }

    class AddImageGridAdapter extends ListItemAdapter<PhotoItem> {

        private FileBitmapMemoryCache fileBitmapMemoryCache;

        public AddImageGridAdapter(Context mcontext) {
            super(mcontext);

            // The bitmap cache is bounded by the screen width and by the screen height minus 96dp.
            fileBitmapMemoryCache = new FileBitmapMemoryCache((Activity) mcontext, screenInfo.getWidth(),screenInfo.getHeight() - DensityUtil.dip2px(mcontext, 96));
        }

        @Override
        public void addList(List<PhotoItem> list) {
            if (mlist == null) {
                mlist = new ArrayList<PhotoItem>();
            }
            // New photos are inserted at the front, so the add tile, which is always the extra
            // last position, stays at the end.
            mlist.addAll(0, list);
            notifyDataSetChanged();
        }

        @Override
        public void addItem(PhotoItem item) {
            if (mlist == null) {
                mlist = new ArrayList<PhotoItem>();
            }
            // A single camera photo is also prepended, keeping the same order as addList.
            mlist.add(0, item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Adds one slot for the add tile while fewer than three photos exist. Example: 2
            // photos give 3 cells, the last being the tile. 3 photos give 3 cells and no tile.
            return mlist.size() < 3 ? mlist.size() + 1 : mlist.size();
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {

            if (parent instanceof MyGridView) {
                if (contentView == null) {
                    contentView = LayoutInflater.from(mcontext).inflate(R.layout.view_album_image, parent, false);

                    Holder holder = new Holder(contentView);

                    contentView.setTag(holder);
                }

                Holder holder = (Holder) contentView.getTag();
                // The add tile is only the last position when getCount exceeds the list size, that
                // is, when a tile slot was added.
                if (position == getCount() - 1 && getCount() != mlist.size()) {
                    holder.iv_image.setImageResource(R.drawable.jiaolian_add_pic_normal);
                    holder.rl_album_tip_content.setVisibility(View.GONE);
                } else if (((MyGridView) parent).isOnMeasure == false) {
                    holder.rl_album_tip_content.setVisibility(View.VISIBLE);
                    holder.iv_album_delete.setVisibility(View.VISIBLE);
                    // The position is stored on the view and read back at click time, because
                    // recycled cells get a new listener and tag on each bind.
                    holder.iv_album_delete.setTag(position);
                    holder.iv_album_delete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            PhotoItem item = (PhotoItem) getItem(position);
                            // The photo is removed from the adapter and from imagelist, then one
                            // slot is freed and adding is re-enabled.
                            removeItem(position);
                            count++;
                            isCanAdd = true;
                            imagelist.remove(item);
                        }
                    });

                    PhotoItem item = (PhotoItem) getItem(position);
                    holder.iv_image.setTag(item.getPath());

                    // A photo ID of 0 marks a file path, such as a camera shot, which is loaded
                    // through the file cache. Any other ID fetches the MediaStore MINI_KIND
                    // thumbnail and keeps it on the item.
                    if (item.getPhotoID() == 0) { // 相册之外的图片
                        fileBitmapMemoryCache.loadBitmap((String) holder.iv_image.getTag(), holder.iv_image);
                    } else { // 相册的图片
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mcontext.getContentResolver(), item.getPhotoID(),
                                MediaStore.Images.Thumbnails.MINI_KIND, null);
                        item.setBitmap(bitmap);
                        holder.iv_image.setImageBitmap(bitmap);
                    }
                }
            }

            return contentView;
        }

        class Holder {

            ImageView iv_image;
            // 展示添加图片的提示信息
            TextView tv_album_tip;
            RelativeLayout rl_album_tip_content;
            // 添加照片布局
            LinearLayout ll_imageContent;
            ImageView iv_album_delete;

            public Holder(View v) {
                ll_imageContent = (LinearLayout) v.findViewById(R.id.ll_album_imageContent);
                iv_image = (ImageView) v.findViewById(R.id.iv_album_image);
                rl_album_tip_content = (RelativeLayout) v.findViewById(R.id.rl_album_tip_content);

                // The image is a columnWidth square. The tip layout takes the same height and
                // wraps its width.
                LayoutParams params = new LayoutParams(columnWidth, columnWidth);
                iv_image.setLayoutParams(params);

                LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, columnWidth);
                rl_album_tip_content.setLayoutParams(params2);
                iv_album_delete = (ImageView) v.findViewById(R.id.iv_album_delete);
                DebugLog.userLog("test--Holder", columnWidth + "");

            }
        }
    }

    /**
     * 本次需要上传的图片数量
     */
    private int threadcount = 0;
    private Map<Integer, String> uploadphotoURL;

    // 发布按钮的回调事件
    private void comitButtonResponse() {
        if (checkMyWriteInfo()) {
            // 在此之前应判断穿进来的图片是否是网络的图片，也就是说把本地的图片和网络地址图片等等做出区分。
            uploadphotoURL.clear();
            msgcount = 0;
            urls = "";
            threadcount = imagelist.size();

            List<String> temp = new ArrayList<String>();
            for (int i = 0; i < threadcount; i++) {
                temp.add(imagelist.get(i).getPath());
            }

            // Upload results arrive asynchronously as messages on handler and fill uploadphotoURL
            // by index.
            HttpTools.uploadPhotos(this, temp, handler, uploadphotoURL);
        }

    }

    /**
     * 检测用户写入是否完整
     * 
     * @return
     */
    private Boolean checkMyWriteInfo() {
        // Submitting needs non-blank text and at least one photo. Otherwise a toast asks the user
        // to complete the form.
        if (ed_question.getText().toString().trim().equals("") || imagelist.isEmpty()) {
            UtilTool.getInstance().showToast(this, "请完善信息，再发布");
            return false;
        }
        return true;
    }

    // 已收到的上传结果数量及拼接后的图片链接
    private int msgcount = 0;
    String urls = "";
    /**
     * Created during field initialisation with no Looper argument, so it handles messages on the
     * thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                // Only what == 3 is treated as an upload result. arg1 carries the photo index and
                // obj carries the URL string. An empty URL is counted but not stored.
                if (msg.what == 3) {
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        // 在此处应记录当前map的键,便于下次加载网络图片时，根据记录的键找到相应的map中的项。
                        int index = msg.arg1;
                        uploadphotoURL.put(index, url);
                    }
                    DebugLog.userLog(Tag, "msg.what=0x003---url=" + url);
                    // 此时应保证所有网络请求的图片消息都接收完了。
                    msgcount++;

                    // Final processing runs once, when the number of messages received equals the
                    // number of photos sent.
                    if (msgcount == threadcount) {
                        int failNum = 0;
                        Set<Entry<Integer, String>> entrySet = uploadphotoURL.entrySet();
                        for (Entry<Integer, String> entry : entrySet) {
                            String value = entry.getValue();
                            // Example: three uploads where one returns "false" give failNum 1 and
                            // urls "a|b|", trimmed to "a|b". The join order follows HashMap
                            // iteration, not the index.
                            if (value.equals("false")) {
                                failNum++;
                            } else {
                                urls += value + "|";
                            }
                        }

                        if (failNum > 0) {
                            UtilTool.getInstance().showToast(SuggestionFeedBackActi.this, failNum + "张图片上传失败");
                        }

                        // 去掉urls的|符号
                        if (urls.endsWith("|")) {
                            urls = urls.substring(0, urls.length() - 1);
                        }

                        // If every upload failed, urls stays empty and no feedback request is
                        // sent.
                        if (!TextUtils.isEmpty(urls)) {

                            // 请求发布接口
                            comitSuggestionInfo();
                        }

                    }

                }

            }

        }
    };

    private void comitSuggestionInfo() {
        String SuggestionContext = ed_question.getText().toString().trim();
        comitData(SuggestionContext, urls);
    }

    private void comitData(String context, String images) {
        RequestEntity entity = new RequestEntity();
        // Builds the post call with the current session key and user id, sending the trimmed text
        // as "context" and the joined links as "images".
        entity.setMethod("GameMember.suggestion");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("context", context);
        data.put("images", images);

        entity.setParam(data);

        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
        // Caching is turned off, so the response always comes from the network.
        request.setShouldCache(false);
        request.sendRequest(Tag, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                DebugLog.userLog(Tag, response);
                try {
                    JSONObject reObject = new JSONObject(response);
                    int retcode = reObject.getInt("ret");
                    // Only ret 0 counts as success: it shows a toast and closes the screen. Other
                    // codes are ignored without a message.
                    switch (retcode) {
                    case 0:
                        UtilTool.getInstance().showToast(SuggestionFeedBackActi.this, "提交成功");
                        finish();
                        break;

                    default:
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.userLog("volley", error.getMessage());
                // Only a missing connection produces a toast. Other Volley errors are just logged.
                if (error instanceof NoConnectionError) {
                    UtilTool.getInstance().showToast(SuggestionFeedBackActi.this, "当前网络连接异常");
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The managed list replaces imagelist entirely, and the free slots are recomputed from its
        // size. Example: 2 photos returned give count 1 and adding enabled.
        if (requestCode == TURN2MANAGEPHOTOS && resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PhotoItem> photos = (List<PhotoItem>) data.getExtras().getSerializable("managephotos");
            imagelist.clear();
            if (photos.size() < 3) {
                isCanAdd = true;
                count = 3 - photos.size();
            } else {
                isCanAdd = false;
                count = 0;
            }
            imagelist.addAll(0, photos);
            imageGridAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String fileName = AddMorePhotos.getFileName();
            File f = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "/Elite_photos/" + "/" + fileName + ".jpg");
            PhotoItem photoItem = new PhotoItem(0, f.getPath());
            photoItem.setSelect(true);
            count--;
            isCanAdd = count > 0;
            imageGridAdapter.addItem(photoItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_userfeedback_back:
            finish();
            break;
        case R.id.tv_comit_suggestionfeedback: // 提交
            // A user who is not logged in is sent to the login screen, and nothing is uploaded.
            boolean isLogin = UserManager.getIntance().checkIsLogin();
            if (!isLogin) {
                Intent intent = new Intent(SuggestionFeedBackActi.this, Login.class);
                startActivity(intent);
                break;
            } else {
                comitButtonResponse();
            }

            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Only a tap on the last cell while slots remain opens the popup, which receives the
        // number of photos still allowed. With three photos, isCanAdd is false, so tapping the
        // last photo does nothing here.
        if (position == imageGridAdapter.getCount() - 1 && isCanAdd) {
            AddMorePhotos = new AddMorePhotosPopupwindow(this, count);
            KeyBoardUtils.hideSoftKeyboard(this);
            AddMorePhotos.showDialog(view);
        }
    }

}
