/*
 * Renders each comment as a single ClickTextView row whose commenter name, and for replies the
 * replied-to name, are clickable ranges that open a person page or a project detail page. getView
 * decides the row type from rescid: zero builds "name：comment" through commetTypeClick, and
 * non-zero looks up the parent comment by scid in the same adapter list and builds
 * "name回复name：comment" through replyTypeClike. A tap elsewhere on the row is passed to the
 * registered OnCommentItemClick with the row position.
 */
package com.example.callteacherapp.activity.showManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalInfoShowActivity;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.view.ClickTextView;

import java.util.List;

public class ShowDetailCommentAdapter extends ListItemAdapter<ShowCommentsJSONTool> {
	/**
	 * Inserted between the two names of a reply; its length of 2 characters also sets where the
	 * second clickable range starts.
	 */
	private static String HUIFU="回复";
	/**
	 * Placeholder shown when a nickname is missing or empty; its length of 3 is then used in the
	 * span offsets.
	 */
	private static String  defaultstr ="***";
	/**
	 * Stays null until setOnCommentItemClick is called; row taps are ignored while it is null.
	 */
	private OnCommentItemClick onCommentItemClick;
	public ShowDetailCommentAdapter(Context mcontext) {
		super(mcontext);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View contentview, ViewGroup parent){
		// Inflates only when no recycled view is passed in; the ClickTextView is kept as the row's
		// tag so reused rows skip the lookup.
		if(contentview == null){
			contentview = View.inflate(mcontext, R.layout.view_item_show_comment, null);
			ClickTextView tv_show_comment =(ClickTextView) contentview.findViewById(R.id.tv_show_comment);
			contentview.setTag(tv_show_comment);
		}
		// Set again on every bind because a recycled row must report its new position, not the one
		// it was first built for.
		contentview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCommentItemClick != null){
					onCommentItemClick.OnItemClick(position);
				}
			}
		});
		ClickTextView tv_show_comment = (ClickTextView) contentview.getTag();
		ShowCommentsJSONTool item = getItem(position);
		List<ShowCommentsJSONTool> commentList = getmList();
		// Zero marks a top-level comment; any other value is the scid of the comment being replied
		// to.
		int rescid = item.getRescid();
		if(rescid != 0){
			//二级回复
			ShowCommentsJSONTool beenCommentsInfo = null;
			// Linear scan of the whole list where the first scid match wins; if the parent is not
			// in the list, beenCommentsInfo stays null and its name falls back to the placeholder.
			for (ShowCommentsJSONTool showCommentsJSONTool : commentList) {
				int scid = showCommentsJSONTool.getScid();
				if(scid == rescid){
					beenCommentsInfo = showCommentsJSONTool;
					break;
				}
			}
			replyTypeClike(tv_show_comment,item,beenCommentsInfo);
		}else{
			//一级回复
			commetTypeClick(tv_show_comment,item);
		}
		return contentview;
	}

	/***
	 * 回复类型点击处理
	 * @param tv_show_comment
	 * @param item
	 * @param beenCommentsInfo
	 */
	private void replyTypeClike(ClickTextView tv_show_comment,
			final ShowCommentsJSONTool item, final ShowCommentsJSONTool beenCommentsInfo) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		// Offsets of the two clickable ranges. Example: commenter "Tom" gives end0 = 3, start1 = 3
		// + 2 = 5, and replied name "Amy" gives end1 = 8, so the text "Tom回复Amy：" has clickable
		// ranges [0,3) and [5,8).
		int start0 = 0;
		int end0=0;
		if(item.getUnickname() != null && item.getUnickname().length()>0){
			stringBuilder.append(item.getUnickname());
			end0 = item.getUnickname().length();
		}else{
			stringBuilder.append(defaultstr);
			end0=defaultstr.length();
		}
		stringBuilder.append(HUIFU);
		String reliederNickName =defaultstr;
		if(beenCommentsInfo != null && beenCommentsInfo.getUnickname()!=null && !TextUtils.isEmpty(beenCommentsInfo.getUnickname()) ){
			reliederNickName = beenCommentsInfo.getUnickname();
		}
		stringBuilder.append(reliederNickName);
		stringBuilder.append("：");
		int start1=end0+HUIFU.length();
		int end1 = start1+reliederNickName.length();
		// Sets the header text with the commenter and replied-name ranges; the comment body is
		// appended after it, so the offsets stay valid.
		tv_show_comment.setHtmlText(stringBuilder.toString(), start0,end0,start1,end1);
		// A null or empty body leaves only the header; otherwise the text goes through EmojiHelper
		// with 40x40 emoji size.
		if(item.getComment() !=null && item.getComment().length()>0){
			tv_show_comment.append(EmojiHelper.convertNormalStringToSpannableString(mcontext, item.getComment(), true, 40,40));
		}
		tv_show_comment.setOnFirstSpannableClick(new ClickTextView.OnFirstSpannableClick() {
			
			@Override
			public void OnFirstClick() {
				int utype = item.getUtype();
				Intent intent = new Intent();
				// utype 0 opens the person page, 1 and 2 open the project detail page with that
				// utype as an extra, and any other value does nothing.
				switch (utype) {
				case 0:
					//个人
					intent.setClass(mcontext, PersonalInfoShowActivity.class);
					intent.putExtra("uid", item.getUid());
					mcontext.startActivity(intent);
					break;
				case 1:
					//项目
					intent.setClass(mcontext, ProjectDetailFragmentAti.class);
					intent.putExtra("uid", item.getUid());
					intent.putExtra("utype", 1);
					mcontext.startActivity(intent);
					break;
				case 2:
					//服务商栏
					intent.setClass(mcontext, ProjectDetailFragmentAti.class);
					intent.putExtra("uid", item.getUid());
					intent.putExtra("utype", 2);
					mcontext.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		tv_show_comment.setOnSecondSpannableClick(new ClickTextView.OnSecondSpannableClick() {
			
			@Override
			public void OnSecondClick() {
				// 被回复的评论不在列表中时没有可跳转的用户
				if(beenCommentsInfo == null){
					return;
				}
				int utype = beenCommentsInfo.getUtype();
				Intent intent = new Intent();
				switch (utype) {
				case 0:
					//个人
					intent.setClass(mcontext, PersonalInfoShowActivity.class);
					intent.putExtra("uid", beenCommentsInfo.getUid());
					mcontext.startActivity(intent);
					break;
				case 1:
					//项目
					intent.setClass(mcontext, ProjectDetailFragmentAti.class);
					intent.putExtra("uid", beenCommentsInfo.getUid());
					intent.putExtra("utype", 1);
					mcontext.startActivity(intent);
					break;
				case 2:
					//服务商栏
					intent.setClass(mcontext, ProjectDetailFragmentAti.class);
					intent.putExtra("uid", beenCommentsInfo.getUid());
					intent.putExtra("utype", 2);
					mcontext.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/***
	 * 评论类型点击处理
	 * @param tv_show_comment
	 * @param item
	 */
	private void commetTypeClick(ClickTextView tv_show_comment,
			final ShowCommentsJSONTool item) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		int end =0;
		if(item.getUnickname() != null && item.getUnickname().length()>0){
			stringBuilder.append(item.getUnickname());
			end=item.getUnickname().length();
		}else{
			stringBuilder.append(defaultstr);
			end =defaultstr.length();
		}

		stringBuilder.append("：");
		// A top-level comment has one clickable range, [0,end), covering the commenter name or the
		// placeholder.
		tv_show_comment.setHtmlText(stringBuilder.toString(), 0,end);
		if(item.getComment() !=null && item.getComment().length()>0){
			tv_show_comment.append(EmojiHelper.convertNormalStringToSpannableString(mcontext, item.getComment(), true, 40,40));
		}
		
		tv_show_comment.setOnFirstSpannableClick(new ClickTextView.OnFirstSpannableClick() {
			
			@Override
			public void OnFirstClick() {
				int utype = item.getUtype();
				Intent intent = new Intent();
				switch (utype) {
				case 0:
					//个人
					intent.setClass(mcontext, PersonalInfoShowActivity.class);
					intent.putExtra("uid", item.getUid());
					mcontext.startActivity(intent);
					break;
				case 1:
					//项目
					intent.setClass(mcontext, ProjectDetailFragmentAti.class);
					intent.putExtra("uid", item.getUid());
					intent.putExtra("utype", 1);
					mcontext.startActivity(intent);
					break;
				case 2:
					//服务商栏
					intent.setClass(mcontext, ProjectDetailFragmentAti.class);
					intent.putExtra("uid", item.getUid());
					intent.putExtra("utype", 2);
					mcontext.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		
	}

	/**
	 * 点击的回调的接口
	 */
	public interface OnCommentItemClick{
		void OnItemClick(int pos);
	}

	/**
	 * 设置点击事件的监听
	 * @param onCommentItemClick
	 */
	public void setOnCommentItemClick(OnCommentItemClick onCommentItemClick) {
		// Replaces any earlier listener; passing null stops row taps from being reported.
		this.onCommentItemClick = onCommentItemClick;
	}
	
}
