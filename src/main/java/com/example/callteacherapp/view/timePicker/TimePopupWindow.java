/*
 * A popup with a button bar and up to five number wheels for year, month, day, hour and minute;
 * the Type decides which wheels are visible. The constructor creates all five wheels and sets up
 * the ones with fixed ranges. The year and month wheels rebuild the day wheel through updateDays
 * whenever they change. setTime turns the wheels from a Date and getTime builds a Date back from
 * them, starting from the last set time.
 */
package com.example.callteacherapp.view.timePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom popup with wheels for the date and/or time (per {@link Type}), a cancel and a confirm
 * button (tagged "btnCancel" and "btnSubmit"). Confirm hands the picked time to the
 * {@link OnTimeSelectListener} and closes the popup; cancel only closes it.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	public enum Type {
		/**
		 * ALL shows every wheel; YEAR_MONTH_DAY hides hours and minutes; HOURS_MINS shows only
		 * hours and minutes; MONTH_DAY_HOUR_MIN hides the year.
		 */
		ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final String TAG_SUBMIT = "btnSubmit";
	private static final String TAG_CANCEL = "btnCancel";

	private final Type type;
	/**
	 * All five wheels always exist; hidden ones are only GONE, so updateDays and setTime can read
	 * and set them whatever the type.
	 */
	private final WheelView wvYear, wvMonth, wvDay, wvHours, wvMins;
	private final View btnSubmit, btnCancel;
	/**
	 * The year wheel's index 0 is startYear, so every year index is relative to this field.
	 */
	private int startYear = 1990;
	private int endYear = 2100;
	/**
	 * Last time given to setTime; getTime takes the parts that have no visible wheel from it.
	 */
	private final Calendar time = Calendar.getInstance();
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		this.type = type;
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		btnCancel = makeButton(context, "取消", TAG_CANCEL, density);
		btnSubmit = makeButton(context, "确定", TAG_SUBMIT, density);
		View gap = new View(context);
		bar.addView(btnCancel);
		// The weighted empty view takes the spare width, pushing cancel to the left edge and
		// confirm to the right.
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(btnSubmit);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wvYear = addWheel(wheels, context, "年", type == Type.ALL || type == Type.YEAR_MONTH_DAY);
		wvMonth = addWheel(wheels, context, "月", type != Type.HOURS_MINS);
		wvDay = addWheel(wheels, context, "日", type != Type.HOURS_MINS);
		wvHours = addWheel(wheels, context, "时", type != Type.YEAR_MONTH_DAY);
		wvMins = addWheel(wheels, context, "分", type != Type.YEAR_MONTH_DAY);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Month index 0 to 11 lines up with Calendar.MONTH while the wheel shows 01 to 12.
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMonth.setCyclic(true);
		wvHours.setAdapter(new NumericWheelAdapter(0, 23));
		wvHours.setCyclic(true);
		wvMins.setAdapter(new NumericWheelAdapter(0, 59));
		wvMins.setCyclic(true);
		wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only year and month affect the number of days in a month, so only these two wheels
		// rebuild the day wheel.
		wvYear.addChangingListener(daysFollow);
		wvMonth.addChangingListener(daysFollow);

		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with outside-touchable, a tap outside
		// dismisses the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// Runs last because it needs every wheel's adapter in place.
		setTime(new Date());
	}

	private static View makeButton(Context context, String text, String tag, float density) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTag(tag);
		button.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		button.setPadding(pad, pad, pad, pad);
		return button;
	}

	private static WheelView addWheel(LinearLayout parent, Context context, String label, boolean shown) {
		WheelView wheel = new WheelView(context);
		wheel.setLabel(label);
		wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return wheel;
	}

	/** Days of the month shown, following the picked year and month. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear leaves only the year, month and day set, so the month length does not depend on
		// the current clock time.
		c.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wvDay.getCurrentItem();
		wvDay.setAdapter(new NumericWheelAdapter(1, days));
		wvDay.setCyclic(true);
		// Keeps the picked day where possible: the 31st, index 30, in a 28-day February becomes
		// index 27, the 28th.
		wvDay.setCurrentItem(Math.min(day, days - 1));
	}

	/** The years the year wheel offers, both included. */
	public void setRange(int startYear, int endYear) {
		// The year index only means something together with startYear, so the shown time is read
		// before the range changes and turned to again after.
		Date keep = getTime();
		this.startYear = startYear;
		this.endYear = endYear;
		wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
		setTime(keep);
	}

	/** Turns the wheels to date (the year is held inside the range). */
	public void setTime(Date date) {
		time.setTime(date == null ? new Date() : date);
		// Clamps the year into the range; 1985 with the range 1990 to 2100 shows 1990, at index 0.
		int year = Math.max(startYear, Math.min(endYear, time.get(Calendar.YEAR)));
		wvYear.setCurrentItem(year - startYear);
		wvMonth.setCurrentItem(time.get(Calendar.MONTH));
		// Called directly because the change listeners fire only when an index actually changes,
		// and the day wheel must fit this month before the day is set.
		updateDays();
		wvDay.setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
		wvHours.setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
		wvMins.setCurrentItem(time.get(Calendar.MINUTE));
	}

	/** The time the wheels show; parts the type has no wheel for come from the last set time. */
	public Date getTime() {
		Calendar c = Calendar.getInstance();
		// Starts from a copy of the last set time, so fields without a visible wheel keep their
		// old values and the stored time is left unchanged.
		c.setTime(time.getTime());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (type == Type.ALL || type == Type.YEAR_MONTH_DAY) {
			c.set(Calendar.YEAR, startYear + wvYear.getCurrentItem());
		}
		if (type != Type.HOURS_MINS) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.MONTH, wvMonth.getCurrentItem());
			// Day index 0 is the 1st of the month.
			c.set(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem() + 1);
		}
		if (type != Type.YEAR_MONTH_DAY) {
			c.set(Calendar.HOUR_OF_DAY, wvHours.getCurrentItem());
			c.set(Calendar.MINUTE, wvMins.getCurrentItem());
		}
		return c.getTime();
	}

	/** Shows the popup with the wheels turned to date. */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Any click other than confirm, such as cancel, closes the popup without calling the
		// listener.
		if (TAG_SUBMIT.equals(v.getTag()) && timeSelectListener != null) {
			timeSelectListener.onTimeSelect(getTime());
		}
		// On confirm the listener has already received the time before the popup closes.
		dismiss();
	}
}
