/*
 * Shows a second-hand market goods detail page with no data loading: it inflates the layout, sets
 * the header title and closes the activity when the back arrow is tapped.
 */
package com.example.callteacherapp.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;

/**
 * 二手市场的商品详情
 */
public class SecondaryMarketGoodsDetail extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_secondary_market);
        // initview must run first because addListener dereferences back.
        initview();
        addListener();

    }
    @Override
    protected void addListener() {
        super.addListener();
        back.setOnClickListener(this);
    }
    private void initview() {
        back = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        scrollView = (ScrollView) findViewById(R.id.gooddetailScrollView);
        title.setText("商品详情");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_title_header_back_img:
                // Closing the activity returns to the screen that opened it.
                finish();
                break;
        }
    }
}
