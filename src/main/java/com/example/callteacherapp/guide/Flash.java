/*
 * Shows a full-screen splash layout, asks the app's own service to auto-login and to check for a
 * new version, then runs a background task that makes sure the area database file exists and loads
 * its lists into the application singleton. The task deletes the file on first launch and,
 * whenever it is missing, recreates it by copying a raw resource. When the task ends, skipHome
 * waits one second and opens the guide screen on first launch or the home screen otherwise. The
 * "count" preference links the two steps: the task reads it and skipHome increments it.
 * localDbPath must be set before the task runs, because every file helper builds its path from it.
 */
package com.example.callteacherapp.guide;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.sqlite.DBHelper;
import com.example.callteacherapp.sqlite.DBUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Flash extends Activity {


	public static String localDbPath = "/data/data/com.torritix.coacher/databases";
	public static final String dbName = "BaseArea.db";
	private SharedPreferences sharedPreferences;
	private Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flash);
		// 数据库文件放在本应用的数据库目录(DBHelper打开的位置)
		localDbPath = getDatabasePath(dbName).getParent();
		// Creates the database directory if it is absent, so that the copy in copydata can open a
		// new file there.
		new File(localDbPath).mkdirs();

		// 检测登录
		if (UserManager.getIntance().checkIsLogin() && !UserManager.getIntance().isLogined()) {
			// Both commands go to the same action and are told apart by the "cmd" extra.
			// setPackage keeps the intent inside this app. Auto-login is sent only when
			// checkIsLogin is true and the user is not already logged in.
			startService(new Intent("com.torritix.callteacherapp.autoLogin").setPackage(getPackageName())
			.putExtra("cmd", "autoLogin"));
		}
		// 检测新版本(设置页的"检查更新"读取其结果)
		startService(new Intent("com.torritix.callteacherapp.autoLogin").setPackage(getPackageName()).putExtra("cmd", "checkNewVersion"));
		// The string argument is ignored by doInBackground.
		new CheckBaseDataTask().execute("");
	}

	public class CheckBaseDataTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// 检查数据更新
			int count = BaseApplication.getInstance().getSharedPreferences("count", 0).getInt("count", 0);
			// count is 0 until skipHome has run once, since skipHome uses the same "count" file.
			// Deleting the file on first launch forces a fresh copy from the raw resource below.
			if(count == 0){
				cleanData();
			}
			//判断数据库文件是否存在
			if(!isDataExist()){
				// setData creates an empty file and copydata overwrites it. If the copy fails,
				// copydata deletes the file, so the check on the next line is false and no data is
				// loaded.
				setData();
				InputStream is = getResources().openRawResource(R.raw.base_area);
				copydata(is);
			}
			if(isDataExist()){
				initBaseDataFromLocal();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the Handler made in skipHome posts to the
			// main looper.
			skipHome();
		}
	}



	/**
	 * 检测数据库是否存在
	 * @return
	 */
	public boolean isDataExist(){
		File file = new File(localDbPath+File.separator+dbName);
		return file.exists();
	}


	/**
	 * 创建一个空的数据库
	 */
	public void setData(){
		try{
			File file = new File(localDbPath+File.separator+dbName);
			if(!file.exists()){
				file.createNewFile();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 将raw文件夹下的数据库文件拷贝到手机里
	 * @param is
	 */
	public void copydata(InputStream is){
		try{
			File dbfile = new File(localDbPath+File.separator+dbName); 
			// Streams in 1024-byte chunks until read returns -1. On any exception the partial file
			// is deleted, so a broken copy is never left behind for isDataExist to find.
			OutputStream fos = new FileOutputStream(dbfile);
			byte[] buffer = new byte[1024];
			int length;
			while((length = is.read(buffer))!=-1){
				fos.write(buffer,0,length);
			}
			is.close();
			fos.flush();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
			new File(localDbPath+File.separator+dbName).delete();
		}
	}


	/**
	 * 清理数据
	 */
	private boolean cleanData() {
		// Returns true when there is no file to delete; the caller ignores the result.
		boolean result = true;
		try {
			File file = new File(localDbPath, dbName);
			if (file.exists()) {
				result = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			return result;
		}
	}

	public void skipHome(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sharedPreferences = getSharedPreferences("count", MODE_PRIVATE);
				int count = sharedPreferences.getInt("count", 0);
				// On first launch count goes from 0 to 1, so the guide is shown only once. commit
				// writes synchronously before the activity switches. Both branches call finish, so
				// back does not return to the splash.
				if(count==0){
					editor = sharedPreferences.edit();
					editor.putInt("count", ++count);
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(Flash.this, Guide.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(Flash.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1000);
	}
	/**
	 * <从本地的BaseArea中得到运动类数据，地址数据>
	 */
	public void initBaseDataFromLocal()
	{
		// Opens dbName through DBHelper at version 2, only after the file is known to exist. Each
		// query result is stored on the BaseApplication singleton for other screens to read.
		DBHelper dbHelper = new DBHelper(this.getApplicationContext().getApplicationContext(), dbName, 2);
		BaseApplication.getInstance().setSportType(DBUtil.querySportType(dbHelper));
		// 查询岗位类型
		BaseApplication.getInstance().setPostType(DBUtil.queryPostType(dbHelper));
		// 查询省份
		BaseApplication.getInstance().setProvince(DBUtil.queryProvince(dbHelper));
		// 查询所有的城市 和省区联动
		BaseApplication.getInstance().setCity(DBUtil.queryCity(dbHelper));
		// 查询所有的区域 和省联动
		BaseApplication.getInstance().setArea(DBUtil.queryArea(dbHelper));
		// 价格范围
		BaseApplication.getInstance().setRangeOfPrice();
		// 预约时间
		BaseApplication.getInstance().setWorkTimes();
	}
}
