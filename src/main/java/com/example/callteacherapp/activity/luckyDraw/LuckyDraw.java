/*
 * Shows the lucky-draw screen: a titled header, a grid of prize labels and a tappable reward-info
 * area. onCreate runs initView, addListener, then initData. initView resolves the views and stores
 * the activity as context, which the later steps use for listeners, the LuckDrawAdapter and
 * intents. Tapping the reward-info area opens RewardInfo, and tapping any grid cell opens
 * LuckyDrawGridInfo.
 */
package com.example.callteacherapp.activity.luckyDraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.LuckDrawAdapter;
import com.example.callteacherapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LuckyDraw extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private TextView title;
    private ImageView back;
    private Context context;
    private GridView gridview;
    private LuckDrawAdapter adapter;
    private RelativeLayout rewardInfo;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_draw);
        // initView must run first because it sets context and finds back, rewardInfo and gridview,
        // which addListener and initData dereference.
        initView();
        addListener();
        initData();
    }
    
    @Override
    protected void initData() {
        super.initData();
        adapter = new LuckDrawAdapter(context);
        gridview.setAdapter(adapter);
        List<String> dataList = new ArrayList<String>();
        // Produces five labels with the index appended, "50积分0" through "50积分4", which the adapter
        // receives through setData after being attached to the grid.
        for (int i = 0; i < 5; i++) {
            dataList.add("50积分"+i);
        }
        adapter.setData(dataList);
    }
    
    @Override
    protected void addListener() {
        back.setOnClickListener(this);
        rewardInfo.setOnClickListener(this);
        gridview.setOnItemClickListener(this);
        super.addListener();
    }
    
    @Override
    protected void initView() {
        gridview = (GridView)findViewById(R.id.girdview);
        // Holds the activity itself; initData uses it to build the adapter, and both click
        // handlers use it to build their intents.
        context = this;
        title = (TextView)findViewById(R.id.back_title_header_title_text);
        back = (ImageView)findViewById(R.id.back_title_header_back_img);
        rewardInfo = (RelativeLayout)findViewById(R.id.relat_rewardInfo);
        title.setText("抽奖");
        super.initView();
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_title_header_back_img:
            finish();
            break;
            
        // The whole reward-info layout is the click target, and it opens the winners list screen.
        case R.id.relat_rewardInfo:
            Intent intent = new Intent();
            intent.setClass(context, RewardInfo.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * Every cell opens the same detail screen; position and id are not put into the intent, so the
     * detail screen cannot tell which cell was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();
        intent.setClass(context, LuckyDrawGridInfo.class);
        startActivity(intent);
        
    }

}
