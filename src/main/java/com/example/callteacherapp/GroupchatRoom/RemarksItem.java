/*
 * Holds one preset remark text and whether it is selected; ChatRightFragment flips the flag on
 * taps and joins the selected texts when assessing ends.
 */
package com.example.callteacherapp.GroupchatRoom;

public class RemarksItem{
	
	private String remark;
	private boolean ispicked;	
	
	public RemarksItem(String remark, boolean ispicked) {
		super();
		this.remark = remark;
		this.ispicked = ispicked;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isIspicked() {
		return ispicked;
	}

	public void setIspicked(boolean ispicked) {
		this.ispicked = ispicked;
	}
	
	
	
}
