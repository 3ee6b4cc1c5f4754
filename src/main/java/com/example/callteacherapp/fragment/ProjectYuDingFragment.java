/*
 * Builds a seven-day booking grid for one coach and collects a contiguous run of hours to book.
 * getDate records midnight timestamps for today and the next six days, the request callbacks fill
 * timeState with the coach's booked hours keyed by those timestamps, and initTableUI redraws the
 * sixteen hourly cells (hours 6 to 21) for whichever day is checked. Taps build clicktime, which
 * must stay a run of consecutive hours, and commitOrderTime hands that run plus the day's
 * timestamp to CommitOrderActivity. A RESULT_OK from that screen fetches the booked hours again
 * and resets the grid to the first day.
 */
package com.example.callteacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.CommitOrderActivity;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DateInfo;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.util.TimeTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectYuDingFragment extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private Activity mActivity = null;
	private static final String TAG = ProjectYuDingFragment.class
			.getSimpleName();
	private View mView = null;

	
	/**
	 * One map per day, in the same order as timeStamp, with keys YEAR, MONTH (1-based), DAY and
	 * WEEK (0 = Sunday through 6 = Saturday).
	 */
	private List<Map<String, Integer>> date = new ArrayList<Map<String, Integer>>();
	private boolean isClick = false;// 点击按钮是否有效
	/**
	 * Midnight timestamps as strings, indexed like dateIndex and the radio buttons, and compared
	 * as strings against the server's keys in timeState.
	 */
	private String [] timeStamp = new String [7];
	/**
	 * Captured once, when the fragment builds its view, and used to grey out elapsed hours on day
	 * one.
	 */
	private int currentHour;

	/**
	 * Cell ids in hour order, so index i is hour i + 6 and the last index, 15, is hour 21.
	 */
	private int[] tableItemID = { R.id.tv_six, R.id.tv_seven, R.id.tv_eight,
			R.id.tv_nine, R.id.tv_ten, R.id.tv_eleven, R.id.tv_twelve,
			R.id.tv_thirteen, R.id.tv_fourteen, R.id.tv_fifteen,
			R.id.tv_sixteen, R.id.tv_seventeen, R.id.tv_eighteen,
			R.id.tv_nineteen, R.id.tv_twenty, R.id.tv_twentyOne };
	private RadioButton[] radiodateItem = new RadioButton[7];
	private int[] radiobtnID = { R.id.radio0_day0, R.id.radio1_day1,
			R.id.radio2_day2, R.id.radio3_day3, R.id.radio4_day4,
			R.id.radio5_day5, R.id.radio6_day6 };
	private RadioGroup radioGroup_date;
	private TextView[] tableItemText = new TextView[16];
	private int dateIndex = 0;//选中的是哪一天，默认为第一天
	/**
	 * Also sorted in place by checkOrderTime and sortList, so insertion order is not kept.
	 */
	private List<Integer> clicktime;// 用来存放点击的时间  以小时数存放   6:00：6    8:00：8 9:00：9 ...

	private HashMap<String, Integer[]> timeState;// 存放教练已经被预约过的时间信息

	private int worktime;// 教练的工作时间0：全勤   1.周6,7休息    2.周1-5休息
	private int uid;// 教练的ID
	private int otype;//约教练的类型
	
	
	private List<DateInfo> dayListData;
	private DateInfo firstDateInfo;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.project_yuding_fragment, container,
				false);
		// The order matters: initview finds the cells and radio buttons, getDate fills timeStamp
		// and dayListData, and initData then reads both.
		initview();
		getDate();
		initData();
		// The listener is attached only after initData checks the first day, so that check does
		// not redraw the grid; the request callbacks draw it instead.
		addOnclick();
		return mView;
	}

	/**
	 * Walks one Calendar forward a day at a time, so month and year rollovers come from Calendar
	 * rather than from manual arithmetic.
	 */
	private void getDate() {

		// 计算从今天开始的7天日期
		Calendar myCalendar = Calendar.getInstance();
		currentHour = myCalendar.get(Calendar.HOUR_OF_DAY);
		
		for (int i = 0; i < 7; i++) {
			Map<String, Integer> dateMap = new HashMap<String, Integer>();

			dateMap.put("YEAR", myCalendar.get(Calendar.YEAR));
			String datestr = myCalendar.get(Calendar.YEAR) + "-";
			dateMap.put("MONTH", myCalendar.get(Calendar.MONTH) + 1);
			datestr += myCalendar.get(Calendar.MONTH) + 1 + "-";
			dateMap.put("DAY", myCalendar.get(Calendar.DATE));
			datestr += myCalendar.get(Calendar.DATE) + " ";
			datestr += "00:00:00";
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to
			// 6 for the switch below.
			dateMap.put("WEEK", myCalendar.get(Calendar.DAY_OF_WEEK) - 1);
			
			date.add(dateMap);
			// Built from month and day without zero padding, which the "yyyy-MM-dd" pattern still
			// parses.
			String stamp = TimeTools.date2TimeStamp(datestr, "yyyy-MM-dd HH:mm:ss");//传入的是时分秒是00:00:00
			timeStamp[i] = stamp;
			myCalendar.add(Calendar.DATE, 1);
		}
		
		dayListData = new ArrayList<DateInfo>();
		for (int i = 0 ;i < 7;i++){
			String weekDay = ""; 
			
			//weekDay：日一二三四五六
			switch (date.get(i).get("WEEK")) {
			case 0:
				weekDay = "日";
				break;
			case 1:
				weekDay = "一";
				break;
			case 2:
				weekDay = "二";
				break;
			case 3:
				weekDay = "三";
				break;
			case 4:
				weekDay = "四";
				break;
			case 5:
				weekDay = "五";
				break;
			case 6:
				weekDay = "六";
				break;
			default:
				break;
			}
			
			String day = "周" + weekDay + "\n" + date.get(i).get("MONTH") + "." + date.get(i).get("DAY");//控件textview里显示的7天日期     周六\n5.4
			dayListData.add(new DateInfo(day,i));
			
			if (i == 0 ){
				firstDateInfo = new DateInfo(day,i);
			}
			
		}
		
	}

	private void initData() {
		timeState = new HashMap<String, Integer[]>();
		clicktime = new ArrayList<Integer>();
		
		
		
		Bundle bundle = getArguments();
		uid = bundle.getInt("uid");
		worktime = bundle.getInt("worktime");
		otype = bundle.getInt("otype");
		
		//去服务器拿  日期对应的数组    例如 5.5  对应{6,7,9，10，11，20} 
		requestOrderTimeState();	
		
		//给7个daybtn设置日期
		for (int i = 0;i < radiodateItem.length;i++){
			if (radiodateItem[i] != null){
				radiodateItem[i].setText(dayListData.get(i).getDate());
			}	
		}
		// The radio labels are set first so the checked first day already shows its date.
		radioGroup_date.check(R.id.radio0_day0);// 默认选中第一天
		dateIndex = 0;
	}

	/**
	 * Chooses between rest and isCanOrder from worktime and the weekday of the given midnight
	 * stamp, which is read as seconds. Any worktime other than 1 or 2 is treated as full
	 * attendance.
	 */
	private void initTableUI(String timeStamp) {
		//timeStamp 开始的时间戳         .单位：秒   注意不要用java的
		
		long timeLong = Long.parseLong(timeStamp);
		Calendar myCalendar = Calendar.getInstance();
		// Seconds are multiplied by 1000 because Calendar takes milliseconds.
		myCalendar.setTimeInMillis(timeLong * 1000);
		
		//week 就是  日~六
		int week = myCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		switch (worktime) {
		case 0://0：全勤
			isCanOrder(timeStamp);
			break;
		case 1://周六日休息
			if(week == 0 || week == 6){
				rest();
			}else{
				isCanOrder(timeStamp);
			}
			break;
		case 2://周1-5休息
			if(week == 0 || week == 6){
				isCanOrder(timeStamp);
			}else{
				rest();
			}
			break;

		default:
			isCanOrder(timeStamp);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (onFragmentInitListener != null)
			onFragmentInitListener.onFragmentShow();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (onFragmentInitListener != null && hidden == false)
			onFragmentInitListener.onFragmentShow();
	}

	/**
	 * Gets onFragmentShow whenever the fragment resumes or becomes visible again.
	 */
	private OnFragmentInitListener onFragmentInitListener;

	// 监听刷新状态
	public interface OnFragmentInitListener {
		public void onFragmentShow();
	}

	// 放下刷新监听
	public void setOnFragmentInitListener(
			OnFragmentInitListener onFragmentInitListener) {
		this.onFragmentInitListener = onFragmentInitListener;
	}

	/**
	 * 教练休息，所有时间段都不能被预约
	 */
	private void rest() {
		// Disables every cell but leaves each cell's selected flag as it was.
		for (int i = 0; i < tableItemText.length; i++) {
			tableItemText[i].setEnabled(false);
		}
	}

	/**
	 * 设置教练哪些时间段能被预约
	 */
	private void isCanOrder(String stamp) {
		// The first pass re-enables and deselects all sixteen cells, so no state carries over from
		// the previous day.
		for (int i = 0; i < tableItemText.length; i++) {
			tableItemText[i].setEnabled(true);
			tableItemText[i].setSelected(false);
		}

		// Only the entry whose key equals the stamp is used, and the loop stops once it has been
		// found.
		for (Map.Entry<String, Integer[]> entry : timeState.entrySet()) {
			String key = entry.getKey();
			if (key.equals(stamp)) {
				Integer[] value = entry.getValue();
				// 将教练已经被约的时间段设置为不能被预约状态
				for (int i = 0; i < value.length; i++) {
					
					//0-5是凌晨   6-21是白天  22-23是晚上     我们这个软件都是要控制前端只显示白天的时间段的
					if(value[i]>=6 && value[i]<=21){
						// Hour h maps to cell h - 6, for example 9 maps to cell 3. The 6 to 21
						// guard keeps 22 and 23 from indexing past cell 15.
						tableItemText[value[i]-6].setEnabled(false);
					}
				}			
				break;
			}
		}
		
		if (stamp.equals(timeStamp[0])){//判断当前所选日期是否是第一天，只有第一天才会执行下面的
			
			//变灰当前时间之前的时间tv
			for(int i = 6;i <= currentHour && i <= 21;i++){
				tableItemText[i-6].setEnabled(false);
			}
		}
	}

	/**
	 * 去拿教练已经被预约的时间数组
	 */
	private void requestOrderTimeState() {
		// Offline, the grid is drawn from whatever timeState already holds, which is empty on the
		// first call.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(getActivity(),
					getResources().getString(R.string.network_error));
			initTableUI(timeStamp[dateIndex]);
			clicktime.clear();
			return;
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.getCoacherTime");
			obj.setSession_key("");
			obj.setUid("");
			obj.setParam(uid);
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.GET, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null && !response.equals("")) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int ret = jsonObject.getInt("ret");
							// When ret is not 0 nothing is stored, but the grid below is still
							// redrawn.
							if (0 == ret) {
								JSONObject coachertimeobj = jsonObject
										.getJSONObject("coachertime");
								Iterator<String> iterator = coachertimeobj.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									JSONArray jsonArray = coachertimeobj
											.getJSONArray(key);
									Integer[] times = new Integer[jsonArray.length()];
									for (int i = 0; i < jsonArray.length(); i++) {
										times[i] = jsonArray.getInt(i);
									}
									// Entries are added or overwritten per key and are never
									// removed, so stamps from earlier fetches stay in the map.
									timeState.put(key, times);
								}
							}
						} catch (JSONException e) {
							DebugLog.userLog(getTag(), e.getMessage());
							e.printStackTrace();
						}
						
						//解析完 时间戳 对应数组的json之后请求首日的界面
						initTableUI(timeStamp[dateIndex]);
						// Runs only for a non-empty response, because initTableUI re-enables cells
						// and may clear their selection.
						clicktime.clear();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					initTableUI(timeStamp[dateIndex]);
					clicktime.clear();
					// The toast is skipped once the fragment has been detached.
					if (getActivity() != null) {
						UtilTool.showToast(getActivity(),
								getActivity().getString(R.string.network_error));
					}
				}
			});
		}
	}

	/**
	 * 提交预约时间
	 * 
	 * @param url
	 *            教练头像
	 * @param nickname
	 *            教练昵称
	 * @param career
	 *            教练工作年限
	 * @param sporttype
	 *            运动类型
	 * @param singleprice
	 *            单人课时费
	 * @param doubleprice
	 *            双人课时费
	 * @param spaceprice
	 *            场地费
	 * @param address
	 *            地址
	 * @param uname
	 *            教练用户名
	 */
	public void commitOrderTime(String url, String nickname, long career,
			String sporttype, double singleprice, double doubleprice,
			double spaceprice, String address, String uname) {
		// Requires at least one chosen hour. Contiguity is already enforced by onClick, so this
		// only sorts the list and passes it on.
		if (clicktime.size() == 0) {
			UtilTool.showToast(getActivity(),
					"未勾选时间，请勾选连续的时间预约");
			return;
		}
		Intent intent = new Intent(getActivity(), CommitOrderActivity.class);
		Bundle bundle = new Bundle();
		sortList(clicktime);
		// The cast holds because initData creates clicktime as an ArrayList.
		bundle.putIntegerArrayList("clicktime", (ArrayList<Integer>) clicktime);
		bundle.putString("timeStamp", timeStamp[dateIndex]);
		
		bundle.putString("uurl", url);
		bundle.putString("unickname", nickname);
		bundle.putLong("career", career);
		bundle.putString("sportType", sporttype);

		bundle.putDouble("singleprice", singleprice);
		bundle.putDouble("doubleprice", doubleprice);
		bundle.putDouble("spaceprice", spaceprice);

		bundle.putString("sportAddress", address);
		bundle.putString("coachofuname", uname);

		
		bundle.putInt("otype", otype);
		bundle.putInt("uid", uid);
		intent.putExtra("commitOrderInfo", bundle);
		// Request code 18 is matched in onActivityResult to refresh the booked hours.
		startActivityForResult(intent, 18);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 18 triggers the refresh.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 重新请求服务保证数据最新
			switch (requestCode) {
			case 18:
				requestOrderTimeState();
				// If another day was checked, this fires onCheckedChanged, which redraws day one
				// from the current timeState.
				radioGroup_date.check(R.id.radio0_day0);// 默认选中第一天
				dateIndex = 0;
				clicktime.clear();
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	private void initview() {

		for (int i = 0; i < tableItemID.length; i++) {
			// Relies on tableItemText having the same length as tableItemID.
			tableItemText[i] = (TextView) mView.findViewById(tableItemID[i]);
			tableItemText[i].setOnClickListener(this);
		}

		radioGroup_date = (RadioGroup) mView
				.findViewById(R.id.radioGroup_date);

		for (int i = 0; i < radiobtnID.length; i++) {
			radiodateItem[i] = (RadioButton) mView
					.findViewById(radiobtnID[i]);
		}

	}

	private void addOnclick() {

		
		radioGroup_date.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id sets the matching index and redraws that day's cells.
		switch (checkedId) {
		case R.id.radio0_day0:
			dateIndex = 0;
			initTableUI(timeStamp[0]);
			break;
		case R.id.radio1_day1:
			dateIndex = 1;
			initTableUI(timeStamp[1]);

			break;
		case R.id.radio2_day2:
			dateIndex = 2;
			initTableUI(timeStamp[2]);
			break;
		case R.id.radio3_day3:
			dateIndex = 3;
			initTableUI(timeStamp[3]);
			break;
		case R.id.radio4_day4:
			dateIndex = 4;
			initTableUI(timeStamp[4]);
			break;
		case R.id.radio5_day5:
			dateIndex = 5;
			initTableUI(timeStamp[5]);
			break;
		case R.id.radio6_day6:
			dateIndex = 6;
			initTableUI(timeStamp[6]);
			break;

		default:
			break;
		}
		// Hours picked on one day must not be submitted against another day's timestamp.
		clicktime.clear(); // 清除记录的时间号
	}

	@Override
	public void onClick(View v) {

		// Disabled cells get no clicks from the view, so only bookable hours arrive here.
		for (int i = 0; i < tableItemID.length; i++) {
			if (v.getId() == tableItemID[i]) {
				 // 点击事件的处理逻辑，我们页面最多可以选择16个时间段，从6点开始到晚上21点，只有连续的时间才能提交
				boolean selected = tableItemText[i].isSelected();// 判断选中的状态
				// The removal below casts to Integer so List.remove matches by value rather than
				// by position.
				if (selected) {
					// 从勾选状态变成未勾选时，需要看clicktime当前值是否满足连续的条件，否则清空数据，删除被标记的
					clicktime.remove((Integer)(i+6));// 去除掉被点击的
					
					// Removing a middle hour breaks the run: with 8, 9 and 10 chosen, tapping 9
					// leaves 8 and 10, so both are deselected and 9 stays as the only selection.
					boolean isright = checkOrderTime(clicktime); // 判断时间次序是否正确
					if (!isright) {// 不连续
						// 将西面点击的都撤销
						for (int j = 0; j < clicktime.size(); j++) {
							tableItemText[clicktime.get(j)-6].setSelected(false);
						}
						clicktime.clear();
						// The tapped cell was never deselected, so it stays highlighted and
						// matches clicktime.
						clicktime.add(i + 6);//再手动将 点哪个留哪个
						return;
					} else {
						tableItemText[i].setSelected(false);
					}
				} else {
					//从未勾选状变成勾选状态时，需要拿当前clicktime 加上本次点击情况，判断一下是否是连续的。
					clicktime.add(i + 6);
					// Adding a detached hour also fails: with 8 and 9 chosen, tapping 12 gives 8,
					// 9, 12, so all three are cleared and 12 starts a new run.
					boolean isright = checkOrderTime(clicktime);
					if (!isright) {
						// 将西面点击的都撤销
						for (int j = 0; j < clicktime.size(); j++) {
							tableItemText[clicktime.get(j)-6].setSelected(false);
						}
						clicktime.clear();
						clicktime.add(i + 6); //将本次点击的那个手动添加进去
						// The clearing loop also reset this cell, so its selected flag is set back
						// here.
						tableItemText[i].setSelected(true);
						return;
					} else {
						tableItemText[i].setSelected(true);
					}
				}
				break;
			}
		}
	}

	/**
	 * 检查预约时间是否连续
	 * 
	 * @param listTime
	 * @return
	 */
	private boolean checkOrderTime(List<Integer> listTime) {
		// Sorts the caller's list in place first. An empty or one-item list counts as contiguous,
		// and a duplicate hour gives a gap of 0, which fails.
		if (listTime.size() > 1) {
			sortList(listTime);
			for (int i = 0; i < listTime.size() - 1; i++) {
				// For example 10, 8, 9 sorts to 8, 9, 10, where every gap is 1.
				if (listTime.get(i + 1) - listTime.get(i) != 1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 对点击的时间队列进行排序
	 * 
	 * @param listTime
	 */
	private void sortList(List<Integer> listTime) {
		// An in-place ascending bubble sort. For an empty list, size - 1 is -1, so the outer loop
		// never runs.
		for (int i = 0; i < listTime.size() - 1; i++) {
			// After each pass the largest remaining value sits at the end, so the inner bound
			// shrinks by i.
			for (int j = 1; j < listTime.size() - i; j++) {
				if (listTime.get(j - 1).compareTo(listTime.get(j)) > 0) {
					Integer temp = listTime.get(j - 1);
					listTime.set(j - 1, listTime.get(j));
					listTime.set(j, temp);
				}
			}
		}
	}
}
