/*
 * Starts one background upload per photo path. The result map is cleared first; then each non-null
 * path gets an UploadPhotoThread on a cached thread pool, with the screen size and its list index.
 * The context must be an Activity for the screen size lookup.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.example.callteacherapp.activity.showManager.UploadPhotoThread;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http工具类
 *
 */
public class HttpTools {

	public static int UPLOAD_PICTURE = 3;//编号
	

	private static ScreenInfo screenInfo;//屏幕信息获取工具

	//上传图片
	public static void uploadPhotos(Context context,List<String> pathslist,
			Handler handler,Map<Integer, String> uploadphotoURL){

		screenInfo = new ScreenInfo((Activity) context);
		
		uploadphotoURL.clear();
		
		ExecutorService executorpool = Executors.newCachedThreadPool();
		if(pathslist!=null&&pathslist.size()>0){
			
			for(int i=0;i<pathslist.size();i++){
				if(pathslist.get(i)!=null){
					
					DebugLog.userLog("uploadPhotos", "-----"+i+"  path="+pathslist.get(i));
					
					executorpool.execute(new UploadPhotoThread(handler, pathslist.get(i),screenInfo.getWidth(),screenInfo.getHeight(), i));
					
				}
			}
			
			// Lets the queued uploads run to the end but takes no new ones; the method returns
			// without waiting.
			executorpool.shutdown();
		}

	}

}
