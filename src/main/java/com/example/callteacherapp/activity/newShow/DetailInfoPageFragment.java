/*
 * Shows one user's detail information as a single row in a pull-to-refresh list that sits on a
 * shared scrolling tab holder. onCreateView works out the photo size, then onActivityCreated finds
 * the list, forwards its scroll and header-scroll events to scrollTabHolder with this fragment's
 * id, adds a fixed-height placeholder header and attaches the adapter. The host activity pushes
 * data through updataMyUi. A pull-down asks the activity to request the user again, and the
 * activity ends the spinner through listViewFinishRefresh. The adapter lays out the signature,
 * sport labels and photos in rows of three, and pads the row once its real height is known.
 */
package com.example.callteacherapp.activity.newShow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.view.slidingpager.PageAdapterTab;
import com.example.callteacherapp.view.slidingpager.ScrollTabHolderFragment;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshBase.Mode;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.example.callteacherapp.widget.PullToRefreshListView.OnHeaderScrollListener;

import java.util.ArrayList;
import java.util.List;

/**更多信息Fragment
 */
public class DetailInfoPageFragment extends ScrollTabHolderFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private static final String TAG="DetailInfoPageFragment";
	private PullToRefreshListView listView;
	private DetailInfoAdapter adapter;
	/**
	 * Reserves max_header_height pixels at the top of the list, so the first real row starts below
	 * that height.
	 */
	private View placeHolderView;//调整高度的占位
	private Handler handler;
	
	private ScreenInfo screenInfo;//屏幕信息
	private int photosWidth;
	private NewPersonalInfoActivity activity;
	/**
	 * The PAGE_TAB1 id goes with every scroll callback so the holder can tell which tab's list
	 * moved.
	 */
	public DetailInfoPageFragment() {
		super();
		setFragmentId(PageAdapterTab.PAGE_TAB1.fragmentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screenInfo = new ScreenInfo(getActivity());// 屏幕信息
		// Three photos share the screen width after 44dp is taken off. For example, a 1080px-wide
		// screen at density 3 gives (1080 - 132) / 3 = 316px per square photo.
		photosWidth = (screenInfo.getWidth() - DensityUtil.dip2px(getActivity(), 44)) / 3;
		return inflater.inflate(R.layout.fragment_personal_showlist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		initListView();
		// The activity is cast only after the list is set up. onPullDownToRefresh checks it for
		// null because a refresh needs this reference.
		activity=(NewPersonalInfoActivity)getActivity();
	}
	@SuppressLint("InflateParams")
	private void findViews() {
		handler = new Handler(Looper.getMainLooper());
		listView = (PullToRefreshListView) getView().findViewById(R.id.plv_newP);
	}
	/**初始化listView*/
	private void initListView() {
		// Listeners are wired before the header and adapter are added, so the first scroll events
		// after layout already reach the holder.
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}
	/**设置监听*/
	private void setListViewListener() {
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		listView.setOnHeaderScrollListener(new OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is forwarded only while istop is true. Offsets reported while
				// the list is not at its top are dropped.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing,istop, value, getFragmentId());
				}
			}
		});
		listView.setOnRefreshListener(this);
	}
	/**listView添加固定高度的自定义Header*/
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	/**listView加载Adapter数据*/
	protected void listViewLoadData() {
		// Only pull-down is enabled, so onPullUpToRefresh is never expected to do anything.
		listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		adapter = new DetailInfoAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	
	/**
	 * A null user leaves the current row in place. Otherwise the list is emptied first, so the
	 * adapter holds at most the one user added by this method.
	 */
	public void updataMyUi(UserInfo mDetailInfo) {
		if (mDetailInfo != null) {
			adapter.clearData();
			adapter.addItem(mDetailInfo);
		}
		
	}
	public void listViewFinishRefresh(){
		// post runs onRefreshComplete on the list's UI thread, so this can be called from a
		// request callback on another thread. A null list, before onActivityCreated, is ignored.
		if(listView != null)
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			});
	}
	@Override
	public void adjustScroll(int scrollHeight) {
		// If scrollHeight is 0 and position 2 or later is already at the top, the list keeps its
		// own scroll. In every other case position 2 is pinned scrollHeight pixels below the
		// list's top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(activity!=null)
		activity.requestUserInfo();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	
	
	/**更多信息-Adapter*/
	class DetailInfoAdapter extends ListItemAdapter<UserInfo>{
		/**
		 * Height in pixels of the spacer at the bottom of the row. It stays 0 until the first
		 * layout pass has measured the content.
		 */
		private int addHeight=0;
		public DetailInfoAdapter(Context mcontext) {
			super(mcontext);
		}
		public void clearData(){
			if(mlist!=null)
				mlist.clear();
		}
		@Override
		public int getCount() {
			return mlist==null?0:mlist.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, so the label and photo containers start
			// empty and the views added below are never added twice.
			View view = View.inflate(mcontext,R.layout.fragment_personal_info, null);
			final TextView tv_newP_sign = (TextView) view.findViewById(R.id.tv_newP_sign);
			final TextView tv_newP_viewTitle = (TextView) view.findViewById(R.id.tv_newP_viewTitle);
			final View v_newP_forAddHeight = view.findViewById(R.id.v_newP_forAddHeight);
			final LinearLayout ll_newP_interest = (LinearLayout) view.findViewById(R.id.ll_newP_interest);
			final LinearLayout ll_newP_photos = (LinearLayout) view.findViewById(R.id.ll_newP_photos);
			final LinearLayout ll_newP_addphotos = (LinearLayout) view.findViewById(R.id.ll_newP_addphotos);
			final LinearLayout ll_newP_content = (LinearLayout) view.findViewById(R.id.ll_newP_content);
			UserInfo item=(UserInfo)getItem(position);
			tv_newP_sign.setText(item.getSignature());
			addInterest(ll_newP_interest, item.getUinterests());
			// Types 0 and 2 hide the photo section and its title. All other types show it under a
			// different title. Photos are still added in both branches.
			if (item.getUtype()==0||item.getUtype()==2) {
				ll_newP_photos.setVisibility(View.GONE);
				tv_newP_viewTitle.setVisibility(View.GONE);
				tv_newP_viewTitle.setText("照片墙");
				addPhotos(ll_newP_addphotos, item.getPictureGroupUrls());
			}else{
				tv_newP_viewTitle.setText("宣传图片");
				ll_newP_photos.setVisibility(View.VISIBLE);
				addPhotos(ll_newP_addphotos, item.getPictureGroupUrls());
			}
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,addHeight);
			v_newP_forAddHeight.setLayoutParams(layoutParams2);

			// The measurement runs only while addHeight is 0. The listener removes itself, stores
			// the height, and calls notifyDataSetChanged, which rebuilds the row with the spacer
			// set. For example, 1920 screen - 72 status bar - 900 content - 144 (48dp) gives an
			// 804px spacer.
			if (addHeight == 0) {
				ViewTreeObserver vto = ll_newP_content.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ll_newP_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						addHeight = screenInfo.getHeight() - screenInfo.getStatusBarHeight() - ll_newP_content.getHeight()
								- DensityUtil.dip2px(mcontext, 48);
						notifyDataSetChanged();
					}
				});
			}
			
			return view;
		}
		/**添加 照片*/
		private void addPhotos(LinearLayout ll_newP_addphotos,List<String> photourls){
			LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// A null list shows a grey "no pictures" line. An empty list adds nothing at all.
			if (photourls == null) {
				TextView textView = new TextView(mcontext);
				textView.setLayoutParams(layoutParams0);
				textView.setGravity(Gravity.CENTER);
				textView.setText("尚未上传图片");
				textView.setPadding(0, DensityUtil.dip2px(mcontext, 10), 0, DensityUtil.dip2px(mcontext, 10));
				textView.setTextSize(14);
				textView.setTextColor(getResources().getColor(R.color.graycccccc));
				ll_newP_addphotos.addView(textView);
			} else {
				boolean isNeedRow=true;
				LinearLayout layout=null;
				int count=0;
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(photosWidth, photosWidth);// 照片
				layoutParams1.setMargins(0, DensityUtil.dip2px(mcontext, 6), DensityUtil.dip2px(mcontext, 6),0);// 照片
				// Photos are grouped three to a horizontal row. A row is attached when it fills,
				// or at the last photo if it is only partly filled. With 7 URLs the rows hold 3, 3
				// and 1.
				for(int i=0;i<photourls.size();i++){
					if (isNeedRow) {
						isNeedRow=false;
						count=0;
						layout = new LinearLayout(mcontext);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						layout.setLayoutParams(layoutParams0);
						layout.setWeightSum(3.0f);
					}
					ImageView imageView = new ImageView(mcontext);
					imageView.setLayoutParams(layoutParams1);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// The index and the full URL list are stored on the view, so one listener body
					// can open the preview at the tapped photo.
					imageView.setTag(R.id.tag_first, i);
					imageView.setTag(R.id.tag_second, photourls);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag(R.id.tag_first);
							final List<String> urls = (List<String>) v.getTag(R.id.tag_second);
							Intent intent = new Intent(getActivity(),PhotosPreviewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("index", index);//第几个图片
							// The preview activity receives the start position as "index" and
							// every URL as "imageUrls".
							bundle.putStringArrayList("imageUrls", (ArrayList<String>) urls);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
							if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
								getActivity().overridePendingTransition(R.anim.in_from_alpha,R.anim.out_from_alpha);
							}
						}
					});
					// The image is loaded at the same square size as its layout, with separate
					// drawables for loading and failure, and is tagged with this class's TAG.
					NewImageLoadTool.imageload2(mcontext, photourls.get(i), imageView, R.drawable.fail, R.drawable.pic,TAG,photosWidth,photosWidth);
					layout.addView(imageView);
					count++;
					if (count==3) {
						isNeedRow=true;
						ll_newP_addphotos.addView(layout);
					}else if (i==photourls.size()-1) {
						ll_newP_addphotos.addView(layout);
					}
				}
			}
			
		}
		
		
		/**添加 运动标签*/
		private void addInterest(LinearLayout ll_newP_interest, String interest){
			// A null or blank interest string leaves the label area empty.
			if(interest==null||TextUtils.isEmpty(interest.trim()))
				return;
			boolean isNeedRow=true;
			// The pipe is escaped because split takes a regular expression, where a bare | would
			// mean alternation.
			String[] split = interest.split("\\|");
			LinearLayout layout=null;
			LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT); // 文字
			layoutParams1.weight = 1.0f;
			layoutParams1.setMargins(0, 0, DensityUtil.dip2px(mcontext, 5), 0);// 文字
			int count = 0;
			for (int i = 0; i < split.length; i++) {
				// Tokens that don't resolve to a SportType are skipped and take no place in a row.
				SportType retrieveSport = (SportType) RetrieveUtil.retrieveSport(split[i]);
				if (retrieveSport != null) {
					if (isNeedRow) {
						count = 0;
						isNeedRow = false;
						layout = new LinearLayout(mcontext);
						layout.setLayoutParams(layoutParams0);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						// Each label has weight 1 out of a sum of 3, so a row with only one or two
						// labels leaves the remaining thirds empty rather than stretching them.
						layout.setWeightSum(3.0f);
						layout.setPadding(0, 0, 0, DensityUtil.dip2px(mcontext, 10));
					}
					TextView textview = (TextView) View.inflate(mcontext,R.layout.view_interest_label, null);
					textview.setLayoutParams(layoutParams1);
					textview.setGravity(Gravity.CENTER);
					textview.setText(retrieveSport.getName());
					layout.addView(textview);
					count++;
					if (count == 3) {
						ll_newP_interest.addView(layout);
						isNeedRow = true;
					} else if (i == split.length - 1) {
						ll_newP_interest.addView(layout);
					}
				}
			}
			// This catches a partial row whose last token was skipped, so the else-if never ran.
			// For "a|b|c|d|x" with x unknown, the row holding only d is added here. The getParent
			// check stops a row that was already attached from being added twice.
			if (!isNeedRow && layout.getParent() == null) {
				ll_newP_interest.addView(layout);
			}
		}
		
	}
	
}
