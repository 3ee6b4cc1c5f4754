/*
 * Binds MemberItem rows showing a section header, round avatar, name and pick mark. A header
 * appears only when a row's tag differs from the row above, so the list must already be sorted by
 * tag. The assess and limit flags are set through setmyBoolean by the owning fragment before
 * notifyDataSetChanged, and getView uses them to decide the pick mark for each row.
 */
package com.example.callteacherapp.GroupchatRoom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.tool.NewImageLoadTool;

public class MemberListAdapter extends ListItemAdapter<MemberItem> {
	/**
	 * Also passed to the image loader with each avatar request.
	 */
	public static final String TAG = MemberListAdapter.class.getSimpleName();

	private boolean isAssess;	//是否是点评状态
	private boolean isFive;		//是否已达到最大点评数
	/**
	 * Tag of the most recently bound row. A row hides its header when its tag equals the tag of the
	 * item just above it, except position 0, which always shows it.
	 */
	private String lastTag = "";
	private Context mContext = null;  
	public MemberListAdapter(Context mcontext) {
		super(mcontext);
		mContext = mcontext;
	}

	/**
	 * Call this before notifyDataSetChanged, because getView reads both flags when rows are
	 * redrawn.
	 */
	public void setmyBoolean(boolean isAssess,boolean isFive){
		this.isAssess = isAssess;
		this.isFive = isFive;
	}
	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		if (contentview==null) {
			contentview = LayoutInflater.from(mcontext).inflate(R.layout.view_item_chat_member, parent, false);
			Holder holder = new Holder(contentview);
			contentview.setTag(holder);
		}
		Holder holder = (Holder) contentview.getTag();
		MemberItem memberItem = getItem(position);
		// Locked members get the light gray background and all others white; both branches are
		// needed because row views are recycled.
		if (memberItem.isAdd2edit()) {
			holder.ll_chat_itemcontent.setBackgroundColor(mcontext.getResources().getColor(R.color.view_bg_ebecee));
		}else {
			holder.ll_chat_itemcontent.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
		}
		// Three cases: outside assess mode the mark is hidden; in assess mode below the limit the
		// mark is shown and selected when picked; at the limit only picked members show a selected
		// mark.
		if(isAssess){
			if(isFive){
				if(memberItem.isIspick()){
					holder.iv_chat_memberPick.setVisibility(View.VISIBLE);
					holder.iv_chat_memberPick.setSelected(true);
				}else {
					holder.iv_chat_memberPick.setVisibility(View.GONE);
				}
			}else {
				holder.iv_chat_memberPick.setVisibility(View.VISIBLE);
				holder.iv_chat_memberPick.setSelected(memberItem.isIspick());
			}
		}else {
			holder.iv_chat_memberPick.setVisibility(View.GONE);
		}
		holder.tv_chat_memberName.setText(memberItem.getMemberName());
		// For example, with tags A, A, B, row 1 hides its header because row 0 has the same tag,
		// and row 2 shows "B".
		if (position!=0&&getItem(position-1).getTag().equals(memberItem.getTag())) {
			holder.tv_member_tag.setVisibility(View.GONE);
		}else {
			holder.tv_member_tag.setText(memberItem.getTag());
			holder.tv_member_tag.setVisibility(View.VISIBLE);
		}
		// The avatar is requested on every bind, including for recycled views, so the image always
		// follows the current item.
		NewImageLoadTool.headerImageload(mContext, memberItem.getUrl(), holder.riv_chat_memberIcon,TAG);
		// Records the tag of the row just bound; the header check above uses the item above instead.
		lastTag = memberItem.getTag(); 
		return contentview;
	}

	class Holder{
		private TextView tv_member_tag;
		private RoundImageView riv_chat_memberIcon;
		private TextView tv_chat_memberName;
		private ImageView iv_chat_memberPick;
		private LinearLayout ll_chat_itemcontent;

		public Holder(View v) {
			tv_member_tag = (TextView)v.findViewById(R.id.tv_member_tag);
			riv_chat_memberIcon = (RoundImageView) v.findViewById(R.id.riv_chat_memberIcon);
			tv_chat_memberName = (TextView) v.findViewById(R.id.tv_chat_memberName);
			iv_chat_memberPick = (ImageView) v.findViewById(R.id.iv_chat_memberPick);
			ll_chat_itemcontent = (LinearLayout)v.findViewById(R.id.ll_chat_itemcontent);
		}
	}
}
