/*
 * Holds one comment on a post: its number, text, time, author name and id, plus the user being
 * replied to, that user's name and the text being replied to. All values come in through the
 * nine-argument constructor and are read or replaced through getters and setters. There is no
 * no-argument constructor, so every instance starts with every field supplied by the caller.
 */
package Model;

/** 帖子的评论*/
public class CommotForPost {
	private int commotId; //评论编号
	private String commotContent; //评论内容
	private String commotTime;    //评论时间
	private String commotAthor;   //评论人名称
	private String commotAthorId; //评论人id
	private String commotedUserId; //被评论人id
	private String commtedUserName; //被评论人姓名
	/**
	 * Read through isRely() and written through setRely(), so bean-style tools see this property
	 * as rely.
	 */
	private boolean isRely;
	/**
	 * Stored exactly as passed, with no link enforced to isRely or to the replied-to user fields.
	 */
	private String commotedContent;
	public String getCommotedContent() {
		return commotedContent;
	}

	public void setCommotedContent(String commotedContent) {
		this.commotedContent = commotedContent;
	}

	public boolean isRely() {
		return isRely;
	}

	public void setRely(boolean isRely) {
		this.isRely = isRely;
	}

	/**
	 * The arguments follow the field order. Several neighbours are all Strings, so swapping
	 * commotAthorId and commotedUserId still compiles but mixes up the author and the target user.
	 */
	public CommotForPost(int commotId, String commotContent,
			String commotTime, String commotAthor, String commotAthorId,
			String commotedUserId, String commtedUserName, boolean isRely,String commotedContent) {
		super();
		this.commotId = commotId;
		this.commotContent = commotContent;
		this.commotTime = commotTime;
		this.commotAthor = commotAthor;
		this.commotAthorId = commotAthorId;
		this.commotedUserId = commotedUserId;
		this.commtedUserName = commtedUserName;
		this.isRely = isRely;
		this.commotedContent = commotedContent;
	}

	public String getCommotTime() {
		return commotTime;
	}
	public void setCommotTime(String commotTime) {
		this.commotTime = commotTime;
	}
	public int getCommotId() {
		return commotId;
	}
	public void setCommotId(int commotId) {
		this.commotId = commotId;
	}
	public String getCommotContent() {
		return commotContent;
	}
	public void setCommotContent(String commotContent) {
		this.commotContent = commotContent;
	}
	public String getCommotAthor() {
		return commotAthor;
	}
	public void setCommotAthor(String commotAthor) {
		this.commotAthor = commotAthor;
	}
	public String getCommotAthorId() {
		return commotAthorId;
	}
	public void setCommotAthorId(String commotAthorId) {
		this.commotAthorId = commotAthorId;
	}
	public String getCommotedUserId() {
		return commotedUserId;
	}
	public void setCommotedUserId(String commotedUserId) {
		this.commotedUserId = commotedUserId;
	}
	public String getCommtedUserName() {
		return commtedUserName;
	}
	public void setCommtedUserName(String commtedUserName) {
		this.commtedUserName = commtedUserName;
	}
}
