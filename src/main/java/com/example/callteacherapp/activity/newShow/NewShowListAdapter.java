/*
 * Binds a list of posts ("shows") to rows and handles every tap inside those rows. updateUI fills
 * a recycled row: a header with avatar, name and time, or a month-day badge when the show type is
 * 2; the text with emoji; a delete button on the user's own post; one large image or a 3x3 grid;
 * the like state; and a comment list rebuilt on each bind. Most taps go through the single onClick
 * switch, which reads the row's data back from view tags set during binding. Deletes and comments
 * are handed to listeners the host registers. Likes are posted to the server, and on success the
 * local model is updated and the list refreshed. The constructor fills the static activity and
 * columnWidth fields that ViewHolder reads, so an adapter must exist before any row is inflated.
 */
package com.example.callteacherapp.activity.newShow;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.ClickTextView;
import com.example.callteacherapp.view.ClickTextView.OnFirstSpannableClick;
import com.example.callteacherapp.view.ClickTextView.OnSecondSpannableClick;
import com.example.callteacherapp.view.MonthAndDayView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShowListAdapter extends ListItemAdapter<NewShowInfo> implements
		OnClickListener
{
	/**
	 * Used as the tag for image loads and for the like request.
	 */
	public static final String				TAG					= NewShowListAdapter.class
																		.getSimpleName();
	private UserManager						userManager;
	/**
	 * Static so the static ViewHolder and its click listeners can reach it; each new adapter
	 * overwrites it for all instances.
	 */
	static Activity							activity;
	private ScreenInfo						screenInfo;
	private final static int				USER_ICON	= 2;
	private final static int				DELETE		= 1;
	private final static String				HUIFU		= "回复";
	/**
	 * A comment can be replied to only when its final_reply field equals this value.
	 */
	private final static String				IsCanReply	= "No";
	public final static int					Type0		= 1;
	public final static int					Type1		= 2;
	private OnItemDeleteClickListener		onItemDeleteClickListener;
	private OnItemCommentClickListener		onItemCommentClickListener;
	/**
	 * Edge length in pixels of each grid cell, shared with ViewHolder.
	 */
	private static int						columnWidth;
	private static final String				defaultstr	= "***";
	/**
	 * 2 selects the date-badge layout; any other value shows the avatar header.
	 */
	private int mShowType;
	public NewShowListAdapter(Activity context,int showtype)
	{
		super(context);
		NewShowListAdapter.activity = context;
		BaseApplication.getInstance().getImageLoader();
		screenInfo = new ScreenInfo(activity);
		userManager = UserManager.getIntance();
		// One third of the screen width after 36dp of padding. For example, 1080px at density 3
		// gives (1080 - 108) / 3 = 324px.
		columnWidth = (screenInfo.getWidth() - DensityUtil.dip2px(mcontext, 36)) / 3;
		mShowType=showtype;
	}

	// 清空数据
	public void clearData()
	{
		// Clears in place without notifyDataSetChanged, so the caller must refresh the list.
		if (mlist != null)
			mlist.clear();
	};

	// 在首位添加数据
	@Override
	public void addItem(NewShowInfo t)
	{
		if(mlist==null)
		{
			mlist=new ArrayList<NewShowInfo>();
		}
		  //将最新发表的Show添加到适配器首位
		  mlist.add(0,t);
		  // Index 0 puts the newest post at the top; notifying right away redraws every row.
		  notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder ;
		// Inflates and builds a holder only for new rows; recycled rows reuse the holder stored as
		// the view's tag.
		if (convertView == null)
		{
			convertView =View.inflate(mcontext,R.layout.view_newshow_item, null);
			holder =new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		NewShowInfo itemshows=getItem(position);
		holder =(ViewHolder)convertView.getTag();
		updateUI(position,holder,itemshows);
		return convertView;
	}

	private void updateUI(int position,ViewHolder showviewholder, NewShowInfo itemshow)
	{
		// Stores the row position on both the item and its show, so later callbacks can locate the
		// row.
		itemshow.setIndex(position);
		ShowOrCommentInfo mshow=itemshow.getMshow();
		mshow.setPosition(position);
		mshow.getShow_id();
		NewImageLoadTool.headerImageload(activity, mshow.getUurl(),showviewholder.civ_newS_icon, TAG);
		// The badge layout hides the avatar and header. Because of this, the avatar click listener
		// and its tag are set only in the other branch.
		if(mShowType==2)
		{
			showviewholder.mad_newS.setVisibility(View.VISIBLE);
			showviewholder.mad_newS.setMonthDay(mshow.getDay(), mshow.getMonth());
			showviewholder.civ_newS_icon.setVisibility(View.GONE);
			showviewholder.ll_newS_topcontent.setVisibility(View.GONE);
		}else
		{
			showviewholder.mad_newS.setVisibility(View.GONE);
			showviewholder.civ_newS_icon.setVisibility(View.VISIBLE);
			showviewholder.ll_newS_topcontent.setVisibility(View.VISIBLE);
			// onClick reads this tag to open the author's profile.
			showviewholder.civ_newS_icon.setTag(mshow);
			showviewholder.civ_newS_icon.setOnClickListener(this);
			showviewholder.tv_newS_name.setText(mshow.getUnickname());
			showviewholder.tv_newS_time.setText(mshow.getMshowtime());
		}
		showviewholder.tv_newS_content.setText(EmojiHelper
				.convertNormalStringToSpannableString(mcontext,
						mshow.getShow_content(), true, DensityUtil.dip2px(
								activity, 20), DensityUtil.dip2px(activity, 20)));
		// 只有自己的秀才让显示删除按钮
		showviewholder.iv_newS_delete.setVisibility(View.GONE);
		// The button is hidden first above because a recycled row may still show it. It becomes
		// visible only when a user is logged in and their uid equals the show's master id.
		if (userManager.checkIsLogin()&&userManager.getUserInfo().getUid() ==mshow.getShow_master_id())
		{
			showviewholder.iv_newS_delete.setVisibility(View.VISIBLE);
			showviewholder.iv_newS_delete.setOnClickListener(this);
			showviewholder.iv_newS_delete.setTag(mshow);
		}

		// The image count picks the layout: 1 shows the single large image, more than 1 shows the
		// grid, and 0 or less hides both.
		int imageCount = mshow.getImagecount();
		List<String> showUrls = mshow.getShowImageGroup();
		if (imageCount == 1)
		{
			showviewholder.iv_newS_photo.setVisibility(View.VISIBLE);
			showviewholder.ll_newS_photo.setVisibility(View.GONE);
			// A null first URL is passed to the loader as an empty string.
			String imgpath = (showUrls.get(0) == null) ? ""
					: showUrls.get(0);
				showviewholder.iv_newS_photo.setEnabled(true);
			// 设置Tag，实现内容与显示的分离
				showviewholder.iv_newS_photo.setTag(itemshow);
				showviewholder.iv_newS_photo.setOnClickListener(this);
				// The single image is loaded bounded to 2/3 of the screen width and half of its
				// height.
				NewImageLoadTool.imageload2(mcontext, imgpath,
						showviewholder.iv_newS_photo, R.drawable.fail,
						R.drawable.pic, TAG, screenInfo.getWidth() * 2 / 3,
						screenInfo.getHeight() / 2);
		} else if (imageCount > 1)//图片个数大于1时以九宫格显示
		{
			showviewholder.iv_newS_photo.setVisibility(View.GONE);
			showviewholder.ll_newS_photo.setVisibility(View.VISIBLE);
			drawMImage(itemshow, showviewholder, imageCount, showUrls);
		} else
		{
			showviewholder.iv_newS_photo.setVisibility(View.GONE);
			showviewholder.ll_newS_photo.setVisibility(View.GONE);
		}
		showviewholder.tv_newS_upvote.setText(mshow.getShow_like() + "人赞");
		// 在适配器中控制标签的显示
		showviewholder.iv_newS_upvote.setTag(R.id.tag_first, mshow);
		showviewholder.iv_newS_upvote.setTag(R.id.tag_second, position);
		// "No" means not yet liked and shows the hollow icon; any other value shows the filled
		// one.
		if (mshow.getAlready_like().equals("No"))
		{
			showviewholder.iv_newS_upvote.setImageResource(R.drawable.dianzan_kongxin);
		} else
		{
			showviewholder.iv_newS_upvote.setImageResource(R.drawable.dianzan_shiixn);
		}
		showviewholder.iv_newS_upvote.setOnClickListener(this);
		showviewholder.ll_newS_comment.setTag(R.id.tag_first, mshow);
		showviewholder.ll_newS_comment.setTag(R.id.tag_second, position);
		// The comment button is disabled on the user's own post. It is re-enabled in the else
		// branch because rows are recycled.
		if(mshow.getShow_master_id()==userManager.getUserInfo().getUid())
		{//不可回复自己的动态
			showviewholder.ll_newS_comment.setEnabled(false);
		}else
		{
			showviewholder.ll_newS_comment.setEnabled(true);
		}
		showviewholder.ll_newS_comment.setOnClickListener(this);
		// 回复和评论的显示控制
		List<ShowOrCommentInfo> commentslist=itemshow.getMcommentlist();
				// An empty comment list hides the container. Otherwise drawComments rebuilds it
				// from scratch.
				if(commentslist.size()==0)
				{//评论为零，显示布局全部设置成不显示
					showviewholder.ll_newS_commentlist.setVisibility(View.GONE);
				}else
				{//调用方法绘制View
					showviewholder.ll_newS_commentlist.setVisibility(View.VISIBLE);
					drawComments(showviewholder, commentslist, itemshow, position);
				}
	}
	//绘制评论和回复
	private void drawComments(ViewHolder holder,List<ShowOrCommentInfo> commentslist,NewShowInfo itemshows,final int position)
	{
		//移除所有的View
		holder.ll_newS_commentlist.removeAllViewsInLayout();
		ShowOrCommentInfo commentInfo;
		for(int i=0;i<commentslist.size();i++)
		{
			commentInfo=commentslist.get(i);
			// Records each comment's index within this show's comment list.
			commentInfo.setPosition(i);
			LinearLayout linearLayout=new LinearLayout(mcontext);
			// Gray while pressed and enabled, transparent otherwise. The empty state set matches
			// everything, so it must be added last or the pressed state would never be chosen.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{
					android.R.attr.state_enabled, android.R.attr.state_pressed },
					activity.getResources().getDrawable(R.drawable.bg_graye6));
			stateListDrawable.addState(new int[]{}, activity.getResources().getDrawable(R.drawable.bg_nocolor));
			linearLayout.setBackgroundDrawable(stateListDrawable);
			linearLayout.setPadding(DensityUtil.dip2px(mcontext, 12), DensityUtil.dip2px(mcontext, 3), DensityUtil.dip2px(mcontext, 12), DensityUtil.dip2px(mcontext, 3));
			ClickTextView clickTextView=new ClickTextView(activity);
			linearLayout.addView(clickTextView);
			clickTextView.setTextSize(14);
			clickTextView.setTextColor(activity.getResources().getColor(R.color.black4d4d4d));
			// The click handler reads the show id from tag_first and casts it to Integer, so it
			// relies on getShow_id() returning an int.
			linearLayout.setTag(R.id.tag_first, itemshows.getMshow().getShow_id());		
			linearLayout.setTag(R.id.tag_second, commentInfo);	
			linearLayout.setOnClickListener(new OnClickListener()
							{//评论，回复点击事件
								@Override
								public void onClick(View v)
								{
									ShowOrCommentInfo comment = (ShowOrCommentInfo) v.getTag(R.id.tag_second);
									// 不可回复自己的评论，也不可回复已结束回复的评论
									if(comment.getFinal_reply().equals(IsCanReply)&&comment.getShow_master_id()!= UserManager.getIntance().getUserInfo().getUid())
									{
										int show_id=(Integer)v.getTag(R.id.tag_first);
										if(onItemCommentClickListener!=null)
										{
											onItemCommentClickListener.OnItemCommentClick(position, show_id, 2, comment);
										}
									}
								}
							});
			//评论或者回复类型条件判断		
			if(commentInfo.getObjectType()==2)
			{	//回复
				replyTypeClike(clickTextView, commentInfo);
			}else//评论类型
			{
				commetTypeClick(clickTextView, commentInfo);
			}
			holder.ll_newS_commentlist.addView(linearLayout);
		}	
	}
	/*回复传出的信息：Replied_uid，replied_utype，replied_nickname
	 * 回复者的信息   ：uid,        utype,         unickname
	 */
	private void replyTypeClike(ClickTextView tv_show_comment,final ShowOrCommentInfo commentitem)
	{
		// When content is null the row stays empty with no name spans, but it is still added and
		// stays clickable.
		if(commentitem.getShow_content()!=null)
		{
			//回复类型的评论名字颜色字体，在设置前就已经定义好
			tv_show_comment.setHtmlText(commentitem.getmCommentStr(),commentitem.getStart0(),commentitem.getEnd0(),commentitem.getStart1(),commentitem.getEnd1());	
			// The content is appended after the name prefix, with emoji drawn at 20dp square.
			tv_show_comment.append(EmojiHelper.convertNormalStringToSpannableString(mcontext, commentitem.getShow_content(), true,DensityUtil.dip2px(mcontext, 20), DensityUtil.dip2px(mcontext, 20)));
			//点击回复者名字[0]
			tv_show_comment.setOnFirstSpannableClick(new OnFirstSpannableClick()
			{
				@Override
				public void OnFirstClick()
				{
					Turn2PersonalInfo(commentitem.getUtype(), commentitem.getShow_master_id());
				}
			});
			//点击被回复者名字[1]
			tv_show_comment.setOnSecondSpannableClick(new OnSecondSpannableClick()
			{
				@Override
				public void OnSecondClick()
				{
					// The replied user's type and uid are stored as strings. A non-numeric value
					// makes this click throw NumberFormatException.
					Turn2PersonalInfo(Integer.parseInt(commentitem.getReplied_utype()), Integer.parseInt(commentitem.getReplied_uid()));
				}
			});			
		}
	}

	private void commetTypeClick(ClickTextView tv_show_comment,final ShowOrCommentInfo commentitem)
	{
		if(commentitem.getShow_content()!=null)
		{
			// A plain comment has one clickable range, from 0 to end0, covering the commenter's
			// name.
			tv_show_comment.setHtmlText(commentitem.getmCommentStr(),0,commentitem.getEnd0());
			tv_show_comment.append(EmojiHelper.convertNormalStringToSpannableString(mcontext, commentitem.getShow_content(), true,DensityUtil.dip2px(mcontext, 20), DensityUtil.dip2px(mcontext, 20)));
			tv_show_comment.setOnFirstSpannableClick(new OnFirstSpannableClick()
			{
				@Override
				public void OnFirstClick()
				{
					Turn2PersonalInfo(commentitem.getUtype(), commentitem.getShow_master_id());
				}
			});
		}
	}
	// 根据用户类型跳转到对应的详情页
	private void Turn2PersonalInfo(int utype,int uid)
	{
		// Routes by user type: 0 and 2 open the personal page, 1 opens the teacher page with utype
		// 1, and 3 opens the organization page with an empty address and zero coordinates. Any
		// other type starts nothing.
		Intent turnto=new Intent();
		switch (utype) {
		case 0:
		case 2:
			turnto.setClass(mcontext, NewPersonalInfoActivity.class);
			turnto.putExtra("uid",uid);
			mcontext.startActivity(turnto);
			break;
		case 1:
			turnto.setClass(mcontext, PrivateTeacherDetailActy.class);
			turnto.putExtra("uid", uid);
			turnto.putExtra("utype", 1);
			mcontext.startActivity(turnto);
			break;	
		case 3:	
			turnto.setClass(mcontext, TrainOrganizationDetailAty.class);
			turnto.putExtra("uid", uid);			
			turnto.putExtra("adress", "");			
			turnto.putExtra("school_longitude", 0);			
			turnto.putExtra("school_latitude", 0);
			mcontext.startActivity(turnto);
			break;	
		}
	}
	// 当图片个数大于一时
	private void drawMImage(NewShowInfo itemshows,
			ViewHolder showviewholder, int length, List<String> imgpath)
	{

		// Four images are placed in grid cells 0, 1, 3 and 4 to form a 2x2 block. Tracing it: k=0
		// loads image 0, k=1 image 1, k=2 is hidden, k=3 image 2, k=4 image 3, and k=5 to 8 are
		// hidden. tag_second holds the image index, not the cell index.
		if (length == 4)
		{
			// 四张图片时以2x2排列，占用第0、1、3、4格
			int count = 0;
			int i =0;
			for (int k = 0; k < 9; k++)
			{
				i = k;
				if (i < 2 || (i > 2 && i < 5))
				{
					showviewholder.photo[i].setVisibility(View.VISIBLE);
					showviewholder.photo[i].setTag(R.id.tag_first, itemshows);
					showviewholder.photo[i].setTag(R.id.tag_second, count);
					NewImageLoadTool.imageload2(mcontext, imgpath
							.get(count), showviewholder.photo[i],
							R.drawable.fail, R.drawable.pic, TAG,
							columnWidth, columnWidth);
					++count;
				} else
				{
					showviewholder.photo[i].setVisibility(View.GONE);
				}
			}
		} else
		{

			// Other counts fill the first length cells in row order and hide the rest. imgpath
			// must hold at least min(length, 9) URLs, and any images beyond nine are not shown.
			for (int i = 0; i < 9; i++)
			{
				if (i < length)
				{
					showviewholder.photo[i].setTag(R.id.tag_first, itemshows);
					showviewholder.photo[i].setTag(R.id.tag_second, i);
					showviewholder.photo[i].setVisibility(View.VISIBLE);
					NewImageLoadTool.imageload2(mcontext, imgpath.get(i),
							showviewholder.photo[i], R.drawable.fail,
							R.drawable.pic, TAG, columnWidth, columnWidth);
				} else
				{
					showviewholder.photo[i].setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on view id. The grid cells have no id and use their own listener set in
		// ViewHolder.
		switch (v.getId())
		{
		case R.id.civ_newS_icon://头像的点击事件
			ShowOrCommentInfo item=(ShowOrCommentInfo) v.getTag();
			Turn2PersonalInfo(item.getUtype(),item.getShow_master_id());
			break;

		case R.id.iv_newS_delete:
			// 执行删除回调 Tag存入的是Show的内容
			ShowOrCommentInfo show = (ShowOrCommentInfo) v.getTag();
			// Without a registered listener, tapping delete does nothing.
			if (show != null && onItemDeleteClickListener != null)
			{
				onItemDeleteClickListener.OnItemDeleteClick(show);
			}
			break;

		case R.id.iv_newS_photo:
			// 启动图片浏览器，此Tag是整个item
			NewShowInfo item0 = (NewShowInfo) v.getTag();
			ShowOrCommentInfo mshow=item0.getMshow();
			if (item0 != null)
			{
				List<String> showpictureGroup = mshow
						.getShowImageGroup();
				if (showpictureGroup != null)
				{
					Intent intent = new Intent(
							(Activity) mcontext,
							PhotosPreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", 0);
					bundle.putStringArrayList("imageUrls",
							(ArrayList<String>) showpictureGroup);
					bundle.putInt("likenum", mshow.getShow_like());
					bundle.putInt("commotnum", item0
							.getCommentcount());
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
					// Build.VERSION.SDK is a numeric string; from API 5 on, a fade transition
					// replaces the default one.
					if (Integer.parseInt(Build.VERSION.SDK) >= 5)
					{
						((Activity) mcontext).overridePendingTransition(
								R.anim.in_from_alpha,
								R.anim.out_from_alpha);
					}
				}
			}
			break;

		case R.id.iv_newS_upvote:
			ShowOrCommentInfo info=(ShowOrCommentInfo) v.getTag(R.id.tag_first);
			int position=(Integer) v.getTag(R.id.tag_second);
			// Logged-in users post the like; others get a toast and are sent to the login screen.
			if (userManager.checkIsLogin())
			{
				CommitClickLikeRequest(info.getShow_id(),position);// 提交赞请求
			}
			else
			{
			UtilTool.getInstance()
					.showToast(activity,"您尚未登陆，请登陆账号");
			activity.startActivity(new Intent(activity, Login.class));
			}
			break;

		case R.id.ll_newS_comment:
			ShowOrCommentInfo showinfo= (ShowOrCommentInfo) v.getTag(R.id.tag_first);
			int position1=(Integer)v.getTag(R.id.tag_second);
			if(onItemCommentClickListener!=null)
			{
				// ObjectType 1 means a comment on the show itself, as opposed to the 2 used for
				// replies.
				onItemCommentClickListener.OnItemCommentClick(position1, showinfo.getShow_id(), 1, showinfo);
			}
			break;
		default:
			break;
		}
	}

	public void setOnItemDeleteClickListener(
			OnItemDeleteClickListener onItemDeleteClickListener)
	{
		this.onItemDeleteClickListener = onItemDeleteClickListener;
	}

	/** 删除的回调接口 */
	public interface OnItemDeleteClickListener
	{
		public void OnItemDeleteClick(ShowOrCommentInfo show);
	}

	public void setOnItemCommentClickListener(
			OnItemCommentClickListener onItemCommentClickListener)
	{
		this.onItemCommentClickListener = onItemCommentClickListener;
	}

	/**
	 * 评论的回调接口
	 * ObjectType 1：评论动态，2：回复评论
	 */
	public interface OnItemCommentClickListener
	{
		/**
		 * ObjectType 1 is a comment on the show and 2 is a reply to obj, which is then the comment
		 * being answered.
		 */
		public void OnItemCommentClick(int position, int showID,
				int ObjectType, ShowOrCommentInfo obj);
	}

	/**
	 * 提交点赞请求
	 * @param showid 点赞的Show的id
	 * @param position 记录点赞的位置
	 */
	private void CommitClickLikeRequest(final int showid,final int position)
	{
		// When offline, only a toast is shown and no request is made.
		if (!NetworkUtil.isNetworkConnected())
		{
			UtilTool.getInstance().showToast(activity,activity.getResources().getString(R.string.network_error));
		} else
		{
			RequestEntity obj = new RequestEntity();
			// Identifies the caller by the current uid and session key. The show id goes in the
			// request data and the action in the extra map.
			obj.setMethod("GameCoacher.show");
			obj.setUid(String.valueOf(UserManager.getIntance().getUserInfo()
					.getUid()));
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			// request_data
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("show_id", String.valueOf(showid));
			obj.setParam(data);
			// request_more
			HashMap<String, String> moredata = new HashMap<String, String>();
			// 为点赞
			moredata.put("act", "post_like");
			final BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Method.POST, obj, moredata);
			// Caching is disabled so each like reaches the server.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							// A literal "false" body is ignored, as is any ret other than 0.
							if (!response.equals("false"))
							{
								try
								{
									JSONObject jsonobj = new JSONObject(
											response);
									int ret = jsonobj.getInt("ret");
									if (ret == 0)
									{
										UtilTool.getInstance().showToast(
												activity, "点赞成功");		
										// On success the like count and state are updated locally,
										// at the position captured when the request was sent,
										// instead of reloading from the server.
										NewShowInfo item=getItem(position);
										ShowOrCommentInfo mshow=item.getMshow();
										mshow.setShow_like(mshow.getShow_like()+1);
										mshow.setAlready_like("Yes");
										notifyDataSetChanged();
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
							}

						}

					},new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(
								VolleyError error)
						{
							// Any Volley error shows the same network-error toast, and the model
							// is left unchanged.
							UtilTool.getInstance().showToast(
									activity,
									activity.getResources()
											.getString(
													R.string.network_error));
						}
					});
		}

	}

	/**
	 * Static, so it relies on the adapter's static activity and columnWidth, which must already be
	 * set when it is constructed.
	 */
	static class ViewHolder
	{
		// Show中多张图片的布局
		ImageView[]			photo			= new ImageView[9];

		// 删除按钮
		ImageView			iv_newS_delete;
		// 用户头像
		CircleImageView		civ_newS_icon;
		//日期月份
		MonthAndDayView  mad_newS;
		// Show用户名称
		TextView			tv_newS_name;
		// 赞图标
		ImageView			iv_newS_upvote;
		// 赞数量
		TextView			tv_newS_upvote;
		// Show发表的时间
		TextView			tv_newS_time;
		// Show的内容
		TextView			tv_newS_content;
		// Show中的图片
		ImageView			iv_newS_photo;
		// Comment布局中的布局,标签为position
		LinearLayout		ll_newS_comment;
		LinearLayout ll_newS_topcontent;
		// Comment的内容,内部内容为Comment列表
		LinearLayout		ll_newS_commentlist;

		// 多张图片的九宫格布局
		LinearLayout		ll_newS_photo;
		
		public ViewHolder(View mview)
		{
			iv_newS_delete=(ImageView)mview.findViewById(R.id.iv_newS_delete);
			civ_newS_icon=(CircleImageView)mview.findViewById(R.id.civ_newS_icon);
			mad_newS=(MonthAndDayView)mview.findViewById(R.id.mad_newS);
			tv_newS_name=(TextView)mview.findViewById(R.id.tv_newS_name);
			iv_newS_upvote=(ImageView)mview.findViewById(R.id.iv_newS_upvote);
			tv_newS_upvote=(TextView)mview.findViewById(R.id.tv_newS_upvote);
			tv_newS_time=(TextView)mview.findViewById(R.id.tv_newS_time);
			tv_newS_content=(TextView)mview.findViewById(R.id.tv_newS_content);
			iv_newS_photo=(ImageView)mview.findViewById(R.id.iv_newS_photo);
			ll_newS_comment=(LinearLayout)mview.findViewById(R.id.ll_newS_comment);
			ll_newS_topcontent=(LinearLayout)mview.findViewById(R.id.ll_newS_topcontent);
			ll_newS_commentlist=(LinearLayout)mview.findViewById(R.id.ll_newS_commentlist);
			ll_newS_photo=(LinearLayout)mview.findViewById(R.id.ll_newS_photo);
			// 绘制九个图片的同时将监听器加上
			for (int k = 0; k < 3; ++k)
			{
				// Builds three rows of three square cells, each columnWidth on a side, inside
				// ll_newS_photo.
				LinearLayout mlinearlayout = new LinearLayout(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						columnWidth, columnWidth);
				//调节下面ImageView 之间的间距(左，上，右，下)
				params.setMargins(0, DensityUtil.dip2px(activity, 6), DensityUtil.dip2px(activity, 6), 0);
				for (int o = 0; o < 3; ++o)
				{
					// Cells are indexed row-major, so row 1, column 2 is photo[5]; drawMImage
					// depends on this order.
					photo[k * 3 + o] = new ImageView(activity);
					photo[k * 3 + o].setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// drawMImage sets these tags: the whole item and the index of the
							// image to open in the preview.
							NewShowInfo mitem=(NewShowInfo) v.getTag(R.id.tag_first);
							ShowOrCommentInfo mshow=mitem.getMshow();
							int index=(Integer) v.getTag(R.id.tag_second);
							if (mitem != null)
							{
								List<String> showpictureGroup = mshow.getShowImageGroup();
								if (showpictureGroup != null)
								{
									Intent intent = new Intent(activity,
											PhotosPreviewActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("index", index);
									bundle.putStringArrayList(
											"imageUrls",
											(ArrayList<String>) showpictureGroup);
									bundle.putInt("likenum", mshow.getShow_like());
									bundle.putInt("commotnum", mitem.getCommentcount());
									intent.putExtras(bundle);
									activity.startActivity(intent);
									if (Integer.parseInt(Build.VERSION.SDK) >= 5)
									{
										activity.overridePendingTransition(
												R.anim.in_from_alpha, R.anim.out_from_alpha);
									}
								}
							}

						}
					});
					photo[k * 3 + o].setLayoutParams(params);
					photo[k * 3 + o].setScaleType(ScaleType.CENTER_CROP);
					mlinearlayout.addView(photo[k * 3 + o]);
				}
				ll_newS_photo.addView(mlinearlayout);
			}
		}
	}

}
