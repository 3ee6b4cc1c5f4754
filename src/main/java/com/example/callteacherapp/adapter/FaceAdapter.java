/*
 * Builds one page of the emoji keyboard. The constructor takes slice number page from the values
 * of EmojiFaceManager's face map, and getView draws them as 32dp square images. The grid always
 * has NUM + 1 cells: the faces, then blank cells if the slice is short, then the delete key in the
 * last cell.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.example.callteacherapp.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情键盘的一页: EmojiFaceManager.NUM个表情, 最后一格是删除键
 */
public class FaceAdapter extends BaseAdapter {

	private final Context context;
	private final List<Integer> faces = new ArrayList<Integer>();

	public FaceAdapter(Context context, int page) {
		this.context = context;
		Map<String, Integer> faceMap = EmojiFaceManager.getInstance().getFaceMap();
		if (faceMap != null) {
			// Slicing by index depends on the map's iteration order, so every page must see the
			// same order or faces will repeat or go missing between pages.
			List<Integer> all = new ArrayList<Integer>(faceMap.values());
			// For example, with NUM 20 and FACE_COUNT 50, page 2 covers indices 40 to 49 and its
			// remaining ten face cells stay blank.
			int end = Math.min((page + 1) * EmojiFaceManager.NUM, EmojiFaceManager.FACE_COUNT);
			for (int i = page * EmojiFaceManager.NUM; i < end; i++) {
				faces.add(all.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		// This is a constant rather than faces.size(), so the delete key stays at index NUM even
		// on a short last page.
		return EmojiFaceManager.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the blank cells and for the delete cell.
		return position < faces.size() ? faces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		int size = DensityUtil.dip2px(context, 32);
		image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		if (position == EmojiFaceManager.NUM) {
			image.setImageResource(R.drawable.ic_delete);
		} else if (position < faces.size()) {
			image.setImageResource(faces.get(position));
		} else {
			// Cleared so that a recycled view does not keep showing a previous face.
			image.setImageDrawable(null);
		}
		return image;
	}
}
