/*
 * Displays one show fetched by the id passed in the launching intent: its author, text, photo
 * strip, large preview, view, like and comment counts, and comment list. A logged-in user can like
 * it, comment, reply, share it, or delete it when they are its author. Startup runs initView,
 * initData and addListener in that order, and initData starts the GET request whose callback
 * parses the JSON into a Shows object and posts a message to the handler h, which redraws the
 * page. Like and comment requests report success through the same handler. Leaving returns the
 * list index and the like and comment increments as Back2ShowsList, while a successful delete
 * returns the index as DELETESHOW.
 */
package com.example.callteacherapp.activity.showManager;

import Common.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.QQ.QQPlatform;
import com.example.callteacherapp.QQ.QQShareManage;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PersonalInfoShowActivity;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is show detail information
 */
public class ShowDetailInfo extends BaseActivity implements View.OnClickListener
{
	/**
	 * Used both as the request tag passed to sendRequest and as the DebugLog tag.
	 */
	private static final String	Tag					= "ShowDetailInfo";
	
	private TextView			tv_showdetail_title, tv_showdetail_username,
			tv_showdetail_publishtime, tv_showdetail_content;
	
	private ImageView			iv_showdetail_delete, iv_showdetail_imageshow,
			iv_showdetail_likes;
	
	private ListView			lv_showdetail_commentlist;
	
	private CircleImageView		riv_showdetail_userIcon;
	
	private HorizontalListView	hlv_showdetail_photoslist;
	
	private TextView			tv_showdetail_browsedTimes;
	
	private TextView			tv_showdetail_likenum, tv_showdetail_commentnum;
	
	private ScrollView			scv_show_detail;
	
	/**
	 * Read from the intent extras in onCreate; every request in this activity is sent for this id.
	 */
	private int					showid;
	
	/**
	 * The strip adapter, the thumbnail click listener, the preview popup and sharePost all read
	 * this index.
	 */
	private int					currentindex	= 0;									//记录当前显示的图片在集合中的下标
	
	/**
	 * Backs photolistAdapter; created empty in initData and filled from the show's picture group
	 * in updateUI.
	 */
	private List<String>		urllist;
	
	/**
	 * Only read to close the soft keyboard in onPause and onKeyDown, and each use is guarded for
	 * null.
	 */
	private EditText			edt_writeComment;
	
	private LinearLayout		ll_imageshow;
	
	/**
	 * Result code set after a successful delete; its intent carries only index.
	 */
	public static final int		DELETESHOW		= 17476;
	
	/**
	 * Result code set when leaving normally; its intent carries index, addcommentcount and
	 * addlikecount.
	 */
	public static final int		Back2ShowsList	= 4369;
	
	/**
	 * Stays null until analyzeSingleShowJSON parses a ret 0 response; updateUI, the avatar click,
	 * the like click and sharePost check for null before using it.
	 */
	private Shows				show;
	
	private ShowDetailCommentAdapter commentAdapter;
	
	/**
	 * Captured once in onCreate; the locally built comment in the handler takes nickname, uid and
	 * avatar from it.
	 */
	private UserInfo			userInfo;
	
	/**
	 * Position of this show in the caller's list, read in onCreate and echoed back in both kinds
	 * of result intent.
	 */
	private int					index;
	
	private TextView			tv_publish_comment;
	
	private Dialog				dialog;
	
	private ShareTool			shareTool;
	
	private HLphotoShowListAdapter	photolistAdapter;
	
	private LoseNet_ShowViewTool	loseNet_ShowViewTool;
	
	private LinearLayout			ll_showdetail_content;
	
	/**
	 * Dialog for direct comments on the show; created in initData, and its click listener is
	 * registered in addListener, so initData must run first.
	 */
	private ShowCommotEditDialogTool	editDialog;
	
	/**
	 * Draft text saved when a reply dialog is dismissed and handed to the next reply dialog, so
	 * unsent reply text is restored.
	 */
	private String					editLastText	= "";
	
	private ScreenInfo				screenInfo;
	
	/**
	 * Set to 1, not incremented, when a like request succeeds; returned to the caller in the back
	 * result.
	 */
	private int						addlikecount	= 0;
	
	/**
	 * Incremented once per successful comment or reply and returned to the caller in the back
	 * result.
	 */
	private int						addcommentcount	= 0;
	
	/**
	 * Taken directly from the parsed show; the preview popup receives this list, while the strip
	 * adapter uses the urllist copy.
	 */
	private List<String>			showpictureGroup;
	
	private ShowImage				lastSelected;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.userInfo = UserManager.getIntance().getUserInfo();
		setContentView(R.layout.activity_show_detail);
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		// The launching intent must carry extras; showid and index come back as 0 when their keys
		// are absent, since getInt is used.
		Bundle bundle = getIntent().getExtras();
		this.showid = bundle.getInt("showid");
		this.index = bundle.getInt("index");
		screenInfo = new ScreenInfo(this);
		// Order matters: initView finds the views that initData binds adapters to, and initData
		// creates commentAdapter and editDialog before addListener registers callbacks on them.
		initView();
		initData();
		addListener();
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		tv_showdetail_title = (TextView) findViewById(R.id.tv_showdetail_title);
		riv_showdetail_userIcon = (CircleImageView) findViewById(R.id.riv_showdetail_userIcon);
		tv_showdetail_username = (TextView) findViewById(R.id.tv_showdetail_username);
		iv_showdetail_delete = (ImageView) findViewById(R.id.iv_showdetail_delete);
		tv_showdetail_publishtime = (TextView) findViewById(R.id.tv_showdetail_publishtime);
		tv_showdetail_content = (TextView) findViewById(R.id.tv_showdetail_content);
		iv_showdetail_imageshow = (ImageView) findViewById(R.id.iv_showdetail_imageshow);
		hlv_showdetail_photoslist = (HorizontalListView) findViewById(R.id.hlv_showdetail_photoslist);
		tv_showdetail_browsedTimes = (TextView) findViewById(R.id.tv_showdetail_browsedTimes);
		lv_showdetail_commentlist = (ListView) findViewById(R.id.lv_showdetail_commentlist);
		tv_showdetail_likenum = (TextView) findViewById(R.id.tv_showdetail_likenum);
		tv_showdetail_commentnum = (TextView) findViewById(R.id.tv_showdetail_commentnum);
		iv_showdetail_likes = (ImageView) findViewById(R.id.iv_showdetail_likes);
		scv_show_detail = (ScrollView) findViewById(R.id.scv_show_detail);
		ll_imageshow = (LinearLayout) findViewById(R.id.ll_imageshow);
		ll_showdetail_content = (LinearLayout)
								findViewById(R.id.ll_showdetail_content);
				
	}
	
	@Override
	protected void initData()
	{
		super.initData();
		// Resets to the first thumbnail, matching the picture updateUI loads first into the large
		// view.
		currentindex = 0;
		urllist = new ArrayList<>();
		commentAdapter = new ShowDetailCommentAdapter(this);
		lv_showdetail_commentlist.setAdapter(commentAdapter);
		// Kept invisible until updateUI makes it visible once a show has been parsed.
		ll_imageshow.setVisibility(View.INVISIBLE);
		// 解决ScrollView自动下滑的问题
		disableAutoScrollToBottom();
		// Starts the asynchronous fetch; the views are filled later through the handler, not here.
		requestShowDetailInfo(showid);
		editDialog = new ShowCommotEditDialogTool(this);
	}
	
	@Override
	protected void addListener()
	{
		super.addListener();
		findViewById(R.id.ll_showdetail_cancleforback)
							.setOnClickListener(this);
		findViewById(R.id.tv_showdetail_shared_1)
					.setOnClickListener(this);
		findViewById(R.id.iv_showdetail_comment_1)
				.setOnClickListener(this);
		findViewById(R.id.tv_showdetail_comment_2)
				.setOnClickListener(this);
		riv_showdetail_userIcon.setOnClickListener(this);
		iv_showdetail_likes.setOnClickListener(this);
		// A thumbnail tap swaps the large image and moves the highlight. The previously selected
		// cell, tracked in last_rl and last_v, is deselected and its dark mask shown, and the
		// tapped cell is selected with its mask hidden. Tapping the current thumbnail does
		// nothing.
		hlv_showdetail_photoslist.setOnItemClickListener(
								new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0,
									View arg1,
									int arg2, long arg3)
			{
				if(currentindex != arg2)
				{
					RelativeLayout rl_showDetail_imagecontent 
					= (RelativeLayout)
					arg1.findViewById(R.id.rl_showDetail_imagecontent);
					View v_black_paint
					= arg1.findViewById(R.id.v_black_paint);
					String url = (String)photolistAdapter.getItem(arg2);
					// Relies on last_rl and last_v already pointing at the selected cell; the
					// adapter sets them when it first binds position 0.
					last_rl.setSelected(false);
					last_v.setVisibility(View.VISIBLE);
					v_black_paint.setVisibility(View.GONE);
					rl_showDetail_imagecontent.setSelected(true);
					if(url!=null)
					{
						// The large image is requested at the screen width by 300 dp converted to
						// pixels, whereas thumbnails use 120 by 100 dp.
						NewImageLoadTool.
						imageload(ShowDetailInfo.this, url, iv_showdetail_imageshow, R.drawable.default_image, R.drawable.default_image, "ShowDetailInfo",
								screenInfo.getWidth(), 
								DensityUtil.dip2px(ShowDetailInfo.this, 300));
					}else{
						NewImageLoadTool.
						imageload(ShowDetailInfo.this, " ", iv_showdetail_imageshow, R.drawable.default_image, R.drawable.default_image, "ShowDetailInfo",
								screenInfo.getWidth(), 
								DensityUtil.dip2px(ShowDetailInfo.this, 300));
					}
					// Remembers the new cell so the next tap can clear it; currentindex also
					// drives the adapter's highlight when cells are rebound.
					last_rl = rl_showDetail_imagecontent;
					last_v = v_black_paint;
					currentindex = arg2;
				}
			}
		});
		
		iv_showdetail_imageshow.setOnClickListener(this);
		
		// The retry control of the network-failure view simply reissues the detail request for the
		// same showid.
		loseNet_ShowViewTool.setOnLoadAgainClickListener(
							new LoseNet_ShowViewTool.OnLoadAgainClickListener()
		{
			
			@Override
			public void onLoadAgainClick()
			{
				requestShowDetailInfo(showid);
			}
		});
		// Tapping a comment opens a reply to it, but only for logged-in users and only when the
		// comment was written by someone else; tapping your own comment does nothing.
		commentAdapter.setOnCommentItemClick(
				new ShowDetailCommentAdapter.OnCommentItemClick()
		{
			@Override
			public void OnItemClick(int position)
			{
				boolean isLogin = UserManager.getIntance().checkIsLogin();
				if (!isLogin)
				{
					UtilTool.showToast(ShowDetailInfo.this,
							"您尚未登陆，请登陆账号");
					startActivity(new Intent(ShowDetailInfo.this,
							Login.class));
				}else
				{
					List<ShowCommentsJSONTool> commentlist 
					= commentAdapter.getmList();
					ShowCommentsJSONTool showComments 
					= commentlist.get(position);
					// Uids are compared as strings, and a current uid of -1 also opens no reply.
					String uid
					= userInfo.getUid()+"";
					if(!(uid.equals(showComments.getUid()+""))&&
							!(uid.equals("-1")))
					{
						// A fresh dialog is built per tap so that each reply carries that
						// comment's scid as rescid and its author's nickname.
						ShowCommotEditDialogTool editDialogTool = 
								new ShowCommotEditDialogTool(ShowDetailInfo.this);
						editDialogTool.setOnCommentClickLisenter(
										new ShowCommotEditDialogTool.OnCommentClickLisenter()
						{
							
							@Override
							public void OnCommentClick(int showid,
									String commentcontent, 
									int rescid)
							{
								// The request is sent first, and message 16 then appends a local
								// copy of the comment at once, without waiting for the server;
								// with no network the request only shows a toast and no local copy
								// is added.
								publishCommentToShow(showid,
										commentcontent, rescid);
								Message message = new Message();
								message.arg1 = showid;
								message.obj = commentcontent;
								message.arg2 = rescid;
								message.what = 16;
								if (NetworkUtil.isNetworkConnected())
								{
									h.sendMessage(message);
								}
							}
						});
						// Keeps whatever the user had typed when the reply dialog closed, for the
						// next reply dialog.
						editDialogTool.setOnCommentDialogDismissListener(
									new ShowCommotEditDialogTool.OnCommentDialogDismissListener()
						{
							@Override
							public void OnCommentDialogDismiss(String LastText)
							{
								editLastText = LastText;
							}
						});
						editDialogTool.dialogShow(showid,showComments.getScid(),
								showComments.getUnickname(),
								editLastText);
					}
				}
			}
		});
		
		// The shared comment dialog follows the same sequence as a reply: send the request, then
		// append a local copy through message 16.
		editDialog.setOnCommentClickLisenter(
							new ShowCommotEditDialogTool.OnCommentClickLisenter()
		{
			
			@Override
			public void OnCommentClick(int showid, 
						String commentcontent, int rescid)
			{
				publishCommentToShow(showid,
						commentcontent, rescid);
				Message message = new Message();
				message.arg1 = showid;
				message.obj = commentcontent;
				message.arg2 = rescid;
				message.what = 16;
				if (NetworkUtil.isNetworkConnected())
				{
					h.sendMessage(message);
				}
			}
		});
	}
	
	
	/**
	* ListView或者RecyclerView内部一般包含一个EditText，因此数据请求完毕后，页面会
	*自动的滚动到焦点处，所以需要在这里阻止这一事件的发生，设置一个焦点父容器并通过
	*触摸事件抢夺EditText焦点。
	* Purpose: stop the ScrollView from 
	* automatically scrolling back to the bottom of the view
	*/
	private void disableAutoScrollToBottom()
	{
		// With FOCUS_BEFORE_DESCENDANTS the ScrollView is offered focus before its children, and
		// being focusable in touch mode lets it keep that focus.
		scv_show_detail.
		setDescendantFocusability(
				ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scv_show_detail.setFocusable(true);
		scv_show_detail.setFocusableInTouchMode(true);
		scv_show_detail.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Each touch pulls focus back to the ScrollView; returning false leaves the event
				// unconsumed, so scrolling still works.
				v.requestFocusFromTouch();
				return false;
			}
		});
	}
	/**
	 * 更新ui
	 */
	private void updateUI()
	{
		// Acts only once show has been parsed. It fills the header, the photo strip, the counts,
		// the comment list and the like icon, and shows the delete button to the author.
		if (show != null)
		{
			ll_imageshow.setVisibility(View.VISIBLE);
			ShowsInfoJSONTool showsInfo = show.getShowsInfoJSONTool();
			NewImageLoadTool.headerImageload(this, showsInfo.getUurl(), riv_showdetail_userIcon, "ShowDetailInfo");
			tv_showdetail_username.setText(showsInfo.getUnickname());
			long ptime = showsInfo.getPtime();
			String time = ChangeDateTool.ChangeDate(ptime);
			tv_showdetail_publishtime.setText(time);
			// The showtitle field is what fills the content view, passed through EmojiHelper so
			// emoji markup becomes spans.
			tv_showdetail_content.setText(EmojiHelper.
					convertNormalStringToSpannableString(
					ShowDetailInfo.this, 
					showsInfo.getShowtitle(), 
					true,50,50));
			showpictureGroup = showsInfo.getShowpictureGroup();
			// Appends to urllist rather than replacing it; urllist starts empty from initData.
			urllist.addAll(showpictureGroup);
			photolistAdapter = new HLphotoShowListAdapter(this, 
					urllist);
			hlv_showdetail_photoslist.setAdapter(photolistAdapter);
			// Loads the first picture into the large view to match currentindex 0; with no
			// pictures, nothing is loaded.
			if(urllist!=null && urllist.size()>0)
			{
				NewImageLoadTool.
				imageload(this, urllist.get(0), iv_showdetail_imageshow, R.drawable.default_image, R.drawable.default_image, "ShowDetailInfo",
						screenInfo.getWidth(), 
						DensityUtil.dip2px(ShowDetailInfo.this, 300));
			}
			photolistAdapter.notifyDataSetChanged();
			tv_showdetail_browsedTimes.
			setText("浏览" + showsInfo.getHadsee() + "次");
			tv_showdetail_likenum.setText(showsInfo.getHadlike() + "");
			tv_showdetail_commentnum.setText(showsInfo.getHadcomments() + "");
			// A Shows built by analyzeSingleShowJSON always has non-null lists; a null list here
			// leaves the adapter's current list in place.
			if(show.getCommentslist()!=null)
			{
				commentAdapter.setmList(show.getCommentslist());
			}
			// The filled heart shows when the current user's uid appears in the likes list.
			boolean hadlick = checkLicklist(show.getLikeslist());
			if(hadlick)
			{
				iv_showdetail_likes.setImageResource(
						R.drawable.icon_like_select);
			}else{
				iv_showdetail_likes.setImageResource(
						R.drawable.icon_like_normal);
			}
			
			// Delete is offered only when the show's uid equals the logged-in uid; its click
			// listener is attached only here and after login in onActivityResult.
			if(showsInfo.getUid()==
					UserManager.getIntance().getUserInfo().getUid())
			{
				iv_showdetail_delete.setVisibility(View.VISIBLE);
				iv_showdetail_delete.setOnClickListener(this);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 返回
			case R.id.ll_showdetail_cancleforback:
				if (dialog != null)
				{
					dialog.dismiss();
				}
				Intent intent0 = new Intent();
				intent0.putExtra("index", index);
				intent0.putExtra("addcommentcount", addcommentcount);
				intent0.putExtra("addlikecount", addlikecount);
				setResult(Back2ShowsList, intent0);
				finish();
				break;
			// Sharing needs login; without it, Login is started with TURN2LOGIN so that
			// onActivityResult can refresh the like and delete state.
			case R.id.tv_showdetail_shared_1:
				boolean isLogin2 = UserManager.getIntance().checkIsLogin();
				if (!isLogin2)
				{
					UtilTool.showToast(this, "您尚未登陆，请登陆账号");
					Intent intent = new Intent(this,Login.class);
					startActivityForResult(intent, TURN2LOGIN);
				}else
				{
					sharePost(v);
				}
				break;
			case R.id.riv_showdetail_userIcon:
				if(show!=null&&
						show.getShowsInfoJSONTool()!=null)
				{
					Intent intent = new Intent();
					// utype picks the profile screen: 0 opens the personal page with uid, while 1
					// and 2 open the project detail screen with uid and that utype; any other
					// value does nothing.
					switch (show.getShowsInfoJSONTool().getUtype()) 
					{
						//普通用户
						case 0:
							intent.setClass(ShowDetailInfo.this,
									PersonalInfoShowActivity.class);
							intent.putExtra("uid", 
									show.getShowsInfoJSONTool().getUid());
							startActivity(intent);
							break;
						//教练
						case 1:
							intent.setClass(ShowDetailInfo.this,
									ProjectDetailFragmentAti.class);
							intent.putExtra("uid", 
								show.getShowsInfoJSONTool().getUid());
							intent.putExtra("utype", 
											1);
							startActivity(intent);
							break;
						//厂商
						case 2:
							intent.setClass(ShowDetailInfo.this,
									ProjectDetailFragmentAti.class);
							intent.putExtra("uid", 
								show.getShowsInfoJSONTool().getUid());
							intent.putExtra("utype", 
											2);
							startActivity(intent);
							break;

						default:
							break;
					}
					
				}
				break;
			case R.id.iv_showdetail_delete:
				askForDELETESHOW();
				break;
				// 点击大图预览
			case R.id.iv_showdetail_imageshow:
				// The preview opens over showpictureGroup at currentindex, anchored to the
				// window's decor view; nothing happens while urllist is empty, such as before the
				// show has loaded.
				if (urllist.size() > 0)
				{
					PhotosPreviewPopupWindow popupWindow 
					= new PhotosPreviewPopupWindow(showpictureGroup, 
							currentindex, ShowDetailInfo.this);
					View view = this.getWindow().getDecorView();
					popupWindow.showpreViewPopupWindow(view);
				}
				break;
				// 点赞
			case R.id.iv_showdetail_likes:
				boolean isLogin = UserManager.getIntance().checkIsLogin();
				if (!isLogin)
				{
					UtilTool.showToast(this, "您尚未登陆，请登陆账号");
					Intent intent = new Intent(ShowDetailInfo.this,Login.class);
					startActivityForResult(intent, TURN2LOGIN);
				}else
				{
					if (show == null)
					{
						break;
					}
					// A like request is sent only if the current uid is not yet in the loaded
					// likes list; otherwise the icon is set to liked and a toast is shown.
					boolean hadlick = checkLicklist(show.getLikeslist());
					if(hadlick)//已点赞，禁止操作
					{
						iv_showdetail_likes.setImageResource(
								R.drawable.icon_like_select);
						UtilTool.showToast(this, "已赞");
					}else
					{
						CommitClickLikeRequest(showid);
					}
				}
				break;
			//评论
			case R.id.tv_showdetail_comment_2:
			case R.id.iv_showdetail_comment_1:
				boolean isLogin3 = UserManager.getIntance().checkIsLogin();
				if (!isLogin3)
				{
					UtilTool.showToast(this, "您尚未登陆，请登陆账号");
					Intent intent = new Intent(ShowDetailInfo.this,Login.class);
					startActivityForResult(intent, TURN2LOGIN);
				}else
				{
					// A rescid of 0 with an empty nickname and draft makes this a direct comment
					// on the show, not a reply.
					editDialog.dialogShow(showid, 0, "", "");
				}
				break;
			default:
				break;
		}
	}
	
	private void askForDELETESHOW()
	{
		// Confirming the prompt sends the delete request for this activity's showid.
		PublicAsksDialog asksDialog = new PublicAsksDialog(
				ShowDetailInfo.this,"确定要删除该条show吗？");
		asksDialog.setOnComfortBtnClickListener(
				new PublicAsksDialog.OnComfortBtnClickListener()
		{
			
			@Override
			public void OnComfortBtnClick()
			{
				deleteShowRequest(showid);
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the soft keyboard when the page leaves the foreground.
		if (edt_writeComment != null)
		{
			KeyBoardUtils.closeKeybord(edt_writeComment, this);
		}
	}
	
	/**
	 * 删除show请求
	 * @param showid
	 */
	private void deleteShowRequest(int showid)
	{
		// When offline, only a toast is shown and no request is made.
		if (!(NetworkUtil.isNetworkConnected()))
		{
			UtilTool.showToast(this,
					getResources().getString(R.string.network_error));
		} else
		{
			// Authenticated POST: the uid and session key come from UserManager, and the show id
			// is the sole param.
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameZone.delShow");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setParam((int)showid);
			BaseStringRequest<RequestEntity> getinfoRequest =
					new BaseStringRequest<RequestEntity>(
							Request.Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag,
					new Response.Listener<String>()
			{
						@Override
						public void onResponse(String response)
						{
							// A body equal to the literal string false is ignored; other bodies
							// are parsed, and only ret 0 counts as success.
							if (!response.equals("false"))
							{
								try
								{
									JSONObject jsonObject = new JSONObject(response);
									int ret = jsonObject.getInt("ret");
									if(ret == 0)
									{
										UtilTool.showToast(ShowDetailInfo.this, "删除成功");
										// The DELETESHOW result carries only index, with no count
										// deltas.
										Intent intent0 = new Intent();
										intent0.putExtra("index", index);
										setResult(DELETESHOW, intent0);
										finish();
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener()
						{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							DebugLog.userLog(Tag,
									"CommitClickLikeRequest" + error.getMessage());
						}
					});
		}
	}
	
	
	/**
	 * Reports whether the logged-in uid appears in likeslist. Both sides are compared as strings,
	 * so a user uid of 42 matches a like whose uid is 42. Stops at the first match and needs
	 * likeslist to be non-null.
	 */
	private boolean checkLicklist(List<ShowLikesJSONTool> likeslist)
	{
		boolean hadlick = false;
		UserInfo userInfo = UserManager.getIntance().getUserInfo();
		String uid = userInfo.getUid()+"";
		if(!TextUtils.isEmpty(uid)&&uid !="-1")
		{
			for (ShowLikesJSONTool showLikesJSONTool : likeslist)
			{
				String like_id = 
						showLikesJSONTool.getUid()+"";
				if(like_id.equals(uid))
				{
					hadlick = true;
					break;
				}
			}
		}
		return hadlick;
	}
	/**
	 * 点赞请求
	 * 
	 * @param showid
	 */
	private void CommitClickLikeRequest(int showid)
	{
		// When offline, only a toast is shown and no request is made.
		if (!(NetworkUtil.isNetworkConnected()))
		{
			UtilTool.showToast(this,
					getResources().getString(R.string.network_error));
		} else
		{
			RequestEntity obj = new RequestEntity();
			// Same authenticated POST shape as the delete request, with method likeShow.
			obj.setMethod("GameZone.likeShow");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setParam((int)showid);
			BaseStringRequest<RequestEntity> getinfoRequest =
					new BaseStringRequest<RequestEntity>(
							Request.Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag,
					new Response.Listener<String>()
			{
						@Override
						public void onResponse(String response)
						{
							if (!response.equals("false"))
							{
								try
								{
									JSONObject jsonObject = 
												new JSONObject(response);
									int ret = jsonObject.getInt("ret");
									if(ret == 0)
									{
										UtilTool.showToast(ShowDetailInfo.this, "点赞成功");
										// Success goes to the handler, which sets addlikecount to
										// 1 and shows the loaded like count plus one.
										h.sendEmptyMessage(Handler_Like);
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener()
						{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							DebugLog.userLog(Tag,
									"CommitClickLikeRequest" + error.getMessage());
						}
					});
		}
	}
	
	/**
	 * 获得show详情的请求
	 * @param showid
	 */
	private void requestShowDetailInfo(int showid)
	{
		// CheckNetState receives the scroll view and the content layout; the request is sent only
		// when it returns true.
		boolean netState = loseNet_ShowViewTool.CheckNetState(
											scv_show_detail, 
											ll_showdetail_content);
		if (netState)
		{
			RequestEntity obj = new RequestEntity();
			obj.setMethod(
					"GameZone.getShowInfo");
			// No user credentials go with this GET; only the method and the show id identify the
			// request.
			obj.setSession_key("");
			obj.setUid("");
			obj.setParam((int)showid);
			BaseStringRequest<RequestEntity> getinfoRequest =
					new BaseStringRequest<RequestEntity>(
							Request.Method.GET, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag,
						new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
							loseNet_ShowViewTool.closeDilog();
							// A successful response after an earlier failure restores the hidden
							// scroll view before parsing.
							if(scv_show_detail.getVisibility() == View.GONE)
							{
								loseNet_ShowViewTool.resetView(scv_show_detail, 
														ll_showdetail_content);
							}
							if (!response.equals("false"))
							{
								analyzeSingleShowJSON(response);
							}
						}
					}, new Response.ErrorListener()
						{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							// Errors swap in the failure view, whose retry control calls this
							// method again.
							loseNet_ShowViewTool.
							dataLoadFail(scv_show_detail,ll_showdetail_content);
						}
							});
		}
	}
	
	
	/**
	 * 解析获得的信息
	 * @param response
	 */
	private void analyzeSingleShowJSON(String response)
	{
		// Expects an object with an int ret and, when ret is 0, a show object plus comments and
		// likes arrays, each mapped with Gson.
		if(response!=null&&!(response.equals("")))
		{
			try
			{
				JsonParser jsonParser = new JsonParser();
				JsonObject element = 
					(JsonObject) jsonParser.parse(response);
				int ret = element.get("ret").getAsInt();
				if(ret == 0)
				{
					JsonObject showObject 
					= element.get("show").getAsJsonObject();
					Gson g = new Gson();
					ShowsInfoJSONTool showcontent 
					= g.fromJson(showObject, ShowsInfoJSONTool.class);
					JsonArray commentsArray 
					= element.get("comments").getAsJsonArray();
					
					JsonArray likesArray 
					= element.get("likes").getAsJsonArray();
					List<ShowCommentsJSONTool> showCommentsList 
					= new ArrayList<>();
					List<ShowLikesJSONTool> showLikesList 
					= new ArrayList<>();
					for(int i=0;i<commentsArray.size();i++)
					{
						// Null entries in either array are skipped.
						if(commentsArray.get(i)!=null)
						{
							ShowCommentsJSONTool showComments 
								= g.fromJson(commentsArray.get(i), 
										ShowCommentsJSONTool.class);
							showCommentsList.add(showComments);
						}
					}
					for(int i=0;i<likesArray.size();i++)
					{
						if(likesArray.get(i)!=null)
						{
							ShowLikesJSONTool showLikes 
								= g.fromJson(likesArray.get(i), 
										ShowLikesJSONTool.class);
							showLikesList.add(showLikes);
						}
					}
					// The views are redrawn through the handler, not directly from here.
					show = new Shows(showcontent, showCommentsList,
									showLikesList);
					h.sendEmptyMessage(Handler_InitUI);
				}else
				{
					DebugLog.userLog(Tag,"analyzeSingleShowJSON---ret="+ret);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				DebugLog.userLog(Tag,e.getMessage());
			}
		}
	}
	
	/**
	 * 发表评论或回复的请求
	 * @param showid
	 * @param comment
	 * @param rescid 被回复评论的scid，为0时表示直接评论
	 */
	private void publishCommentToShow(int showid, String comment, final int rescid)
	{
		if (!(NetworkUtil.isNetworkConnected()))
		{
			UtilTool.showToast(this,
					getResources().getString(R.string.network_error));
		} else
		{
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameZone.commentShow");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			// Unlike the like and delete requests, the param here is a map of three keys.
			HashMap<String, Object> data = new HashMap<>();
			data.put("showid", showid);
			data.put("comment", comment);
			data.put("rescid", rescid);
			obj.setParam(data);
			BaseStringRequest<RequestEntity> getinfoRequest =
					new BaseStringRequest<RequestEntity>(
							Request.Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(Tag,
					new Response.Listener<String>()
			{
						@Override
						public void onResponse(String response)
						{
							if (!response.equals("false"))
							{
								try
								{
									JSONObject jsonObject = 
												new JSONObject(response);
									int ret = jsonObject.getInt("ret");
									if(ret == 0)
									{
										// Message 9 bumps addcommentcount and the shown count; the
										// local comment row was already added through message 16
										// when the dialog was submitted.
										h.sendEmptyMessage(9);
										if(rescid == 0)
										{
											UtilTool.showToast(ShowDetailInfo.this, "评论成功");
										}else
										{
											UtilTool.showToast(ShowDetailInfo.this, "回复成功");
										}
										// 滚动到底部显示新评论
										h.post(new Runnable()
										{
											@Override
											public void run()
											{
												scv_show_detail.fullScroll(View.FOCUS_DOWN);
											}
										});
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener()
						{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							DebugLog.userLog(Tag,
									"CommitClickLikeRequest" + error.getMessage());
						}
					});
		}
	}
	
	//进行界面的更新的handler
	private static final int	Handler_InitUI	= 7;
	//对界面进行点赞时handler
	private static final int	Handler_Like	= 8;
	/**
	 * Main-thread dispatcher for view changes: 7 redraws from show, 8 marks a like, 9 bumps the
	 * comment count, and 16 appends a locally built comment. It is created during field
	 * initialisation on the thread that builds the activity, so messages run on that thread's
	 * looper.
	 */
	private Handler				h				= new Handler()
												{
													@Override
													public void handleMessage(android.os.Message msg)
													{
														switch (msg.what)
														{
															case Handler_InitUI:	
																updateUI();
																break;
															case Handler_Like:		
																// The shown like count is the loaded hadlike plus
																// one.
																addlikecount = 1;
																tv_showdetail_likenum.
																setText((show.getShowsInfoJSONTool()
																.getHadlike()+1)+"");
																iv_showdetail_likes.setImageResource(R.drawable.icon_like_select);
																break;
																//评论数的更新
															case 9:			
																// Counts each successful comment or reply for the
																// back result.
																++addcommentcount;	
																tv_showdetail_commentnum.
																setText((show.getShowsInfoJSONTool()
																.getHadcomments()+1)+"");
																break;
															case 16:
																// The local row takes the adapter's current count as
																// its scid, so it gets 4 when four comments are
																// listed. It has state -1, a ptime in seconds from
																// the device clock, and sender fields from userInfo.
																int totalCount = commentAdapter.getCount();
																int showid = msg.arg1;
																String commentcontent 
																= (String) msg.obj;
																int resscid = msg.arg2;
																ShowCommentsJSONTool comments 
																	= new ShowCommentsJSONTool();
																comments.setShowid(showid);
																Calendar calendar = Calendar.getInstance();
																comments.setPtime(calendar
																		.getTimeInMillis() / 1000);
																comments.setRescid(resscid);
																comments.setUnickname(userInfo.getUnickname());
																comments.setUid(userInfo.getUid());
																comments.setUurl(userInfo.getUurl());
																comments.setScid(totalCount);
																comments.setState(-1);
																comments.setComment(commentcontent);
																commentAdapter.addItem(comments);
																commentAdapter.notifyDataSetChanged();
																break;
															default:
																break;
														}
													};
												};
												
	//上一次选中的缩略图容器
	private RelativeLayout	last_rl	= null;
	//上一次选中的缩略图的遮罩
	private View			last_v	= null;
	
	//按下返回键，结束当前页面，并传递一些参数（评论和点赞数）到显示页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is handled; every path returns false.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (edt_writeComment != null)
				{
					KeyBoardUtils.closeKeybord(edt_writeComment, this);
				}
				if (dialog != null)
				{
					dialog.dismiss();
				}
				Intent intent = new Intent();
				intent.putExtra("index", index);
				intent.putExtra("addcommentcount", addcommentcount);
				intent.putExtra("addlikecount", addlikecount);
				setResult(Back2ShowsList, intent);
				finish();
				break;
			default:
				break;
		}
		return false;
	}
	
	
	/**
	 * 点击分享时调用此方法
	 * @param v
	 */
	private void sharePost(View v)
	{
		// Does nothing until show is loaded; the share dialog receives the picture list and the
		// index of the image now displayed.
		if(show!=null)
		{
			ShowsInfoJSONTool showsInfo = show.getShowsInfoJSONTool();
			
			shareTool = new ShareTool(this);
			String title =getResources().getString(
					getApplicationInfo().labelRes);
			title = "加入请教";
			shareTool.showShareDialog(v, title, 
					"请教一声,受益一生！移动应用APP《请教》"+"\n"+"——专属你的教练", 
					(ArrayList<String>)
					showsInfo.getShowpictureGroup(), 
					currentindex);
		}
	}
	
	/**
	 * Request code for every login started from this page; onActivityResult checks it.
	 */
	private static final int TURN2LOGIN = 4112 ;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		DebugLog.userLog(Tag, " onActivityResult requestCode=="+ requestCode + " , resultCode=="+resultCode);
	    // After a successful login, the like icon and the delete button are re-evaluated for the
	    // new user.
	    if (requestCode == TURN2LOGIN && resultCode == RESULT_OK) 
	    {
	    	boolean hadlick = checkLicklist(show.getLikeslist());
			if(hadlick)
			{
				iv_showdetail_likes.setImageResource(
						R.drawable.icon_like_select);
			}
			if(show.getShowsInfoJSONTool().getUid()==
					UserManager.getIntance().getUserInfo().getUid())
			{
				iv_showdetail_delete.setVisibility(View.VISIBLE);
				iv_showdetail_delete.setOnClickListener(this);
			}
	    }
	    else if(requestCode != TURN2LOGIN && QQPlatform.getM_tencent() != null)
	    {
	    	Tencent.onActivityResultData(requestCode, resultCode, data, QQShareManage.getQQShareManage().shareListener);
	    }
	}
	
	
	/**
	 * Thumbnail strip over urllist; the highlight is recomputed from currentindex on every bind,
	 * because rows are recycled.
	 */
	class HLphotoShowListAdapter extends ArrayAdapter<String>
	{
		private LayoutInflater	layoutInflater	= (LayoutInflater) getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		private Context	context;
		
		public HLphotoShowListAdapter(Context context,
				List<String> urls)
		{
			super(context, R.layout.view_showimage_item1, urls);
			this.context = context;
		}
		
		@Override
		public View getView(int position,
						View convertView,
						ViewGroup parent)
		{
			Holder holder;
			// Holder reuse: a new row is inflated only when no recycled view is given.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(
								R.layout.view_showimage_item1,
								parent,
								false);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}
			// The first bind of position 0 seeds last_rl and last_v, which the item click listener
			// needs as the cell to deselect.
			if(last_rl==null &&position==0)
			{
				last_rl = holder.rl_showDetail_imagecontent;
			}
			if(last_v==null&&position==0)
			{
				last_v = holder.v_black_paint;
			}
			String url = getItem(position);
			// Thumbnails are requested at 120 by 100 dp; the selected cell is marked selected with
			// its mask hidden, and the others keep the mask.
			if (url!= null)
			{
				NewImageLoadTool.imageload(context, url, holder.iv_image, R.drawable.default_image, R.drawable.default_image, "ShowDetailInfo",
					DensityUtil.dip2px(context, 120), 
					DensityUtil.dip2px(context, 100));
				if(currentindex == position)
				{
					holder.rl_showDetail_imagecontent.setSelected(true);
					holder.v_black_paint.setVisibility(View.GONE);
				}else
				{
					holder.rl_showDetail_imagecontent.setSelected(false);
					holder.v_black_paint.setVisibility(View.VISIBLE);
				}
			}else
			{
				NewImageLoadTool.
				imageload2(context, " ", holder.iv_image, R.drawable.default_image, R.drawable.default_image, "ShowDetailInfo", 0, 0);
			}
			return convertView;
		}
		
		
		/**
		 * Caches the three views of a row, looked up once at inflation.
		 */
		class Holder
		{
			RelativeLayout	rl_showDetail_imagecontent;
			ImageView		iv_image;
			View			v_black_paint;
			
			public Holder(View v)
			{
				rl_showDetail_imagecontent = (RelativeLayout)
								v.findViewById(R.id.rl_showDetail_imagecontent);
				iv_image = (ImageView) v.findViewById(
										R.id.iv_showDetail_imageitem);
				v_black_paint = v.findViewById(R.id.v_black_paint);
			}
		}
	}
	
	/**
	 * Pairs an image URL with a selected flag; lastSelected is declared with this type.
	 */
	class ShowImage
	{
		private String			url;
		
		private boolean			isseleted;
		
		public ShowImage(String url,
				boolean isseleted)
		{
			super();
			this.url = url;
			this.isseleted = isseleted;
		}
		
		public String getUrl()
		{
			return url;
		}
		
		public void setUrl(String url)
		{
			this.url = url;
		}
		
		public boolean isIsseleted()
		{
			return isseleted;
		}
		
		public void setIsseleted(boolean isseleted)
		{
			this.isseleted = isseleted;
		}
		
		
	}
}
