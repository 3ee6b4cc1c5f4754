/*
 * Serializable pair of a photo label and a comma-separated photo field. It also carries an
 * attached TextView tab that is marked transient, so it is left out of serialization. getPhotoUrls
 * splits the photo field into a new list on every call.
 */
package com.example.callteacherapp.entity;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GamePhoto implements Serializable {
      private String photo_type;//photo 图片标签
      private String photo;//photo 图片
      /**
       * Transient, so after deserialization this is null until set again.
       */
      private transient TextView tab;
      
      
	public TextView getTab() {
	return tab;
}
public void setTab(TextView tab) {
	this.tab = tab;
}
	public GamePhoto(String photo_type, String photo) {
		super();
		this.photo_type = photo_type;
		this.photo = photo;
	}
	public String getPhoto_type() {
		// A null label is returned as "".
		return photo_type==null?"":photo_type;
	}
	public void setPhoto_type(String photo_type) {
		this.photo_type = photo_type;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	

	/**
	 * 图片列表
	 */
	public  List<String> getPhotoUrls(){
		  List<String> mlist= new ArrayList<String>();
		// Null or empty input yields an empty list, never null; "a.jpg,b.jpg" yields two entries.
		if(photo==null||TextUtils.isEmpty(photo))return mlist;
		String[] array=photo.split(",");
		for(int i=0;i<array.length;i++){
			mlist.add(array[i]);
		}
		
		return mlist;
		
		
	}


	
	
}
