/*
 * Holds a group member: avatar url, name, id, a pick flag and an add2edit lock flag. It also keeps
 * a tag computed by PinYin2Abbreviation.getFirstword from the name, which the chat panel sorts by
 * and uses for section headers. setMemberName recomputes the tag; setTag overrides it directly.
 */
package com.example.callteacherapp.GroupchatRoom;

import com.example.callteacherapp.tool.PinYin2Abbreviation;

public class MemberItem{

	private String url;
	private String memberName;
	private String tag;
	private boolean ispick;		//是否被选中
	private boolean isAdd2edit;	//是否是挑选要编辑的成员
	private int memberId;
	
	public MemberItem(String url, String memberName, boolean ispick,int memberId) {
		super();
		this.url = url;
		this.memberName = memberName;
		this.ispick = ispick;
		this.memberId = memberId;
		// The tag is computed once here from the constructor's name, so it matches the name until
		// one of the setters changes either.
		this.tag = PinYin2Abbreviation.getFirstword(memberName);
	}
	public boolean isAdd2edit() {
		return isAdd2edit;
	}
	public void setAdd2edit(boolean isAdd2edit) {
		this.isAdd2edit = isAdd2edit;
	}

	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		// Recomputing the tag keeps sorting and section headers in step with the new name.
		this.tag = PinYin2Abbreviation.getFirstword(memberName);
		this.memberName = memberName;
	}
	public boolean isIspick() {
		return ispick;
	}
	public void setIspick(boolean ispick) {
		this.ispick = ispick;
	}

}
