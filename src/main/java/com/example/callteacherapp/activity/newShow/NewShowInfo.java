/*
 * Pairs one show with its list of comments and the index of a clicked comment.
 */
package com.example.callteacherapp.activity.newShow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewShowInfo implements ShowObjectInterface,Serializable {
	private ShowOrCommentInfo mshow;//显示数据
	private List<ShowOrCommentInfo> mcommentlist;//显示评论数据
	private int index;//点击的评论index
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ShowOrCommentInfo getMshow() {
		return mshow;
	}
	public void setMshow(ShowOrCommentInfo mshow) {
		this.mshow = mshow;
	}
	/**
	 * Creates an empty list on first call so callers can add to it; getCommentcount returns 0
	 * without creating one.
	 */
	public List<ShowOrCommentInfo> getMcommentlist() {
		if(mcommentlist == null)
			mcommentlist = new ArrayList<ShowOrCommentInfo>();
		return mcommentlist;
	}
	public void setMcommentlist(List<ShowOrCommentInfo> mcommentlist) {
		this.mcommentlist = mcommentlist;
	}
	public int getCommentcount(){
		return mcommentlist==null?0:mcommentlist.size();
	}
}
