/*
 * Prize detail screen with a quantity field (ed_num) that the plus and minus images step up and
 * down. onCreate runs initView, initData and addListener in that order. initView binds all views,
 * initData sets the title and places the cursor, and addListener wires the back, plus and minus
 * images. onClick reads the current quantity through readCount, adjusts it, writes it back as
 * digits and then moves the cursor to the end of the text with initSetSelecton.
 */
package com.example.callteacherapp.activity.luckyDraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.view.HorizontalListView;

public class LuckyDrawGridInfo extends BaseActivity implements View.OnClickListener {

    private TextView title;//标题
    private ImageView back;//返回
    private Context context;
    private HorizontalListView hlv_luckydraw_photoslist;//图片列表
    private TextView activity_luckydrawTime;//活动时间
    private TextView activity_publishluckydrawTime;//开奖时间
    private Button btn_prize_btn_buy_normal;
    private ScrollView scrollView;
    private ImageView iv_luckydraw_image;
    private TextView tv_needscroe;//所需积分
    private EditText ed_num;
    private ImageView image_jian,image_jia;
    private TextView tv_brought_num;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckydraw_gridinfo);
        initView();
        initData();
        addListener();
    }
    
    /**
     * Puts the cursor after the last character, so after setText replaces the number the caret
     * sits at the end instead of at position 0.
     */
    private void initSetSelecton(){
        ed_num.setSelection(ed_num.getText().length());
    }

    /**
     * Reads ed_num as an integer; empty or non-numeric text counts as 0.
     */
    private int readCount(){
        try {
            // Integer.parseInt also throws for digit strings beyond the int range, so those values
            // count as 0 as well.
            return Integer.parseInt(ed_num.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    @Override
    protected void initData() {
        super.initData();
        title.setText("奖品详情");
        // Places the cursor at the end of whatever text the layout gives ed_num initially.
        initSetSelecton();
    }
    
    @Override
    protected void addListener() {
        super.addListener();
        // Only back, plus and minus get click handlers; the other bound views, such as the buy
        // button, have none set in this class.
        back.setOnClickListener(this);
        image_jia.setOnClickListener(this);
        image_jian.setOnClickListener(this);
    }
    
    //初始化view视图
    @Override
    protected void initView() {
        context = this;
        title = (TextView)findViewById(R.id.back_title_header_title_text);
        back = (ImageView)findViewById(R.id.back_title_header_back_img);
        scrollView = (ScrollView)findViewById(R.id.luckydrawdetailScrollView);
        ed_num = (EditText)findViewById(R.id.ed_num);
        image_jia = (ImageView)findViewById(R.id.image_jia);
        image_jian = (ImageView)findViewById(R.id.image_jian);
        iv_luckydraw_image = (ImageView)findViewById(R.id.iv_luckydraw_image);
        tv_needscroe = (TextView)findViewById(R.id.tv_needscroe);
        tv_brought_num = (TextView)findViewById(R.id.tv_brought_num);
        btn_prize_btn_buy_normal = (Button)findViewById(R.id.btn_prize_btn_buy_normal);
        hlv_luckydraw_photoslist = (HorizontalListView)findViewById(R.id.hlv_luckydraw_photoslist);
        activity_luckydrawTime = (TextView)findViewById(R.id.activity_luckydrawTime);
        activity_publishluckydrawTime = (TextView)findViewById(R.id.activity_publishluckydrawTime);
        // All lookups happen before super.initView, so the fields are already set when the base
        // implementation runs.
        super.initView();
        
    }

    @Override
    public void onClick(View v) {
           switch (v.getId()) {
        case R.id.back_title_header_back_img:
            finish();
            break;
        // ed_num is read as a plain integer; empty or non-numeric text counts as 0.
        case R.id.image_jian:
            int count = readCount();
            // Traces: "3" becomes 2 and is written back; "1" becomes 0, which the second check
            // skips, so the field keeps showing "1"; "0", empty or non-numeric text gives 0 and
            // the text is left unchanged.
            if(count!=0){
                count--;
            }
            // 数量不会减到0以下
            if(count!=0){
                ed_num.setText(String.valueOf(count));
                initSetSelecton();
            }
            
            break;
        case R.id.image_jia:
            int count2 = readCount();
            // Non-numeric text counts as 0 and becomes "1", while "4" becomes "5"; either way the
            // field is replaced with plain digits and the cursor moves to the end.
            count2++;
            ed_num.setText(String.valueOf(count2));
            initSetSelecton();
            break;
        default:
            break;
        }
    }

}
