/*
 * Draws a date label as a bold day number followed by "/month" in a smaller, non-bold size,
 * painted straight onto the canvas instead of through child TextViews. initPaint sets the day text
 * to 18sp and the month text to 14sp from the display metrics. onMeasure sizes a wrap_content view
 * around the text, and onDraw positions both parts from the left edge. The setters store new
 * values and call invalidate to repaint.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class MonthAndDayView extends View {

	private Paint mPaint;
	private DisplayMetrics mdisplayMetrics;
	// day色值
	private int DayColor = Color.parseColor("#2b2e33");
	// month色值
	private int MonthColor = Color.parseColor("#2b2e33");
	// day文字大小
	private float daytextSize = 0;
	// month文字大小
	private float monthtextSize = 0;
	// day 日
	private String day = "01";
	// month 月
	private String month = "01";

	public MonthAndDayView(Context context) {
		super(context);
		initPaint();
	}

	public MonthAndDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MonthAndDayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();

	}

	/**
	 * Only AT_MOST (wrap_content) is replaced by a computed size; EXACTLY and UNSPECIFIED keep the
	 * size from the spec. The width adds 5dp on each side of the text. The height is 18dp of text
	 * plus 2dp and 6dp of padding, so at density 2 it is 4 + 36 + 12 = 52px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int 	widthmode=MeasureSpec.getMode(widthMeasureSpec);
		int 	hegithmode =MeasureSpec.getMode(heightMeasureSpec);
		int widthneed=MeasureSpec.getSize(widthMeasureSpec);
		int heightneed=MeasureSpec.getSize(heightMeasureSpec);
		
		/*
		
		 * MeasureSpec.UNSPECIFIED);//完全未指定尺寸的View,一般出现在ListView,ScrollView等滚动条中 
		 * MeasureSpec.EXACTLY);//layout里面属性为match_parent或者一个具体数值时
		 * atMost);//View的layout参数设置为wrap_content 
		 */
		Paint	measurePaint=new TextPaint();
		float scaledDensity=mdisplayMetrics.scaledDensity;
		measurePaint.setTextSize(scaledDensity*18);
		 // The whole day + "/" + month string is measured at a fixed 18sp. The width therefore
		 // does not follow monthtextSize or sizes set through the setters.
		 float textleng = measurePaint.measureText(day + "/" + month);
		 float textheiht = mdisplayMetrics.density;
		 textheiht *= 18;
		
		if(widthmode==MeasureSpec.AT_MOST)
		{
			int 	width=(int) (mdisplayMetrics.density * 5 + textleng+mdisplayMetrics.density * 5);
			
			widthneed=width;
			
		}
		if (hegithmode == MeasureSpec.AT_MOST) {
			int height = (int) (mdisplayMetrics.density * 2 + textheiht
					+ mdisplayMetrics.density * 6);
			heightneed=height;
		}
		this.setMeasuredDimension(widthneed, heightneed);
	}

	private void initPaint() {
		mdisplayMetrics = getResources().getDisplayMetrics();
		daytextSize = mdisplayMetrics.scaledDensity * 18;
		monthtextSize = mdisplayMetrics.scaledDensity * 14;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(3.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setTextSize(daytextSize);
		// setFlags replaces every flag, so fake bold applies only to the day. The later setFlags
		// call clears it again for the month.
		mPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(DayColor);
		TextPaint measurePaint = new TextPaint();
		float scaledDensity = mdisplayMetrics.scaledDensity;
		measurePaint.setTextSize(daytextSize);
		float textleng = measurePaint.measureText(day);
		float textheiht = mdisplayMetrics.density;
		textheiht *= 18;
		// The day starts 5dp from the left with its baseline at 19dp (18dp plus 1dp). At density 3
		// that is x = 15px and a baseline of 57px.
		canvas.drawText(day, mdisplayMetrics.density * 5, textheiht
				+ mdisplayMetrics.density * 1, mPaint);
		mPaint.setTextSize(monthtextSize);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(MonthColor);
		// The month part starts exactly where the day's measured width ends, on the same baseline.
		canvas.drawText("/" + month, mdisplayMetrics.density * 5 + textleng,
				textheiht + mdisplayMetrics.density * 1, mPaint);
	}

	public String getDay() {
		return day;
	}
  
	public void setMonthDay(String day, String month) {
		
		this.day = day;
		this.month = month;
		invalidate();
	}

	public String getMonth() {
		return month;
	}

	public void setDayColor(int dayColor, int monthColor) {
		this.DayColor = dayColor;
		this.MonthColor = monthColor;
		invalidate();
	}

	public void setDaytextSize(float daytextSize) {
		this.daytextSize = daytextSize;
		invalidate();
	}

	public void setMonthtextSize(float monthtextSize) {
		this.monthtextSize = monthtextSize;
		invalidate();
	}

}
