/*
 * Lists the device's videos from MediaStore in a grid and returns the chosen one to the caller.
 * loadVideos fills videoList once in onCreate. VideoAdapter reads that same list and onItemClick
 * indexes it by grid position, so list order and grid order always match. Each cell shows
 * duration, size and a thumbnail. The thumbnail is taken from BitmapLruCache, or on a miss is
 * generated by a VideoThumbTask that stores it in the cache for later binds.
 */
package com.example.callteacherapp.HX;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.TextFormater;
import com.example.callteacherapp.cache.BitmapLruCache;
import com.torritix.coacher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机里选一个视频作为聊天的视频消息. 选中后返回RESULT_OK, extras: "path" 视频文件路径, "dur" 时长(毫秒).
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Shared with VideoAdapter and only filled in loadVideos, so positions stay stable while the
	 * grid is shown.
	 */
	private final List<VideoEntity> videoList = new ArrayList<VideoEntity>();
	private VideoAdapter mAdapter;

	/** 手机里的一个视频 */
	private static class VideoEntity {
		String filePath;
		int size;
		int duration;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid_fragment);
		GridView gridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new VideoAdapter(this);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		loadVideos();
	}

	/** 从媒体库读出手机里的视频, 新的在前 */
	private void loadVideos() {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		try {
			// The projection's order fixes the column indices read below: 0 is the file path, 1
			// the duration in milliseconds, 2 the size in bytes.
			cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
					MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE },
					null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					VideoEntity entity = new VideoEntity();
					entity.filePath = cursor.getString(0);
					entity.duration = cursor.getInt(1);
					entity.size = (int) cursor.getLong(2);
					if (entity.filePath != null) {
						// Inserting at index 0 reverses the cursor order, so the last row read
						// appears first; rows without a path are dropped.
						videoList.add(0, entity);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The toast also shows when the query fails before any row was added, since that leaves
		// the list empty too.
		if (videoList.isEmpty()) {
			Toast.makeText(this, "手机里没有视频", Toast.LENGTH_SHORT).show();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoEntity entity = videoList.get(position);
		// The file may have been removed since the media query, so it is checked before being
		// returned.
		if (!new File(entity.filePath).exists()) {
			Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("path", entity.filePath);
		// dur stays in milliseconds, as read from the media store.
		intent.putExtra("dur", entity.duration);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class VideoAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		VideoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public VideoEntity getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when there is none to reuse, and its
			// ViewHolder travels in the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.choose_griditem, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
				holder.tvDur = (TextView) convertView.findViewById(R.id.chatting_length_iv);
				holder.tvSize = (TextView) convertView.findViewById(R.id.chatting_size_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoEntity entity = getItem(position);
			holder.icon.setVisibility(View.VISIBLE);
			// Duration is stored in milliseconds, so dividing by 1000 gives seconds for the
			// formatter; for example 75000 becomes 75 and shows "01:15".
			holder.tvDur.setText(DateUtils.toTimeBySecond(entity.duration / 1000));
			holder.tvSize.setText(TextFormater.getDataSize(entity.size));
			// Tagging the image view with this row's path lets a pending VideoThumbTask see
			// whether the view was rebound to another video.
			holder.imageView.setTag(entity.filePath);
			Bitmap bitmap = BitmapLruCache.getInstance().get(entity.filePath);
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			} else {
				holder.imageView.setImageResource(R.drawable.default_image);
				new VideoThumbTask(holder.imageView, entity.filePath).execute();
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView imageView;
		ImageView icon;
		TextView tvDur;
		TextView tvSize;
	}

	/** 后台生成视频缩略图; 行被复用给别的视频时不再设置 */
	private static class VideoThumbTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String path;

		VideoThumbTask(ImageView imageView, String path) {
			this.imageView = imageView;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			// The thumbnail is cached even when the view has moved on, so the next bind of this
			// path finds it without starting another task.
			BitmapLruCache.getInstance().put(path, bitmap);
			if (path.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
