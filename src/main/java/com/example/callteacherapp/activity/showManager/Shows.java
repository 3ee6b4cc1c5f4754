/*
 * Groups one show's info record with its lists of comments and likes, and has no behaviour beyond
 * holding them.
 */
package com.example.callteacherapp.activity.showManager;

import java.util.List;

public class Shows {

	// 相关属性
	private ShowsInfoJSONTool showsInfoJSONTool;
	private List<ShowCommentsJSONTool> commentslist;
	private List<ShowLikesJSONTool> likeslist;

	public Shows() {
		super();
	}

	/**
	 * The lists are stored by reference, so later changes made to them by the caller show through
	 * the getters.
	 */
	public Shows(ShowsInfoJSONTool showsInfoJSONTool,
			List<ShowCommentsJSONTool> commentslist,
			List<ShowLikesJSONTool> likeslist) {
		super();
		this.showsInfoJSONTool = showsInfoJSONTool;
		this.commentslist = commentslist;
		this.likeslist = likeslist;
	}

	public ShowsInfoJSONTool getShowsInfoJSONTool() {
		return showsInfoJSONTool;
	}

	public void setShowsInfoJSONTool(ShowsInfoJSONTool showsInfoJSONTool) {
		this.showsInfoJSONTool = showsInfoJSONTool;
	}

	public List<ShowCommentsJSONTool> getCommentslist() {
		return commentslist;
	}

	public void setCommentslist(List<ShowCommentsJSONTool> commentslist) {
		this.commentslist = commentslist;
	}

	public List<ShowLikesJSONTool> getLikeslist() {
		return likeslist;
	}

	public void setLikeslist(List<ShowLikesJSONTool> likeslist) {
		this.likeslist = likeslist;
	}

	

}
