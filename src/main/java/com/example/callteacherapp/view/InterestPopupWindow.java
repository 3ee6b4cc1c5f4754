/*
 * Shows a bottom popup of selectable sport-interest labels laid out in wrapping rows. Each
 * showLablePopupWindow call inflates the view and builds hobbyList from the application's sport
 * types, skipping the one named "不限". Labels whose name appears in the list passed to the
 * constructor are marked selected. It then lays the labels out and creates and shows the popup at
 * the bottom of the anchor view's window. Tapping a label toggles its selected state and reports
 * the matching entry to OnLableClickListener.
 */
package com.example.callteacherapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class InterestPopupWindow {
	private Activity activity;
	private PopupWindow popupWindow;
	private View showView;
	private LinearLayout ll_interestContent;
	private List<WordLable> hobbyList;
	private ScreenInfo screenInfo;
	/**
	 * Row-layout state used across addTextView's loop: whether a new row must be started, the
	 * usable row width, the width used so far in the current row, and the index that last
	 * overflowed.
	 */
	private boolean needaddRow = true;
	private int rowwidth = 0;
	private int currtentWidth = 0;
	 private int lastIndex = -1; 
	private LinearLayout l_Row;
	private View view;
	private OnLableClickListener onLableClickListener;
	private List<SportType> mysportTypes;
	/**
	 * Labels the caller already has selected; they are matched to sport types by word only.
	 */
	private List<WordLable> choicedhobbyList;

	public InterestPopupWindow(Activity activity,View view,List<WordLable> list) {
		this.activity=activity;
		this.view=view;
		this.choicedhobbyList=list;
	}

	private void initView(){
		showView = View.inflate(activity, R.layout.view_interest_popupwindow, null);
		ll_interestContent = (LinearLayout) showView.findViewById(R.id.ll_interestContent);
		initData();
	}
	
	private void initData(){
        boolean isNull=false;
		screenInfo = new ScreenInfo(activity);
		// Usable row width is the screen width minus dip2px(20).
		rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(activity, 20);
		mysportTypes=new ArrayList<SportType>();
		List<SportType> osportTypes = BaseApplication.getInstance().getSportTypes();

		if(osportTypes!=null){

			for(int i=0;i<osportTypes.size();i++){
				if(!osportTypes.get(i).getName().equals("不限")){

					mysportTypes.add(osportTypes.get(i));
				}	
			}
		}
		// 全部爱好及其选中状态
		hobbyList=new ArrayList<WordLable>();

		// A null or empty selection list leaves every label unselected.
		if(choicedhobbyList==null||choicedhobbyList.size()==0){
			isNull=true;
		}

		for(int i=0;i<mysportTypes.size();i++){
			if(isNull){
				hobbyList.add(new WordLable(mysportTypes.get(i).getName(),mysportTypes.get(i).getType(), false));
			}else{
				boolean ishaschoice=false;
				// The first name match marks the label selected, and with no match it is added
				// unselected, so hobbyList has one entry per filtered sport type in the same
				// order.
				for(int j=0;j<choicedhobbyList.size();j++){
					if(mysportTypes.get(i).getName().equals(choicedhobbyList.get(j).word)){
						hobbyList.add(new WordLable(mysportTypes.get(i).getName(),mysportTypes.get(i).getType(), true));
						ishaschoice=true;
						break;
					}else{
						ishaschoice=false;
					}
				}
				if(!ishaschoice){
					hobbyList.add(new WordLable(mysportTypes.get(i).getName(), mysportTypes.get(i).getType(),false));
				}
			}
		}
		addTextView(ll_interestContent, hobbyList);
	}

	/**
	 * 动态添加爱好标签
	 * 
	 * @param parentView
	 *            父布局
	 * @param hobby_word
	 *            标签内容实体类
	 */
	private void addTextView(LinearLayout parentView, final List<WordLable> hobby_word) {
		lastIndex = -1;
		for (int i = 0; i < hobby_word.size(); i++) {
			if (hobby_word.get(i) != null && !TextUtils.isEmpty(hobby_word.get(i).toString().trim())) {
				if (needaddRow == true) {
					l_Row = new LinearLayout(activity);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = DensityUtil.dip2px(activity, 15);
					l_Row.setGravity(Gravity.CENTER_VERTICAL);
					l_Row.setLayoutParams(lp);
					l_Row.setOrientation(LinearLayout.HORIZONTAL);
					needaddRow = false;
				}
				// Each label costs its text width at 15sp plus dip2px(20) padding plus dip2px(15)
				// spacing. E.g. with rowwidth 700 and every label costing 200, three labels reach
				// 600 and the fourth reaches 800. The row is then committed, the count resets, and
				// i-- retries that fourth label as the first of a new row.
				float width = getTextWidth(activity, hobby_word.get(i).getWord(), 15);
				// 计算宽度，如果一行能放下则在行中加View
				currtentWidth = currtentWidth+(int)(width + DensityUtil.dip2px(activity, 20));
				currtentWidth = currtentWidth + DensityUtil.dip2px(activity, 15);
				if (currtentWidth > rowwidth) {
					parentView.addView(l_Row);
					currtentWidth = 0;
					needaddRow = true;
					i--;
					 // A label that overflows twice in a row does not fit even an empty row, so
					 // layout stops there and later labels are not added.
					 if(lastIndex == i){ 
						   lastIndex = -1; 
						   return;
						  }
					  lastIndex = i; 
				} else {
					View v = View.inflate(activity,R.layout.view_text_lable, null);
					final TextView text = (TextView) v.findViewById(R.id.tv_lable);
					text.setText(hobby_word.get(i).getWord());
					// The tag keeps the label's index into hobby_word, which is hobbyList, so the
					// click toggles the shared entry.
					text.setTag(i);
					
					if(hobby_word.get(i).isSelectState()){
						text.setSelected(true);
					}else{
						text.setSelected(false);
					}
					
					text.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final int flag = (int) v.getTag();
							WordLable wordLable = hobby_word.get(flag);
							if (!wordLable.isSelectState()) {
								wordLable.setSelectState(true);
								v.setSelected(true);
							} else {
								wordLable.setSelectState(false);
								v.setSelected(false);
							}
							// 设启监听接口
							if (onLableClickListener != null) {
								// Reports the first hobbyList entry whose word equals the label
								// text, which is the entry just toggled unless two labels share a
								// word.
								for(int j=0;j<hobbyList.size();j++){
									if(hobbyList.get(j).getWord().equals(text.getText().toString())){
										onLableClickListener.OnLableClick(hobbyList.get(j));
										return;
									}
								}
							}
						}
					});
					l_Row.addView(v);
					// The last label closes the row, so a partly filled final row is still added.
					if (i == hobby_word.size() - 1) {
						parentView.addView(l_Row);
						currtentWidth = 0;
						needaddRow = true;
					}
				}

			}
		}

	}

	public PopupWindow showLablePopupWindow() {
		// Each call rebuilds hobbyList from choicedhobbyList, so toggles made in an earlier popup
		// are not carried over unless the caller updates that list.
		initView();
		createSearchPopupWindow();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	private void createSearchPopupWindow() {
		popupWindow = new PopupWindow(showView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.habbypopwindow_anim_style);
		// 设置PopupWindow可获取焦点
		popupWindow.setFocusable(true);
		// 设置非PopupWindow区域可触摸
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable, together with setOutsideTouchable, lets the popup close
		// on touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 获取文字宽度
	 * 
	 * @param context
	 *            当前activity
	 * @param text
	 *            文字内容
	 * @param textSize
	 *            文字SP
	 */
	public float getTextWidth(Context context, String text, int textSize) {
		TextPaint paint = new TextPaint();
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		// textSize is in sp and is converted to pixels with scaledDensity before measuring, so the
		// result is in pixels.
		paint.setTextSize(textSize * density);
		float textWidth = paint.measureText(text);
		return textWidth;
	}

	public void setOnLableClickListener(OnLableClickListener onLableClickListener) {
		this.onLableClickListener = onLableClickListener;
	}

	public interface OnLableClickListener {
		void OnLableClick(WordLable lable);
	}

	/**
	 * hobbyNum holds the sport type's getType value; this is an inner class, so instances need an
	 * enclosing InterestPopupWindow.
	 */
	public class WordLable {
		String word;
		String hobbyNum;
		boolean selectState;
		
		public WordLable(String word, String hobbyNum, boolean selectState) {
			this.word = word;
			this.hobbyNum = hobbyNum;
			this.selectState = selectState;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public boolean isSelectState() {
			return selectState;
		}

		public void setSelectState(boolean selectState) {
			this.selectState = selectState;
		}

		/**
		 * @return the hobbyNum
		 */
		public String getHobbyNum() {
			return hobbyNum;
		}

		/**
		 * @param hobbyNum the hobbyNum to set
		 */
		public void setHobbyNum(String hobbyNum) {
			this.hobbyNum = hobbyNum;
		}

	}
}
