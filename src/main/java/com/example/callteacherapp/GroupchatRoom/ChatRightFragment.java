/*
 * Builds the chat side panel: a member list sorted by a tag derived from each name, and a list of
 * preset remarks. startPickAssessMember switches into assess mode: it enlarges the member panel,
 * shows the remarks panel and locks the members passed in. In that mode, tapping a member toggles
 * its pick flag, up to maxAssessCount. Tapping a remark toggles it only after at least one member
 * is picked. endPickAssessMember restores the normal layout, returns the picked members keyed by
 * list index plus the joined remark text under key "-1", and clears every flag. The listeners and
 * both methods share isAssess, pickCount and isFive, and push them to the adapter before each
 * refresh.
 */
package com.example.callteacherapp.GroupchatRoom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRightFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Root view inflated in onCreateView; every view lookup in initview goes through it, so it
	 * must be set first.
	 */
	private View mview;
	private TextView tv_chat_memberlisttitle;	//成员列表标题
	private ListView lv_chat_memberlist;		//成员列表
	private TextView tv_chat_manage_member;		//成员管理的布局
	private MemberListAdapter memberListAdapter;	//成员列表适配器
	
	/**
	 * Layout params of the member panel, kept so startPickAssessMember and endPickAssessMember can
	 * switch the panel's size in place; both need initData to have run.
	 */
	private LinearLayout.LayoutParams params0;
	private ViewGroup.LayoutParams params1;
	private LinearLayout ll_chat_member_content;	//成员列表的布局
	private LinearLayout ll_RemarksContent;			//评语列表的布局
	private View line1,line2;						//画线
	
	private ListView lv_chat_Remarkslist;			//评语列表
	private TextView tv_chat_confirmAssess;			//点评确定	
	
	private ScreenInfo screenInfo;					//ScreenInfo工具对象
	private RemarksListAdapter remarksListAdapter;	//评语列表适配器
	private boolean isAssess = false;	//是否是评论人员
	/**
	 * Starts at the size of the map given to startPickAssessMember, moves by one per member tap,
	 * and is reset to 0 by endPickAssessMember.
	 */
	private int pickCount = 0;		//点评人员个数
	private boolean isFive = false;		//是否已达到最大点评数	
	private static final int maxAssessCount=5;  //最大点评数
	
	private ArrayList<MemberItem> memberlist;
	private List<RemarksItem> remarkslist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.view_chat_right_menu, null, false);
		screenInfo = new ScreenInfo(getActivity());
		// initview must come before initData and addlistener, because both use the views it looks
		// up.
		initview();
		initData();
		addlistener();
		return mview;
	}
	private void initview(){
		tv_chat_memberlisttitle = (TextView) mview.findViewById(R.id.tv_chat_memberlisttitle);
		lv_chat_memberlist = (ListView) mview.findViewById(R.id.lv_chat_memberlist);
		tv_chat_manage_member = (TextView) mview.findViewById(R.id.tv_chat_manage_member);
		ll_chat_member_content = (LinearLayout) mview.findViewById(R.id.ll_chat_member_content);
		ll_RemarksContent = (LinearLayout) mview.findViewById(R.id.ll_RemarksContent);
		lv_chat_Remarkslist = (ListView) mview.findViewById(R.id.lv_chat_Remarkslist);
		tv_chat_confirmAssess = (TextView) mview.findViewById(R.id.tv_chat_confirmAssess);
		line1 = mview.findViewById(R.id.line1);
		line2 = mview.findViewById(R.id.line2);
	}
	private void initData(){
		ll_RemarksContent.setVisibility(View.GONE);
		params0 = (LinearLayout.LayoutParams) ll_chat_member_content.getLayoutParams();
		// The member panel gets two thirds of the screen height and the remarks panel one third;
		// for example, a height of 1920 px gives 1280 px and 640 px.
		params0.height=screenInfo.getHeight()*2/3;
		ll_chat_member_content.setLayoutParams(params0);
		params1 = (ViewGroup.LayoutParams) ll_RemarksContent.getLayoutParams();
		params1.height=screenInfo.getHeight()/3;
		ll_RemarksContent.setLayoutParams(params1);

		/*测试 */
		memberListAdapter = new MemberListAdapter(getActivity());
		memberlist = new ArrayList<MemberItem>();
		String url0 = "http://www.qqpk.cn/Article/UploadFiles/201204/20120427140422714.jpg";
		String url1 = "http://www.qqpk.cn/Article/UploadFiles/201202/20120219130826144.jpg";
		String url2 = "http://img4.imgtn.bdimg.com/it/u=2643312685,2497207190&fm=21&gp=0.jpg";
		String url3 = "http://img.wzfzl.cn/uploads/allimg/140501/co140501155007-29.jpg";
		String url4 = "http://img.wzfzl.cn/uploads/allimg/140501/co140501155007-29.jpg";
		String url5 = "http://img.wzfzl.cn/uploads/allimg/140501/co140501155007-29.jpg";
		
		/*test*/
		MemberItem memberItem = new MemberItem(url0, "$安吉拉", false,1);
		memberlist.add(memberItem);
		memberItem = new MemberItem(url4, "赵云", false,5);
		memberlist.add(memberItem);
		memberItem = new MemberItem(url2, "虞姬", false,3);
		memberlist.add(memberItem);
		memberItem= new MemberItem(url3, "钟情", false,4);
		memberlist.add(memberItem);
		memberItem = new MemberItem(url1, "1冰心雪狼", false,2);
		memberlist.add(memberItem);
		memberItem = new MemberItem(url5, "紫雨", false,6);
		memberlist.add(memberItem);
	/*testend*/
		Collections.sort(memberlist, new Comparator<MemberItem>() {
			@Override
			public int compare(MemberItem arg0, MemberItem arg1) {
				return arg0.getTag().compareTo(arg1.getTag());
			}
		});
		// Indices used as map keys in startPickAssessMember and endPickAssessMember refer to
		// positions in this sorted order.
		memberListAdapter.addList(memberlist);
		lv_chat_memberlist.setAdapter(memberListAdapter);
		
		remarkslist = new ArrayList<RemarksItem>();
		remarkslist.add(new RemarksItem("圆润之面透武士之钢劲，强壮之躯涵侠骨之柔情。", false));
		remarkslist.add(new RemarksItem("篮球比赛中他是“神投手”、“抢断王”，运动会上他不让冠军旁落。", false));
		remarkslist.add(new RemarksItem("你的体育动作总能赢得一片喝彩！", false));
		remarkslist.add(new RemarksItem("有了春的播种，才有秋的收获，努力吧！你的体育素质会更捧的！", false));
		remarksListAdapter = new RemarksListAdapter(getActivity());
		remarksListAdapter.setmList(remarkslist);
		lv_chat_Remarkslist.setAdapter(remarksListAdapter);
		// The confirm button stays disabled until a remark is tapped while at least one member is
		// picked.
		tv_chat_confirmAssess.setEnabled(false);
	}
	
	private void addlistener(){
		tv_chat_manage_member.setOnClickListener(this);
		lv_chat_memberlist.setOnItemClickListener(memberlistlistener);
		lv_chat_Remarkslist.setOnItemClickListener(remarksListlistener);
	}

	private AdapterView.OnItemClickListener remarksListlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Remark taps only take effect once a member is picked; otherwise the confirm button
			// is disabled again and a toast asks the user to pick a member first.
			if (pickCount > 0) {
				tv_chat_confirmAssess.setEnabled(true);
				RemarksItem remarksItem = (RemarksItem) remarksListAdapter.getItem(position);
				remarksItem.setIspicked(remarksItem.isIspicked() ? false:true);
				remarksListAdapter.notifyDataSetChanged();
			}else {
				tv_chat_confirmAssess.setEnabled(false);
				UtilTool.getInstance().showToast(getActivity(), "请先选择要评价的成员");
			}
		}
	};
	private AdapterView.OnItemClickListener memberlistlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MemberItem memberItem = (MemberItem) memberListAdapter.getItem(position);
			// Members marked add2edit by startPickAssessMember are locked, so tapping them changes
			// nothing.
			if(memberItem.isAdd2edit()) return;
			// Once the limit is reached, only already-picked members respond, so a tap can unpick
			// but not add.
			if(isFive && !memberItem.isIspick()){
				UtilTool.getInstance().showToast(getActivity(), "最多只能对"+maxAssessCount+"个成员点评");
				return;
			}
			// Outside assess mode, member taps have no effect.
			if(isAssess){
				if (memberItem.isIspick()) {
					pickCount--;
					// isFive is recomputed after every change. For example, picking a fifth member
					// makes pickCount 5 and isFive true, so the adapter hides the mark on unpicked
					// rows.
					isFive = (pickCount==maxAssessCount)? true:false;
					memberItem.setIspick(false);
					memberListAdapter.setmyBoolean(isAssess,isFive);
					memberListAdapter.notifyDataSetChanged();
				} else {
					pickCount++;
					isFive = (pickCount==maxAssessCount)? true:false;
					memberItem.setIspick(true);
					// The flags must be pushed to the adapter before notifyDataSetChanged, because
					// getView reads them when redrawing.
					memberListAdapter.setmyBoolean(isAssess,isFive);
					memberListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chat_manage_member:

			break;
		case R.id.tv_chat_confirmAssess:
			
			break;	
		}
	}
	
	/**
	 * 开启点评
	 * @param isCanPick
	 * @param memberMap:已选择的成员，键值是下标位置
	 */
	public void startPickAssessMember(boolean isCanPick,HashMap<String, MemberItem> memberMap){
		// Enters assess mode: the member panel fills its parent with weight 2, gets a white
		// background with gray lines and title, the remarks panel is shown and the manage button
		// hidden.
		isAssess = isCanPick;
		params0.height = LinearLayout.LayoutParams.MATCH_PARENT;
		params0.weight = 2.0f;
		params0.topMargin = 0;
		ll_chat_member_content.setBackgroundColor(getResources().getColor(R.color.white));
		ll_chat_member_content.setLayoutParams(params0);
		line1.setBackgroundColor(getActivity().getResources().getColor(R.color.gray899089));
		line2.setBackgroundColor(getActivity().getResources().getColor(R.color.gray899089));
		tv_chat_memberlisttitle.setTextColor(getActivity().getResources().getColor(R.color.gray899089));
		
		ll_RemarksContent.setVisibility(View.VISIBLE);
		tv_chat_manage_member.setVisibility(View.GONE);
		
		// Each key is parsed as an int and used as an index into the adapter's list. A non-numeric
		// key throws NumberFormatException; an index outside the list throws
		// IndexOutOfBoundsException.
		if (memberMap.size()>0) {
			MemberItem memberItem;
			List<MemberItem> getmList = memberListAdapter.getmList();
			Set<Map.Entry<String, MemberItem>> entrySet = memberMap.entrySet();
			for (Map.Entry<String, MemberItem> entry : entrySet) {
				int index = Integer.parseInt(entry.getKey());
				memberItem = getmList.get(index);
				memberItem.setIspick(true);
				// Marking the member add2edit both locks it against taps and gives its row the
				// gray background in MemberListAdapter.
				memberItem.setAdd2edit(true);
			}
		}
		// Exactly five preselected members puts the list straight into the at-limit state;
		// pickCount starts from the map size, so later taps count on top of those members.
		if (memberMap.size()==5) {
			isFive = true;
		}
		pickCount = memberMap.size();
		memberListAdapter.setmyBoolean(isAssess,isFive);
		memberListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 返回选择的member成员
	 * @param isCanPick
	 * @return 键值是下标位置；选中的评语放在键-1
	 */
	public HashMap<String, MemberItem> endPickAssessMember(boolean isCanPick){
		// Restores the normal layout: two thirds of the screen height, weight 1, an 80 dp top
		// margin, the blue background, and white lines and title.
		params0.height = screenInfo.getHeight()*2/3;
		params0.weight = 1.0f;
		params0.topMargin = DensityUtil.dip2px(getActivity(), 80);
		ll_chat_member_content.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bg_blue));
		ll_chat_member_content.setLayoutParams(params0);
		
		ll_RemarksContent.setVisibility(View.GONE);
		tv_chat_manage_member.setVisibility(View.VISIBLE);
		line1.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		line2.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
		tv_chat_memberlisttitle.setTextColor(getActivity().getResources().getColor(R.color.white));
		
		isAssess = isCanPick;
		isFive = false;
		pickCount = 0;
		HashMap<String, MemberItem> memberMap = new HashMap<String, MemberItem>();
		//收集要编辑的成员
		if (memberlist!=null) {
			for (int i = 0; i < memberlist.size(); i++) {
				if (memberlist.get(i).isIspick()) {
					memberMap.put(i+"", memberlist.get(i));
				}
				memberlist.get(i).setIspick(false);
				memberlist.get(i).setAdd2edit(false);
			}
			memberListAdapter.setmyBoolean(isAssess,isFive);
			memberListAdapter.notifyDataSetChanged();
		}
		// Picked remarks are concatenated in list order with no separator; if none is picked, the
		// text stays empty.
		String word = "";
		for (int i = 0; i < remarkslist.size(); i++) {
			if (remarkslist.get(i).isIspicked()) {
				word+=remarkslist.get(i).getRemark();
			}
			remarkslist.get(i).setIspicked(false);
		}
		remarksListAdapter.notifyDataSetChanged();
		// The remark text travels in the name field of a MemberItem with an empty url, ispick true
		// and id -1, stored under key "-1" next to the member indices.
		MemberItem memberItem = new MemberItem("", word, true,-1);
		memberMap.put("-1", memberItem);
		return memberMap;
	}
	
	/**
	 * 重置成员数据
	 */
	public void resetMemberData(){
		// Only the limit flag is cleared; pickCount and each member's pick state are left
		// unchanged.
		isFive = false;
	}

}
