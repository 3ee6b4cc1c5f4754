/*
 * Shows a list screen backed by a DiscussionAdapter. initView must run before the adapter is
 * built, because it finds the ListView and also sets context, which is passed to the adapter.
 * Swapping the order would hand the adapter a null context and leave olistview null. onCreate also
 * opens the "isLogin" preferences file and keeps an editor for it.
 */
package com.example.callteacherapp.activity.teach;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.DiscussionAdapter;
import com.example.callteacherapp.base.BaseActivity;

public class Teach extends BaseActivity {
	
	
	private ImageView back;
	private ListView olistview;
	private DiscussionAdapter adapter;
	private SharedPreferences sha;
	private SharedPreferences.Editor oEditor;
	private Button btn_post;
	private Context context;
    public static SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teach_listview);
		initView();

		// MODE_PRIVATE keeps this preferences file readable only by this app.
		sha=getSharedPreferences("isLogin", MODE_PRIVATE);
		oEditor=sha.edit();
		adapter=new DiscussionAdapter(context);
		olistview.setAdapter(adapter);

		olistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
	}
	
	@Override
	protected void initView() {
		olistview=(ListView)findViewById(R.id.listview);
		context=this;
		super.initView();
	}


}
