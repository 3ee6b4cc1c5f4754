/*
 * Lets a signed-in user publish an activity: they fill four text fields, pick start and end times
 * from a shared popup picker, and choose a cover image that goes through a crop step. Publishing
 * first validates the input, then shows a progress overlay and starts the cover upload. The upload
 * result comes back to the handler, which builds the cover URL string and sends a POST request. A
 * successful response returns a GameInfo to the caller through setResult and closes the screen.
 * Every failure path goes through publishFailed, which lets the user try again. The start and end
 * times are kept in seconds, and the pickers, the validation and the request all read them.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.prickphotos.BitmapOptionUtil;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.GetPictureForCoverTool;
import com.example.callteacherapp.tool.HttpTools;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.view.timePicker.TimePopupWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles clicks for all of its own views in one switch; the layout views are looked up in
 * initView and must exist before addListener or initData runs.
 */
public class PublishActionAty extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PublishActionAty.class.getSimpleName();
    private GetPictureForCoverTool getPictureForCoverTool;
    private ScreenInfo screenInfo;
    private TimePopupWindow timeOptions;

    private ImageView backImg;
    private Button btn_publish;

    private EditText ed_allover;
    private EditText ed_notify;
    private EditText ed_position;
    private EditText ed_title;
    private ImageView iv_action_coverSetting;
    private ScrollView publiaction_scrollview;
    private TextView tv_begintime;
    private TextView tv_endtime;
    private TextView tv_title;
    private LinearLayout ll_publish_action_tip;
    private TextView tv_publish_action_tip;
    private LinearLayout ll_showpublishaction_progress;
    private ImageView iv_publishprogress_animotion;
    private AnimationDrawable animationdrawable;
    private PhotoItem coverphoto;
    /**
     * Maps an upload index (Message.arg1) to the URL the upload returned, where the text "false"
     * marks a failed upload; it is cleared at the start of each publish attempt.
     */
    private Map<Integer, String> uploadphotoURL;
    private boolean isCanAdd;
    private String initStartDateTime = "";
    private String initEndDateTime = "";
    private int threadcount = 0;
    /**
     * Cover URLs joined by "|" from upload results; it is reset for each attempt, sent as the
     * request's cover field and copied into the returned GameInfo.
     */
    String urls = "";
    // 活动结束和活动开始时间
    private long actionStart_T = 0l;
    /**
     * Both values are Unix seconds, not milliseconds; the pickers keep actionend_T from falling
     * behind actionStart_T.
     */
    private long actionend_T = 0l;
    private int msgcount = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The order matters: initView fills the view fields that addListener and initData use, and
        // initpickView creates timeOptions, which the time views' click handlers need.
        setContentView(R.layout.activity_publish_action);
        initView();
        addListener();
        initData();
        initpickView();
    }

    @Override
    protected void initView() {
        super.initView();
        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
        tv_title = (TextView) findViewById(R.id.back_title_header_title_text);
        publiaction_scrollview = (ScrollView) findViewById(R.id.publiaction_scrollview);
        ed_title = (EditText) findViewById(R.id.ed_publishaction_title);
        ed_allover = (EditText) findViewById(R.id.ed_publiaction_allover);
        ed_notify = (EditText) findViewById(R.id.ed_publiaction_notify);
        ed_position = (EditText) findViewById(R.id.ed_publiaction_position);
        tv_begintime = (TextView) findViewById(R.id.tv_publiaction_begintime);
        tv_endtime = (TextView) findViewById(R.id.tv_publiaction_endtime);
        btn_publish = (Button) findViewById(R.id.btn_publish);

        // 设置初始时间
        tv_begintime.setText(initStartDateTime);
        tv_endtime.setText(initEndDateTime);

        iv_action_coverSetting = (ImageView) findViewById(R.id.iv_action_coverSetting);
        ll_publish_action_tip = (LinearLayout) findViewById(R.id.ll_publish_action_tip);
        ll_showpublishaction_progress = (LinearLayout) findViewById(R.id.ll_showpublishaction_progress);
        iv_publishprogress_animotion = (ImageView) findViewById(R.id.iv_publishprogress_animotion);
        // The ImageView's drawable must be an AnimationDrawable in the layout, or this cast throws
        // ClassCastException.
        animationdrawable = (AnimationDrawable) iv_publishprogress_animotion.getDrawable();
        tv_publish_action_tip = (TextView) findViewById(R.id.tv_publish_action_tip);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title.setText("发布活动");
        isCanAdd = true;
        uploadphotoURL = new HashMap<Integer, String>();
        screenInfo = new ScreenInfo(this);
        getPictureForCoverTool = new GetPictureForCoverTool(this);
        // Both panels start hidden, because backfun and publishAcitionFun decide what to do from
        // their visibility.
        ll_publish_action_tip.setVisibility(View.GONE);
        ll_showpublishaction_progress.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        // Defaults to one hour from now, e.g. 10:00 becomes 11:00 (3,600,000 ms later); dividing
        // by 1000 gives the seconds that timeStamp2Date and the request use.
        long time = calendar.getTimeInMillis() + 1000 * 60 * 60;
        actionStart_T = actionend_T = time / 1000;
        String dateTime = TimeTools.timeStamp2Date(time / 1000 + "", "yyyy-MM-dd HH:mm");
        tv_begintime.setText(dateTime);
        tv_endtime.setText(dateTime);
    }

    @Override
    protected void addListener() {
        super.addListener();
        backImg.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        tv_begintime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        findViewById(R.id.iv_publish_actionCancle).setOnClickListener(this);
        ll_publish_action_tip.setOnClickListener(this);
        ll_showpublishaction_progress.setOnClickListener(this);
        iv_action_coverSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_header_back_img:
                // 返回
                backfun();
                break;
            case R.id.btn_publish:
                // The keyboard is closed through ed_title before a request or the time popup takes
                // over the screen.
                if (ed_title != null) {
                    KeyBoardUtils.closeKeybord(ed_title, this);
                }
                // 发布活动
                publishAcitionFun();
                break;
            case R.id.tv_publiaction_begintime:
                if (ed_title != null) {
                    KeyBoardUtils.closeKeybord(ed_title, this);
                }
                // 活动开始时间
                pickStartTime(v);
                break;
            case R.id.tv_publiaction_endtime:
                if (ed_title != null) {
                    KeyBoardUtils.closeKeybord(ed_title, this);
                }
                // 活动结束时间
                pickEndTime(v);
                break;
            case R.id.iv_action_coverSetting:
                // The chosen image comes back through onActivityResult with request code 17, then
                // goes to the crop step.
                getPictureForCoverTool.showWindow(v);
                break;
            // Clicks on the tip bar and on the progress overlay are registered but fall through to
            // default and do nothing; only this cancel icon hides the tip.
            case R.id.iv_publish_actionCancle:
                ll_publish_action_tip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 点击返回键 分情况处理
     */
    private void backfun() {
        // While the progress overlay is visible a publish is in flight, so the user has to confirm
        // before leaving; otherwise the screen closes at once.
        if (ll_showpublishaction_progress.getVisibility() == View.VISIBLE) {
            PublicAsksDialog asksDialog = new PublicAsksDialog(PublishActionAty.this, "活动正在发布，是否确认返回？");
            asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

                @Override
                public void OnComfortBtnClick() {
                    finish(false);
                }
            });
        } else {
            finish(false);
        }
    }

    /**
     * 发布活动判断条件
     */
    private void publishAcitionFun() {
        // 判断网络
        if (!NetworkUtil.isNetworkConnected()) {
            // The tip hides itself after 2000 ms, through handler message 17.
            listTipShow("网络连接异常，请检查网络连接", 2000);
            return;
        }
        if (ll_publish_action_tip.getVisibility() == View.VISIBLE) {
            ll_publish_action_tip.setVisibility(View.GONE);
        }
        // checkMyWriteInfo returns true only when coverphoto is set, so a passing check always
        // leads to a cover upload.
        if (checkMyWriteInfo()) {
            ll_showpublishaction_progress.setVisibility(View.VISIBLE);
            animationdrawable.start();
            // The button stays disabled until publishFailed enables it again or the screen closes
            // on success, which blocks a second, parallel publish.
            btn_publish.setEnabled(false);
            // Clearing both results here stops upMyCover from counting entries or URLs left over
            // from an earlier failed attempt.
            uploadphotoURL.clear();
            urls = "";
            List<String> temp = new ArrayList<String>();
            // 上传活动封面
            if (coverphoto != null) {
                temp.add(coverphoto.getPath());
                // The upload result is handled when the handler receives what 3: upMyCover reads
                // arg1 as the index and obj as the URL.
                HttpTools.uploadPhotos(this, temp, handler, uploadphotoURL);
            }
        }
    }

    /**
     * 开始时间
     *
     * @param v
     */
    private void pickStartTime(View v) {
        // One popup is shared by both time fields, so each opening replaces the listener with the
        // one for the field that was tapped.
        timeOptions.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                long time = calendar.getTimeInMillis();
                // A picked time must be later than one hour from the moment of selection, not from
                // when the screen opened.
                boolean pickTime = checkPickTime(time);
                if (!pickTime) {
                    UtilTool.getInstance().showToast(PublishActionAty.this, "活动时间须晚于当前一小时");
                } else {
                    actionStart_T = time / 1000;
                    String dateTime = TimeTools.timeStamp2Date(time / 1000 + "", "yyyy-MM-dd HH:mm");
                    tv_begintime.setText(dateTime);
                    // The end time is pushed forward so it is never before the start, e.g. start
                    // 15:00 with end 12:00 sets end to 15:00 as well.
                    if (actionStart_T > actionend_T) {
                        actionend_T = actionStart_T;
                        tv_endtime.setText(dateTime);
                    }
                }

            }
        });
        Calendar calendar = Calendar.getInstance();
        // The wheel opens at now plus one hour, the earliest time checkPickTime can accept.
        long time = calendar.getTimeInMillis() + 1000 * 60 * 60;
        calendar.setTimeInMillis(time);
        timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0, calendar.getTime());

    }

    /**
     * 结束时间
     *
     * @param v
     */
    private void pickEndTime(View v) {
        timeOptions.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                long time = calendar.getTimeInMillis();
                boolean pickTime = checkPickTime(time);
                if (!pickTime) {
                    UtilTool.getInstance().showToast(PublishActionAty.this, "活动时间须晚于当前一小时");
                } else if (time / 1000 < actionStart_T) {
                    UtilTool.getInstance().showToast(PublishActionAty.this, "活动结束时间不内早于开始时间");
                } else {
                    actionend_T = time / 1000;
                    String dateTime = TimeTools.timeStamp2Date(time / 1000 + "", "yyyy-MM-dd HH:mm");
                    tv_endtime.setText(dateTime);
                }

            }
        });
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis() + 1000 * 60 * 60;
        calendar.setTimeInMillis(time);
        timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0, calendar.getTime());
    }

    /**
     * 判断选择的开始时间结束时间是否符合要求
     *
     * @param time
     * @return
     */
    private boolean checkPickTime(long time) {
        Calendar calendar = Calendar.getInstance();
        // The comparison is strict, so a time exactly one hour from now is rejected.
        long currenttime = calendar.getTimeInMillis() + 1000 * 60 * 60;
        return time > currenttime;

    }

    /**
     * 时间选择器
     */
    private void initpickView() {
        timeOptions = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        // 时间转轮
        Calendar calendar = Calendar.getInstance();
        timeOptions.setTime(calendar.getTime());
        timeOptions.setFocusable(true);
        int year = calendar.get(Calendar.YEAR);
        // The picker's years run from the current year to five years after it.
        timeOptions.setRange(year, year + 5);
    }

    /**
     * 设置提示
     *
     * @param string
     */
    private void listTipShow(String string, long showTime) {
        // A null string leaves the tip text unchanged, but the hide timer is still reset.
        if (string != null) {
            ll_publish_action_tip.setVisibility(View.VISIBLE);
            tv_publish_action_tip.setText(string);
        }
        // Removing any pending message 17 keeps an earlier timer from hiding this new tip too
        // soon.
        handler.removeMessages(17);
        // 当为0时不进入handler消息队列
        if (showTime != 0) {
            handler.sendEmptyMessageDelayed(17, showTime);
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ed_title != null) {
            KeyBoardUtils.closeKeybord(ed_title, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the crop output file for the cover when the screen is destroyed.
        getPictureForCoverTool.deleteCropCover();
    }

    /**
     * The handler is created with no Looper argument during field initialisation on the UI thread,
     * so its messages run on the UI thread and can change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                // Message 3 carries a cover upload result; message 17 is the delayed hiding of the
                // tip from listTipShow.
                if (msg.what == 3) {
                    upMyCover(msg);
                } else if (msg.what == 17) {
                    ll_publish_action_tip.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 判断基本信息是否填写完整,若是没有活动封面发出提示->请上传封面
     *
     * @return
     */
    private Boolean checkMyWriteInfo() {
        Boolean falg = false;
        String allover = ed_allover.getText().toString().trim();
        String notify = ed_notify.getText().toString().trim();
        String position = ed_position.getText().toString().trim();
        String title = ed_title.getText().toString().trim();
        // All four fields are trimmed, so input made only of spaces counts as empty.
        if (allover.equals("") || notify.equals("") || position.equals("") || title.equals("")) {
            UtilTool.getInstance().showToast(this, "请完善信息，再发布");
        } else {
            falg = true;
        }
        // The checks run in order (missing text, missing cover, end before start), and only the
        // first problem found is shown.
        if (falg) {
            if (coverphoto == null) {
                UtilTool.getInstance().showToast(this, "请上传活动封面");
                falg = false;
            } else if (actionend_T < actionStart_T) {
                UtilTool.getInstance().showToast(this, "活动结束时间不内早于开始时间");
                falg = false;
            }
        }
        return falg;
    }

    /**
     * 活动提交
     */
    private void comit() {
        String allover = ed_allover.getText().toString().trim();
        String notify = ed_notify.getText().toString().trim();
        String position = ed_position.getText().toString().trim();
        String title = ed_title.getText().toString().trim();
        // Game type 3 is hard-coded here and again in the GameInfo built from the response; the
        // field order is passed as it stands, so ed_allover goes out as limit_num and ed_notify as
        // introduce.
        publishAction(3, title, position, actionStart_T, actionend_T, allover, notify, urls);
    }

    private void publishAction(int game_type, String title_name, String address, long s_time, long e_time, String limit_num,
                               String introduce, String cover) {
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameCoacher.coacher_manageCompetition");
        // getUserInfo() must return a user here, or building the uid throws a
        // NullPointerException.
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("title_name", title_name);
        data.put("address", address);
        data.put("s_time", s_time);
        data.put("e_time", e_time);
        data.put("limit_num", limit_num);
        data.put("introduce", introduce);
        data.put("cover", cover);
        data.put("game_type", game_type);
        entity.setParam(data);
        HashMap<String, String> expandParams = new HashMap<String, String>();
        // The action name travels as an extra parameter beside the method name in the entity.
        expandParams.put("act", "add_activity");
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity,
                expandParams);
        // Caching is turned off so that every publish really reaches the server.
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ll_publish_action_tip.getVisibility() == View.VISIBLE) {
                    ll_publish_action_tip.setVisibility(View.GONE);
                }
                DebugLog.userLog(TAG, response);
                parserResponseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.userLog("volley", error.getMessage());
                // A time of 0 keeps the network error tip on screen until the user dismisses it.
                publishFailed("网络请求异常，请检查网络连接", 0);
            }
        });
    }

    /**
     * 解析返回数据
     *
     * @param res
     */
    private void parserResponseData(String res) {
        JsonParser parser = new JsonParser();
        if (res != null && !res.equals("")) {
            JsonObject object;
            try {
                // The cast throws for a JSON array or primitive; a missing ret or id throws a
                // NullPointerException. The catch below turns both into a parse-failure message.
                object = (JsonObject) parser.parse(res);
                if (object != null) {
                    int resultCode = object.get("ret").getAsInt();
                    // ret 0 means success. The caller gets the published activity, with the returned
                    // id as its sys_id.
                    if (resultCode == 0) {
                        UtilTool.getInstance().showToast(PublishActionAty.this, "活动发布成功");
                        GameInfo actionInfo = new GameInfo();
                        int sys_id = object.get("id").getAsInt();
                        actionInfo.setSys_id(sys_id);
                        actionInfo.setTitle_name(ed_title.getText().toString().trim());
                        actionInfo.setCover(urls);
                        actionInfo.setS_time(actionStart_T);
                        actionInfo.setE_time(actionend_T);
                        actionInfo.setGame_type(3);
                        Intent intent = new Intent();
                        intent.putExtra("actionInfo", actionInfo);
                        // The result is set before finish so that the calling screen receives the
                        // new activity.
                        setResult(RESULT_OK, intent);
                        animationdrawable.stop();
                        ll_showpublishaction_progress.setVisibility(View.GONE);
                        // 发布后直接关闭界面
                        finish(false);
                    } else {
                        publishFailed("活动发布失败", 2000);
                    }
                }
            } catch (Exception e) {
                DebugLog.userLog(TAG, e.getMessage());
                publishFailed("活动发布失败，数据解析异常", 2000);
            }
        } else {
            publishFailed("活动发布失败", 2000);
        }
    }

    /**
     * Stops the progress animation and lets the user publish again, showing tip for time ms.
     */
    private void publishFailed(String tip, int time) {
        animationdrawable.stop();
        ll_showpublishaction_progress.setVisibility(View.GONE);
        btn_publish.setEnabled(true);
        // The button text stays as the retry label for later attempts too.
        btn_publish.setText("重新发布");
        listTipShow(tip, time);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key is consumed and goes through backfun, so an in-flight publish
            // also asks for confirmation here.
            case KeyEvent.KEYCODE_BACK:
                backfun();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理封面上传结果
     *
     * @param msg
     */
    private void upMyCover(Message msg) {
        String url = (String) msg.obj;
        // A null or empty URL is not stored; if nothing is stored at all, urls stays empty and the
        // publish fails below.
        if (!TextUtils.isEmpty(url)) {
            int index = msg.arg1;
            uploadphotoURL.put(index, url);
        }
        int failNum = 0;
        Set<Map.Entry<Integer, String>> entrySet = uploadphotoURL.entrySet();
        for (Map.Entry<Integer, String> entry : entrySet) {
            String value = entry.getValue();
            // The text "false" marks a failed upload; one failure fails the whole publish.
            if (value.equals("false")) {
                failNum++;
            } else {
                // Each URL gets a trailing "|" that is removed below, e.g. "a" becomes "a|" and
                // then "a", and "a","b" becomes "a|b".
                urls += value + "|";
            }
        }
        if (failNum > 0) {
            // 上传失败，停止动画、隐藏动画布局
            publishFailed("活动发布异常，图片上传失败", 0);
        } else {
            if (urls.endsWith("|")) {
                urls = urls.substring(0, urls.length() - 1);
            }
            if (!TextUtils.isEmpty(urls)) {
                // The activity is sent only after the cover URL exists, so the request always
                // carries the uploaded cover.
                comit();
            } else {
                publishFailed("活动发布异常，图片上传失败", 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择相册或拍照后进行裁剪
                case 17:
                    // 进入裁剪页面
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // The crop is 2:1, with screen width by half the screen width, e.g. 1080 by
                    // 540, and it returns with request code 34.
                    intent.putExtra("aspectX", 2);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", screenInfo.getWidth());
                    intent.putExtra("outputY", screenInfo.getWidth() / 2);
                    intent.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, GetPictureForCoverTool.imageUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, 34);
                    break;
                case 34:
                    try {
                        File file = new File(new URI(GetPictureForCoverTool.imageUri.toString()));
                        // One PhotoItem is reused, so choosing a new cover replaces the path that
                        // will be uploaded.
                        if (coverphoto == null) {
                            coverphoto = new PhotoItem();
                        }
                        // The bitmap is decoded down to screen size only for the preview; the
                        // upload uses the file path.
                        Bitmap b = BitmapOptionUtil.decodeSampledBitmapFromSDcard(file.getPath(), screenInfo.getWidth(),
                                screenInfo.getHeight());
                        coverphoto.setPath(file.getPath());
                        iv_action_coverSetting.setImageBitmap(b);

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
