/*
 * Shows the winners announcement list under a titled header with a back button. onCreate runs
 * initView, addListener, then initData. initView binds the ListView and header and sets context,
 * and initData attaches a RewardInfoAdapter to the list before giving it ten generated text rows.
 */
package com.example.callteacherapp.activity.luckyDraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.RewardInfoAdapter;
import com.example.callteacherapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RewardInfo extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private Context context;
    private ListView listview;
    private RewardInfoAdapter adapter;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewardinfo_list);
        // initView must come first, since addListener uses back and initData uses listview and
        // context, all assigned there.
        initView();
        addListener();
        initData();
    }
    
    @Override
    protected void initData() {
        super.initData();
        adapter = new RewardInfoAdapter(context);
        listview.setAdapter(adapter);
        List<String> dataList = new ArrayList<String>();
        // The index is appended to the string, so the rows end in "0010" through "0019".
        for (int i = 0; i < 10; i++) {
            dataList.add("23期  xxx中奖   中奖号码001"+i);
        }
        adapter.setData(dataList);
    }
    
    @Override
    protected void addListener() {
        super.addListener();
        back.setOnClickListener(this);
    }
    
    @Override
    protected void initView() {
        listview = (ListView)findViewById(R.id.listview_rewardinfo);
        context = this;
        title = (TextView)findViewById(R.id.back_title_header_title_text);
        back = (ImageView)findViewById(R.id.back_title_header_back_img);
        title.setText("获奖公告");
        super.initView();
        
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered, so this is the only case that does anything.
        switch (v.getId()) {
        case R.id.back_title_header_back_img:
            finish();
            break;

        default:
            break;
        }
    }

}
