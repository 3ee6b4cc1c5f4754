/*
 * Fills a row of five rating icons from a text score. The whole part gives full stars, a first
 * decimal part of 5 or more adds a half star, and the rest are empty. Example: "3.5" gives three
 * full, one half and one empty; "4" gives four full and one empty.
 */
package com.example.callteacherapp.tool;

import android.text.TextUtils;
import android.widget.ImageView;

import com.torritix.coacher.R;

/**
 * 绘制评分图标工具类
 *
 */
public class HeartUpdateTool {

	/**
	 * 绘制评分图标
	 * @param iv_score
	 * @param ulevel
	 */
	public static void ulevelPaint(ImageView[] iv_score, String ulevel){
		
		int count = 0;
		if(ulevel == null||TextUtils.isEmpty(ulevel)){
			for(int i=0;i<iv_score.length;i++){
				iv_score[i].setImageResource(R.drawable.kongxing);
			}
		}else if(ulevel.contains(".")){
			String[] split = ulevel.split("\\.");
			if(!TextUtils.isEmpty(split[0])){
				if(TextUtils.isDigitsOnly(split[0])){
					for(int i=0;i<Integer.parseInt(split[0]);i++){
						count++;
						if(i<=Integer.parseInt(split[0])){
							iv_score[i].setImageResource(R.drawable.start);
						}
					}
				}
			}
			// The views array needs at least five entries, since the empty-star fill always runs
			// up to index 4.
			if(count<5){
				if(split.length<2){
					
				}else{
					if(!TextUtils.isEmpty(split[1])){
						if(TextUtils.isDigitsOnly(split[1])){
							// The whole decimal part is compared as a number, so "3.25" also
							// counts as a half star.
							if(Integer.parseInt(split[1])>=5){
								iv_score[count].setImageResource(R.drawable.banxing);
							}else{
								iv_score[count].setImageResource(R.drawable.kongxing);
							}
							count++;
						}
					}
					
				}
				
			}
			if(count<5){
				for(int i=count;i<5;i++){
					iv_score[i].setImageResource(R.drawable.kongxing);
				}
			}
		}else{
			if(TextUtils.isDigitsOnly(ulevel)){
				int level = Integer.parseInt(ulevel);
				for(int i=0;i<5;i++){
					if(i<level){
						iv_score[i].setImageResource(R.drawable.start);
					}else{
						iv_score[i].setImageResource(R.drawable.kongxing);
					}
				}
			}
		}
		
	}
	
}
