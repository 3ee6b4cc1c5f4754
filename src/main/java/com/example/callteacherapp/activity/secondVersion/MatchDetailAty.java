/*
 * Shows one match's details and lets the user sign up for it. onCreate reads the GameInfo passed
 * in the intent, fills the header and a provisional sign-up button from it, then calls
 * requestGameDetailInfo. On success, parserResponseData replaces that GameInfo, stores the stage
 * arrays, photos and the sign-up flag, and updateUI draws the cover, text and the horizontal stage
 * timeline. onClick routes taps to the photo and result screens or to the sign-up flow, which
 * depends on the game type. onActivityResult marks the button as signed up once an enrolment
 * screen reports success.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.GamePhotosShowActivity;
import com.example.callteacherapp.activity.GameResultActivity;
import com.example.callteacherapp.activity.LeaderJoinGameActi;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.UserJoinGameActivity;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.GamePhoto;
import com.example.callteacherapp.entity.GameResult;
import com.example.callteacherapp.entity.LeadListInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.PassWordEditDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.ListView_notScroll;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MatchDetailAty extends BaseActivity implements View.OnClickListener {


    /**
     * Used as the tag for the network request, the image load and the error helper, so they can
     * all be matched to this screen.
     */
    public static final String TAG = MatchDetailAty.class.getSimpleName();
    /**
     * The single request code shared by both enrolment screens (UserJoinGameActivity and
     * LeaderJoinGameActi), so onActivityResult handles them the same way.
     */
    public static final int ENROLL_REQUEST = 0x11;
    private List<GamePhoto> gamePhotos;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1 in Calendar, so it maps to index 0,
     * "星期日", and Saturday (7) maps to index 6.
     */
    private String[] weekdays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private ScreenInfo screenInfo;
    private ImageView backImg;
    private TextView title;
    private LinearLayout ll_gd_rootview, ll_gd_infocontent;
    private ImageView coverImg;
    private TextView matchDescText;
    private LinearLayout matchProgressContainor;
    private HorizontalScrollView matchProgressView;
    private TextView matchAddressText;
    private TextView matchSupplementaryInfo;
    private Button matchSignUpBtn;
    private LinearLayout matchPhotosContainor;
    private LinearLayout matchResultContainor;
    private ListView_notScroll mListView_notScroll;
    /**
     * Starts as the object passed in the intent and is replaced by the server copy in
     * parserResponseData only when the sys_id matches; initView, initData and onClick all read it.
     */
    private GameInfo mGameInfo = null;
    private LinearLayout ll_join_detail;
    private leaderInfoAdapter mAdapter;
    private List<LeadListInfo> leadlist;
    private LoseNet_ShowViewTool loseNet_ShowViewTool;

    @Override
    protected void onCreate(Bundle arg0) {
        // mGameInfo must be read from the extras before initView and initData, because both
        // dereference it. The views must exist before addListener and before the request, whose
        // callbacks touch them.
        super.onCreate(arg0);
        setContentView(R.layout.activity_gamedetail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mGameInfo = (GameInfo) bundle.get("gameinfo");
        }
        screenInfo = new ScreenInfo(this);
        loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
        initView();
        initData();
        addListener();

        requestGameDetailInfo();
    }

    /**
     * 请求赛事详情信息
     *
     */
    private void requestGameDetailInfo() {
        // Continues only when CheckNetState returns true for the content and root layouts;
        // otherwise no request is sent here.
        boolean netState = loseNet_ShowViewTool.CheckNetState(ll_gd_infocontent, ll_gd_rootview);
        if (netState) {
            RequestEntity entity = new RequestEntity();
            entity.setMethod("GameCoacher.Competition");
            entity.setSession_key(UserManager.getIntance().getUserSessionKey());
            entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
            // The method name and the expandParams act / competition_id pair together select the
            // competition-info call on the server; the id comes from the GameInfo passed in.
            entity.setParam(0);
            HashMap<String, String> expandParams = new HashMap<String, String>();
            expandParams.put("act", "get_Competition_info");
            expandParams.put("competition_id", mGameInfo.getSys_id() + "");

			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(1, entity, expandParams);
			// Caching is off, so every load, including a retry from the reload button, goes to the
			// server.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
                            loseNet_ShowViewTool.closeDilog();
                            // Content left GONE by an earlier failed load is shown again with
                            // resetView before the new data is parsed into it.
                            if (ll_gd_infocontent.getVisibility() == View.GONE) {
                                loseNet_ShowViewTool.resetView(ll_gd_infocontent, ll_gd_rootview);
                            }
                            parserResponseData(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

                            // dataLoadFail runs before the error is logged and classified, so the
                            // screen switches to its failure state even when the error has no
                            // message.
                            loseNet_ShowViewTool.dataLoadFail(ll_gd_infocontent, ll_gd_rootview);
							if(error.getMessage()!=null) {
								DebugLog.userLog("Volley",error.getMessage());
							}
							NetWorkErrorHelper.matchNetworkError(error, MatchDetailAty.this, TAG);
						}
					}

			);

		}
	}

	/**
	 * Parallel arrays, parsed in parserResponseData and read in updateUI: stage i has name
	 * jNameArray[i] and timestamp jDateArray[i], which addGameProgress treats as seconds.
	 */
	private String[] jNameArray;
	private  long[] jDateArray;
	/**
	 * 解析返回的数据
	 *
	 * @param response
	 */
	private void parserResponseData(String response){
		// An empty or null body is ignored, leaving the screen as initData set it.
		if(response ==null ||response.equals("")){
			return;
		}
		try {
			JsonParser parser = new JsonParser();
			Gson g = new Gson();
			JsonObject element = (JsonObject) parser.parse(response);
			// Only ret == 0 is handled; any other code falls through with no UI change and no
			// message.
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				JsonObject data=element.get("data").getAsJsonObject();
				JsonObject info=data.get("info").getAsJsonObject();

				// The leader list is read from the top-level object, not from data. A missing or
				// non-array value just adds no rows.
				JsonElement mlistele = element.get("list");
				if (mlistele != null) {
					if(mlistele.isJsonArray()) {
						JsonArray leadinfo = mlistele.getAsJsonArray();
						for (int i = 0; i < leadinfo.size(); i++) {
							LeadListInfo leadListInfo =  g.fromJson(leadinfo.get(i), LeadListInfo.class);
							if (leadListInfo != null) {
								// Rows are appended to the adapter; nothing here clears it first.
								mAdapter.addItem(leadListInfo);
							}
						}
					}

				}

				//报名团队列表没有数据，隐藏报名团队
				if(mAdapter.getCount()==0){
					ll_join_detail.setVisibility(View.GONE);
				}

				Type gameType = new TypeToken<GameInfo>() {}.getType();
				GameInfo gameInfo = g.fromJson(info, gameType);
				// The parsed GameInfo is kept only if it describes the same sys_id as the one
				// passed in; otherwise the intent's copy stays in use.
				if(gameInfo!=null && gameInfo.getSys_id()==mGameInfo.getSys_id()){
					mGameInfo=gameInfo;
				}

				// arrange is a JSON object stored as a string inside info, so it is parsed a
				// second time to reach jdate and jname.
				String arrange = info.get("arrange").getAsString();
				JsonObject a = (JsonObject) parser.parse(arrange);

				JsonElement jDate = a.get("jdate");
				JsonElement jName = a.get("jname");

				 jDateArray = g.fromJson(jDate,long[].class);
			     jNameArray = g.fromJson(jName, String[].class);

                JsonArray photos=data.get("photo").getAsJsonArray();
				Type gameThotoType = new TypeToken<List<GamePhoto>>() {}.getType();
				// Gson builds a List target as an ArrayList, which onClick's cast to ArrayList
				// depends on when the photos are put in a Bundle.
				gamePhotos =  g.fromJson(photos, gameThotoType);

				// The sign-up flag is read from the top-level object; "yes" means the user can
				// still sign up, and any other value is shown as already signed up.
				String singnup = element.get("signup").getAsString();

				// 赛事已结束或报名已截止时不可报名，否则按服务器返回的报名状态显示
				String unSingupMsg=null;
				// The end time is checked first, so a match whose end has passed shows "赛事已过期"
				// even though its start time has also passed.
				if(TimeTools.checkTimeIsPass(mGameInfo.getE_time())){
					unSingupMsg="赛事已过期";
				}
				else if( TimeTools.checkTimeIsPass(mGameInfo.getS_time()) ){
					unSingupMsg="报名已截止";
				}
				// Only this branch sets visibility. The other two rely on initData having already
				// made the button VISIBLE.
				if(unSingupMsg!=null) {
					matchSignUpBtn.setVisibility(View.VISIBLE);
					matchSignUpBtn.setEnabled(false);
					matchSignUpBtn.setText(unSingupMsg);
				}
				else if(singnup.equals("yes")){
					matchSignUpBtn.setEnabled(true);
					matchSignUpBtn.setText("报名");
				}
				else{
					matchSignUpBtn.setEnabled(false);
					matchSignUpBtn.setText("已报名");
				}

				// Runs last, so the timeline sees the new jDateArray / jNameArray and the replaced
				// mGameInfo.
				updateUI();

			}
		}catch (Exception e){
			// Any parse or cast failure, such as a missing key, ends here. Leader rows added
			// before the failure remain in the adapter.
			DebugLog.userLog("exception", e.getMessage());
		}
	}

	@Override
    protected void initView() {
        super.initView();
        backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        coverImg = (ImageView) findViewById(R.id.iv_gd_cover);
        matchDescText = (TextView) findViewById(R.id.tv_gd_brief);
        matchProgressView = (HorizontalScrollView) findViewById(R.id.hsv_gd_gamearrang);
        matchProgressContainor = (LinearLayout) findViewById(R.id.ll_gd_arrangContent);

        matchAddressText = (TextView) findViewById(R.id.tv_gd_position);
        matchSupplementaryInfo = (TextView) findViewById(R.id.matchSupplementaryInfo);
        matchSignUpBtn = (Button) findViewById(R.id.btn_enroll_game);
        matchPhotosContainor = (LinearLayout) findViewById(R.id.ll_gd_photos);
        matchResultContainor = (LinearLayout) findViewById(R.id.ll_gd_result);
        mListView_notScroll = (ListView_notScroll) findViewById(R.id.listview_gamedetail);
        ll_join_detail = (LinearLayout) findViewById(R.id.ll_joindetail);
        ll_gd_rootview = (LinearLayout) findViewById(R.id.ll_gd_rootview);
        ll_gd_infocontent = (LinearLayout) findViewById(R.id.ll_gd_infocontent);

        // Type 1 shows the list of signed-up leaders; every other type hides it.
        if(mGameInfo.getGame_type()==1){
            ll_join_detail.setVisibility(View.VISIBLE);
        }
        else{
            ll_join_detail.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        title.setText(mGameInfo.getTitle_name());

        leadlist = new ArrayList<LeadListInfo>();
        mAdapter = new leaderInfoAdapter(this);
        // The adapter is attached empty here and is filled later, when parserResponseData calls
        // addItem.
        mListView_notScroll.setAdapter(mAdapter);

//        1：  赛事还未开始，显示正常报名
//        2：  不管是否已经报名，如果赛事已经結束，则显示 已过期
//        3： 　如果赛事还未開始，但报名已结束，則显示 报名截止

        String unSingupMsg=null;
        // Same time rules as in parserResponseData, applied to the intent's GameInfo so the button
        // is correct before the server responds.
        if(TimeTools.checkTimeIsPass(mGameInfo.getE_time())){
            unSingupMsg="赛事已过期";
        }
        else if( TimeTools.checkTimeIsPass(mGameInfo.getS_time()) ){
            unSingupMsg="报名已截止";
        }
        if(unSingupMsg!=null) {
            matchSignUpBtn.setVisibility(View.VISIBLE);
            matchSignUpBtn.setEnabled(false);
            matchSignUpBtn.setText(unSingupMsg);
        }
        else {
            matchSignUpBtn.setVisibility(View.VISIBLE);
            matchSignUpBtn.setEnabled(true);
            matchSignUpBtn.setText("报名");
        }
    }


    @Override
    protected void addListener() {
        super.addListener();
        backImg.setOnClickListener(this);
        matchPhotosContainor.setOnClickListener(this);
        matchResultContainor.setOnClickListener(this);
        matchSignUpBtn.setOnClickListener(this);
        // Each row opens GameEnrollDetailActivity with that row's signup_photo; the position
        // indexes straight into mAdapter.
        mListView_notScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MatchDetailAty.this, GameEnrollDetailActivity.class);
                intent.putExtra("signup_photo", ((LeadListInfo) mAdapter.getItem(position)).getSignup_photo());
                MatchDetailAty.this.startActivity(intent);
            }
        });
        //重新加载
        loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
            @Override
            public void onLoadAgainClick() {
                // Retrying repeats the whole request and parse, so a second success appends
                // leaders and timeline stages again.
                requestGameDetailInfo();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_gd_photos:
                // Null means the detail response has not been parsed yet, or had no photo data;
                // either way only a toast is shown.
                if(gamePhotos == null || gamePhotos.size()==0){
                    UtilTool.getInstance().showToast(this,"尚未有图片集");
                    return;
                }
                Intent intent2 = new Intent(this, GamePhotosShowActivity.class);
                Bundle bundle=new Bundle();
                // The list goes inside a nested Bundle under "photo", and that Bundle is the
                // "mphotos" extra, so the receiver must unwrap both keys.
                bundle.putSerializable("photo", (ArrayList<? extends Serializable>) gamePhotos);
                intent2.putExtra("mphotos", bundle);
                startActivity(intent2);
                break;
            case R.id.ll_gd_result:
                List<GameResult> gameResult = mGameInfo.getGameResult();
                if(gameResult==null || gameResult.size()==0){
                    UtilTool.getInstance().showToast(this,"尚未有比赛结果");
                    return;
                }
                Intent intent3 = new Intent(this, GameResultActivity.class);
                Bundle bundle2=new Bundle();
  			    bundle2.putSerializable("result", (ArrayList<? extends Serializable>) gameResult);
                intent3.putExtra("gameresult", bundle2);
                startActivity(intent3);
                break;

            case R.id.btn_enroll_game:
                // A user who is not logged in is sent to Login without a result request, so after
                // logging in the user has to tap again.
                boolean isLogin = UserManager.getIntance().checkIsLogin();
                if(!isLogin){
                    Intent intent = new Intent(this, Login.class);
                    startActivity(intent);
                    return;
                }
                // Type 2 opens UserJoinGameActivity directly; type 1 first requires a password.
                // Any other type does nothing.
                if(mGameInfo.getGame_type() == 2){
                    Intent intent1 = new Intent();
                    intent1.setClass(MatchDetailAty.this, UserJoinGameActivity.class);
                    intent1.putExtra("gameid",mGameInfo.getSys_id());
                    intent1.putExtra("gameName",mGameInfo.getTitle_name());
                    startActivityForResult(intent1, ENROLL_REQUEST);
                }
                else if(mGameInfo.getGame_type() == 1){
                    // No show call appears on the dialog here; only its confirm listener is set.
                    PassWordEditDialog editDialog = new PassWordEditDialog(this);
                    editDialog.setOnPwComfortBtnClickListener(new PassWordEditDialog.OnPwComfortBtnClickListener() {
                        @Override
                        public void OnPwComfortBtnClick(String pw) {
                            // Empty input is rejected before the comparison, so an empty stored
                            // password can never be matched.
                            if(pw.equals("")){
                                UtilTool.getInstance().showToast(MatchDetailAty.this, "输入的密码不能为空");
                            }
                            else if(!pw.equals(mGameInfo.getPassword())){
                                UtilTool.getInstance().showToast(MatchDetailAty.this, "密码错误，请重新输入");
                            }
                            else{
                                Intent intent = new Intent();
                                intent.setClass(MatchDetailAty.this, LeaderJoinGameActi.class);
                                intent.putExtra("gameid", mGameInfo.getSys_id());
                                intent.putExtra("password", pw);
                                startActivityForResult(intent, ENROLL_REQUEST);
                            }

                        }
                    });
                }
                break;
            case R.id.back_title_header_back_img:
                this.finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from either enrolment screen disables the button as "已报名". Cancels and
        // other results leave it unchanged.
        if(requestCode==ENROLL_REQUEST && resultCode == RESULT_OK){
            	matchSignUpBtn.setEnabled(false);
            	matchSignUpBtn.setText("已报名");
        }
    }

    private void updateUI(){
        if (mGameInfo != null) {
            NewImageLoadTool.imageload(this, mGameInfo.getCover(), coverImg,
                    R.drawable.sport_default, R.drawable.sport_default, TAG, screenInfo.getWidth(), screenInfo.getWidth()/2);
            matchDescText.setText(mGameInfo.getIntroduce());
            matchAddressText.setText(mGameInfo.getAddress());
            matchSupplementaryInfo.setText(mGameInfo.getRemark());

            // The stage count comes from jDateArray.length, and each jNameArray entry is read at
            // the same index.
            if(jDateArray!=null && jNameArray !=null) {
                // One stage gets type -2, with no connecting lines.
                if (jDateArray.length == 1) {
                    addGameProgress(matchProgressContainor, jDateArray[0], jNameArray[0], -2);
                } else {
                    // For several stages, the first gets -1 (left line hidden), the last gets 1
                    // (right line hidden) and the rest get 0. For three stages the types are -1,
                    // 0, 1, so the lines join into one continuous track.
                    for (int i = 0; i < jDateArray.length; i++) {
                        if (i == 0) {
                            addGameProgress(matchProgressContainor, jDateArray[i], jNameArray[i], -1);
                        } else if (i == jDateArray.length - 1) {
                            addGameProgress(matchProgressContainor, jDateArray[i], jNameArray[i], 1);
                        } else {
                            addGameProgress(matchProgressContainor, jDateArray[i], jNameArray[i], 0);
                        }
                    }
                }
            }

        }
    }

    /**
     * Rows for LeadListInfo entries; ListItemAdapter supplies the item storage and getItem.
     */
    class leaderInfoAdapter extends ListItemAdapter<LeadListInfo> {
        public leaderInfoAdapter(Context mcontext) {
            super(mcontext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row reuses the Holder stored in its tag, so findViewById and setTextColor
            // run only once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(mcontext, R.layout.new_train_organization_trainclass_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            LeadListInfo item = (LeadListInfo) getItem(position);
            if (item != null) {
                // Reuses the class-row layout: the name view shows "领队：" plus the leader, and the
                // price view shows the organisation name in gray.
                holder.tv_leadername.setText("领队：" + item.getUser());
                holder.tv_schoolname.setText(item.getOname());
            }
            return convertView;
        }

        class Holder {
            TextView tv_leadername;
            TextView tv_schoolname;

            public Holder(View v) {
                tv_leadername = (TextView) v.findViewById(R.id.train_class_name);
                tv_schoolname = (TextView) v.findViewById(R.id.train_class_price);
                tv_schoolname.setTextColor(getResources().getColor(R.color.gray808080));
            }
        }

    }


         /**
          * 流程item展示
          *
          * @param jDate           流程时间
          * @param jNamem          流程名称
          * @param type            1:后面无线， -1 前面无线，  0 首尾两端都有线，  -2 无线
          */
    private void addGameProgress(LinearLayout ll_content, long jDate, String jNamem, int type) {

        /**
         * 根据时间戳更改流程点的状态
         * 注意时间格式的匹配
         */
        Calendar myCalendar = Calendar.getInstance();
        // Builds the end of today as "year-month-day 23:59:59". Calendar.MONTH is zero-based,
        // hence +1, and no zero padding is added, so month 3 day 5 gives "-3-5". The pattern
        // "yyyy-MM-dd HH:mm:ss" passed to date2TimeStamp must accept that form.
        StringBuffer date_stb = new StringBuffer()
                .append(myCalendar.get(Calendar.YEAR)).append("-")
                .append(myCalendar.get(Calendar.MONTH) + 1).append("-")
                .append(myCalendar.get(Calendar.DAY_OF_MONTH)).append(" 23:59:59");
        String stamp = TimeTools.date2TimeStamp(date_stb.toString(), "yyyy-MM-dd HH:mm:ss");
        // The string returned by date2TimeStamp must be a plain integer, or parseLong throws;
        // nothing here catches that.
        long stamp_lg = Long.parseLong(stamp);

        // The stage timestamp is treated as seconds here, but it is compared unscaled with
        // stamp_lg further down.
        myCalendar.setTimeInMillis(jDate * 1000);
        StringBuffer gp_date = new StringBuffer()
                .append(myCalendar.get(Calendar.MONTH) + 1).append("月")
                .append(myCalendar.get(Calendar.DAY_OF_MONTH)).append("日");

        int week = myCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Gives labels like "3月5日 星期四": month and day, then the weekday name.
        gp_date.append(" ").append(weekdays[week]);

        View view_gp = View.inflate(this, R.layout.view_gameprogress, null);
        LinearLayout ll_gp_item = (LinearLayout) view_gp.findViewById(R.id.ll_gp_item);
        TextView tv_gp_title = (TextView) view_gp.findViewById(R.id.tv_gp_title);
        TextView tv_gp_timedate = (TextView) view_gp.findViewById(R.id.tv_gp_timedate);
        View v_gp_lineL = view_gp.findViewById(R.id.v_gp_lineL);
        View v_gp_lineR = view_gp.findViewById(R.id.v_gp_lineR);
        ImageView iv_gp_cup = (ImageView) view_gp.findViewById(R.id.iv_gp_cup);
        // Each stage takes a third of the screen width, so three stages fill the view and further
        // stages scroll horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenInfo.getWidth() / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ll_gp_item.setLayoutParams(params);
        ll_gp_item.setPadding(0, 20, 0, 20);
        tv_gp_title.setText(jNamem);
        tv_gp_timedate.setText(gp_date.toString());

        // The type picks which half-lines show. INVISIBLE rather than GONE keeps the cup icon
        // centred, because each hidden line still takes its space.
        switch (type) {
            case 1:
                v_gp_lineL.setVisibility(View.VISIBLE);
                v_gp_lineR.setVisibility(View.INVISIBLE);
                break;
            case 0:
                v_gp_lineL.setVisibility(View.VISIBLE);
                v_gp_lineR.setVisibility(View.VISIBLE);
                break;
            case -1:
                v_gp_lineL.setVisibility(View.INVISIBLE);
                v_gp_lineR.setVisibility(View.VISIBLE);
                break;
            case -2:
                v_gp_lineL.setVisibility(View.INVISIBLE);
                v_gp_lineR.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        // Stages dated before the end of today, including today, get orange lines and the first
        // cup icon. Later stages get gray lines, the second icon and gray text.
        if (jDate < stamp_lg) {
            v_gp_lineR.setBackgroundColor(getResources().getColor(R.color.orangefa9b47));
            v_gp_lineL.setBackgroundColor(getResources().getColor(R.color.orangefa9b47));
            iv_gp_cup.setImageResource(R.drawable.iconfont_homeuizqsaishi);
        } else {
            v_gp_lineR.setBackgroundColor(getResources().getColor(R.color.gray999999));
            v_gp_lineL.setBackgroundColor(getResources().getColor(R.color.gray999999));
            iv_gp_cup.setImageResource(R.drawable.iconfont_homeuizqsaishi02);
            tv_gp_title.setTextColor(getResources().getColor(R.color.gray999999));
            tv_gp_timedate.setTextColor(getResources().getColor(R.color.gray999999));
        }
        // Appends to the container; nothing here removes views added earlier.
        ll_content.addView(view_gp);
    }
}
