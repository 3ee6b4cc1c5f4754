/*
 * Decodes an image file scaled toward a requested size, re-encodes it as JPEG at lower and lower
 * quality until it is at most 120 KB, and uploads the bytes. Both success and failure post a
 * message with what 3 to the given Handler, with arg1 set to the index given at construction so
 * the receiver can match results to photos; obj holds the server response or the string "false".
 */
package com.example.callteacherapp.activity.showManager;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.callteacherapp.prickphotos.BitmapOptionUtil;
import com.example.callteacherapp.prickphotos.OnlyMemoryCache;
import com.example.callteacherapp.request.UploadService;
import com.example.callteacherapp.tool.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadPhotoThread implements Runnable{
	private static final String TAG = "UploadPhotoThread";
	private OnlyMemoryCache onlyMemoryCache;
	private int index;
	private Handler handler;
	private String photoPath;
	/**压缩到这个尺寸*/
	private int reqWidth;
	private int reqHeight;

	public UploadPhotoThread(Handler handler,String photoPath, int reqWidth, int reqHeight,int index) {
		this.photoPath = photoPath ;
		this.handler= handler;
		this.reqHeight=reqHeight;
		this.reqWidth = reqWidth;
		this.index = index;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		DebugLog.userLog(TAG,"run----"+photoPath);
		/**1.从sd卡按尺寸解码图片*/
		Bitmap bitmap = BitmapOptionUtil.decodeSampledBitmapFromSDcard(photoPath, reqWidth, reqHeight);
		/**2.开始直接对bitmap进行压缩*/
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		/**初始压缩质量*/
		int quality = 80 ;
		// The first encode uses quality 80; each pass of the loop below clears the stream and
		// encodes again 10 lower.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		/**直到图片小于120k,质量压缩到10%为止*/
		while (bos.toByteArray().length / 1024 > 120){
			// Quality goes 80, 70, … down to 10 and never lower, so a large image can end above
			// 120 KB. Size uses integer KB, so 120.9 KB already passes.
			if (quality - 10 <= 0) {
				break;
			}
			bos.reset();
			quality -=10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		/*转换为byte*/
		byte[] bitmapData = bos.toByteArray();
		// The bitmap is recycled once its bytes are copied out, since only bitmapData is used
		// after this.
		bitmap.recycle();
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		DebugLog.userLog(TAG,"bitmapData.length---"+bitmapData.length);
		/**文件上传到服务器*/
		uploaderIcon(bitmapData);
	}
	/**
	 *     UploadService 封装的文件上传工具类
	 * @param bitmapData 压缩部分
	 */
	private void uploaderIcon(byte[] bitmapData) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("file", "file");
		// The file name is the current user's uid plus ".jpeg", so every upload by one user
		// carries the same name.
		params.put("filename", UserManager.getIntance().getUserInfo().getUid() + ".jpeg");
		UploadService uploadService = new UploadService();
		uploadService.uploadFileToServer(params, bitmapData, new UploadService.UploadRequestLister() {
			@Override
			public void onOk(String response) {
				Message message = Message.obtain();
				message.arg1 = index;
				message.obj = response;
				message.what=3;
				handler.sendMessage(message);
			}
			
			@Override
			public void onException(String exceptionMsg) {
				// Failure is reported with the same what and arg1 as success, telling them apart
				// only by obj being "false".
				Message message = Message.obtain();
				message.arg1 = index;
				message.obj = "false";
				message.what=3;
				handler.sendMessage(message);
				DebugLog.userLog(TAG,"onErrorResponse---"+exceptionMsg);
			}
		});
	}



}
