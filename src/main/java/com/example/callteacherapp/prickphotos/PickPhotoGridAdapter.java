/*
 * Backs the photo grid where the user picks pictures and tracks picks in a map from list position
 * to PhotoItem. Images load through SyncImageLoader_sdcard. The scroll listener locks the loader
 * while the grid scrolls, and once scrolling stops it points the loader at the visible range and
 * unlocks it. Tapping a picture flips its select flag and updates the map. getView then draws the
 * check mark and white mask, disables unpicked pictures once the limit is reached, and refreshes
 * the count text. The owning activity reads and replaces the map through getCheckedMap and
 * setCheckedMap.
 */
package com.example.callteacherapp.prickphotos;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class PickPhotoGridAdapter extends ListItemAdapter<PhotoItem> implements
		View.OnClickListener
{
	private Holder holder;
	/** 已经选中的map. key:Integer, value:PhotoItem */
	private Map<Integer, PhotoItem> checked;
	private TextView checkednum;
	private TextView tip;
	/**
	 * Maximum number of picks; zero or less means no limit, since getView tests currentcount > 0.
	 */
	private int currentcount;
	private int pickNum = 0;
	private MicBitmapMemoryCache micBitmapMemoryCache;
	private GridView gridview;

	private SyncImageLoader_sdcard syncImageLoader_sdcard;
	private ExecutorService threadPool;
	private ScreenInfo screenInfo;

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{

			/** 当不滚动时 */
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				/** 停止滚动后加载可见范围内的图片 */
				loadImageLoadLimit();

				break;

			/** 当滚动时并且是用户手指触碰屏幕 */
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				syncImageLoader_sdcard.lock();
				break;

			/** 当用户手指离开屏幕，但是屏幕还在滚动 */
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader_sdcard.lock();
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{

		}
	};

	public PickPhotoGridAdapter(Context mcontext, List<PhotoItem> list,
			TextView checkednum, TextView tip, int currentcount, GridView gridview)
	{
		super(mcontext);
		// The casts here require the context to be an Activity; grid thumbnails are cached scaled
		// to fit a 150dp square.
		micBitmapMemoryCache = new MicBitmapMemoryCache((Activity) mcontext,
				DensityUtil.dip2px(mcontext, 150),
				DensityUtil.dip2px(mcontext, 150));
		checked = new HashMap<Integer, PhotoItem>();
		this.checkednum = checkednum;
		this.tip = tip;
		this.currentcount = currentcount;

		this.gridview = gridview;

		setmList(list);
		syncImageLoader_sdcard = new SyncImageLoader_sdcard((Activity) mcontext);

		// The adapter installs its own scroll listener on the grid, replacing any listener set
		// earlier.
		gridview.setOnScrollListener(onScrollListener);
		screenInfo = new ScreenInfo((Activity) mcontext);

	}

	/**
	 * 对UI可见的第一个Item到最后一个item进行加载
	 */
	public void loadImageLoadLimit()
	{
		int start = gridview.getFirstVisiblePosition(); // UI可见的从第start个
		int end = gridview.getLastVisiblePosition(); // UI可见的到第end个

		// Clamps the range to the last item index; with 20 items and a reported end of 23, end
		// becomes 19.
		if (end >= getCount())
		{
			end = getCount() - 1;
		}
		// 通知加载线程，先加在从start到end的图片
		syncImageLoader_sdcard.setLoadLimit(start, end);
		syncImageLoader_sdcard.unlock();
	}

	/**
	 * 切换被点击照片的选中状态
	 */
	@Override
	public void onClick(View v)
	{

		// The tag set in getView gives the position of the tapped picture.
		int position = (int) v.getTag();
		PhotoItem item = getItem(position);
		boolean select = item.isSelect();

		// Deselecting removes the position from the map, while selecting adds it with no limit
		// check here, because getView disables the other pictures once the limit is met and
		// disabled views receive no clicks.
		if (select)
		{
			item.setSelect(false);
			if (checked.containsKey(position))
				checked.remove(position);

		}
		else
		{

			item.setSelect(true);
			checked.put(position, item);
		}

		// Every row is redrawn so that masks, enabled states and the count follow the new
		// selection.
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent)
	{

		if (contentview == null)
		{
			contentview = View
					.inflate(mcontext, R.layout.view_item_pick_photo, null);
			holder = new Holder(contentview);
			contentview.setTag(holder);
		}
		holder = (Holder) contentview.getTag();

		PhotoItem item = (PhotoItem) getItem(position);

		// 通过多线程加载图片
		syncImageLoader_sdcard.loadImageThread(position, screenInfo.getWidth(),
				screenInfo.getHeight(), item.getPhotoID(), holder.iv_item_photo);
		// 根据是否选中显示对钩和遮罩
		if (item.isSelect())
		{
			holder.iv_checktag.setSelected(true); // 显示小对钩
			holder.v_white.setVisibility(View.VISIBLE); // 显示白色遮罩
		} else
		{
			holder.iv_checktag.setSelected(false);
			holder.v_white.setVisibility(View.GONE);

		}

		// With a limit of 3 and three picks, only items found among the map's values stay enabled;
		// every other picture is disabled until one is deselected.
		if (currentcount > 0 && checked.size() >= currentcount)
		{

			if (checked.containsValue(item))
			{
				holder.iv_item_photo.setEnabled(true);
			} else
			{
				holder.iv_item_photo.setEnabled(false);
			}

		} else
		{
			holder.iv_item_photo.setEnabled(true);
		}

		// 如果设置了最大可额照片数时，就显示应该选择数量多少张图片
		if (currentcount > 0)
			tip.setText(checked.size() + "/" + currentcount);
		else
			tip.setText(checked.size() + "");

		holder.iv_item_photo.setOnClickListener(this);
		// The listener and tag are reset on every bind because the view may be recycled from
		// another position.
		holder.iv_item_photo.setTag(position);

		return contentview;
	}

	class Holder
	{
		private ImageView iv_item_photo;
		private ImageView iv_checktag;
		private View v_white;

		public Holder(View v)
		{
			iv_item_photo = (ImageView) v.findViewById(R.id.iv_item_photo);
			iv_checktag = (ImageView) v.findViewById(R.id.iv_checktag);
			v_white = v.findViewById(R.id.v_white);
		}
	}

	public Map<Integer, PhotoItem> getCheckedMap()
	{
		return checked;
	}

	/**
	 * Clears the current map, then adopts the caller's map, so later picks go into the map passed
	 * in.
	 */
	public void setCheckedMap(Map<Integer, PhotoItem> checked)
	{
		this.checked.clear();
		this.checked = checked;
	}

}
