/*
 * Shows a five-day training plan: a summary header (day count, average daily duration, total
 * energy) over a ListView with one row per day. onCreate calls initView, initData and addListener
 * in that order. initView looks up every view that initData then fills. initData builds the list
 * of PlanTableItem rows, adds up their durations and energies into the allTime and useUpEnergy
 * fields, and hands the same list to the inner PlanTableListAdapter. The adapter renders each row
 * through a cached Holder.
 */
package com.example.callteacherapp.activity.exercisePlan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExercisePlan extends BaseActivity implements View.OnClickListener{
    private TextView public_title_text,tv_planContent,tv_exercise_level,tv_all_day_time,tv_averageTime,tv_useUpEnergy;
    private ListView lv_planTable;//训练计划table
    /**
     * Filled only in initData, and the same list object is handed to the adapter through setmList,
     * so the header totals and the table rows come from one source.
     */
    private List<PlanTableItem> list;
    /**
     * Starts at 0 and is only ever added to in initData's loop; nothing resets it, so initData
     * must run once per instance or the totals would double.
     */
    private int allTime;//总时长
    private int useUpEnergy;//总能量
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_plan);
        // initView must come before initData, because initData writes into the TextViews and
        // ListView that initView looks up.
        initView();
        initData();
        addListener();
    };
    
    /**
     * 初始化控件
     */
    @Override
    protected void initView(){
        super.initView();
        public_title_text = (TextView)findViewById(R.id.public_title_text);//头部的标题
        tv_planContent = (TextView)findViewById(R.id.tv_planContent);//计划内容
        tv_exercise_level = (TextView)findViewById(R.id.tv_exercise_level);//锻炼等级
        tv_all_day_time = (TextView)findViewById(R.id.tv_all_day_time);//多少天
        tv_averageTime = (TextView)findViewById(R.id.tv_averageTime);//每天平均时长
        tv_useUpEnergy = (TextView)findViewById(R.id.tv_useUpEnergy);//消耗总能量
        lv_planTable = (ListView)findViewById(R.id.lv_planTable);//训练计划table
    }

    /**
     * 数据初始化、获取数据
     */
    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<PlanTableItem>();
        // Constructor arguments are (day, planTime, actionsNum, energy), so this row is day 1, 30
        // time units, 240 actions and 200 energy.
        list.add(new PlanTableItem(1, 30, 240, 200));
        list.add(new PlanTableItem(2, 25, 260, 300));
        list.add(new PlanTableItem(3, 40, 270, 200));
        list.add(new PlanTableItem(4, 25, 280, 250));
        list.add(new PlanTableItem(5, 25, 280, 240));
        
        // The day count is simply the number of rows, 5 here; concatenating with "" turns the int
        // into text, since setText(int) would treat the number as a resource id.
        tv_all_day_time.setText(list.size()+"");
        
        public_title_text.setText("训练计划");
        
        int count = list.size();
        // Traced over the five rows: planTime sums to 30+25+40+25+25 = 145, and energy sums to
        // 200+300+200+250+240 = 1190.
        for(int i=0;i<count;i++){
            allTime+=list.get(i).getPlanTime();
            useUpEnergy+=list.get(i).getEnergy();
        }
        
        // Integer division truncates, so 145/5 shows "29". The list must be non-empty because its
        // size is the divisor.
        tv_averageTime.setText(allTime/list.size()+"");
        tv_useUpEnergy.setText(useUpEnergy+"");
        
        // The adapter takes its rows from the list passed to setmList, so the ListView shows one
        // inflated row per PlanTableItem.
        PlanTableListAdapter listAdapter = new PlanTableListAdapter(this);
        listAdapter.setmList(list);
        lv_planTable.setAdapter(listAdapter);
        
    }
    
    /**
     * 设置监听
     */
    @Override
    protected void addListener() {
        super.addListener();
        findViewById(R.id.public_back_img).setOnClickListener(this);
        findViewById(R.id.btn_inJoinPlan).setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        // Only the back image has a case here; clicks from any other registered view reach default
        // and do nothing.
        switch (v.getId()) {
        case R.id.public_back_img://返回键监听事件、关闭当前页面
            finish();
            break;

        default:
            break;
        }
    }
    
    /**
     * 计划table的模型
     *
     */
    class PlanTableItem{
        private int days;//第几天
        private int planTime;//计划训练时长
        private int actionsNum;//训练动作数量
        private int energy;//所需能量值
        
        public PlanTableItem(int days,int planTime,int actionsNum,int energy){
            this.days = days;
            this.planTime = planTime;
            this.actionsNum = actionsNum;
            this.energy = energy;
        }
        
        public int getDays() {
            return days;
        }
        public void setDays(int days) {
            this.days = days;
        }
        public int getPlanTime() {
            return planTime;
        }
        public void setPlanTime(int planTime) {
            this.planTime = planTime;
        }
        public int getActionsNum() {
            return actionsNum;
        }
        public void setActionsNum(int actionsNum) {
            this.actionsNum = actionsNum;
        }
        public int getEnergy() {
            return energy;
        }
        public void setEnergy(int energy) {
            this.energy = energy;
        }
        
    }
    
    /**
     * 计划table的适配器
     *
     */
    private class PlanTableListAdapter extends ListItemAdapter<PlanTableItem>{
        public PlanTableListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder ;
            // Standard view recycling: a Holder is created and stored in the tag only when a fresh
            // row is inflated; a recycled row reuses its tagged Holder, so findViewById runs once
            // per inflated row.
            if(convertView == null){
                convertView = View.inflate(mcontext, R.layout.view_plantable_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The cast relies on the adapter holding only PlanTableItem rows, as set through
            // setmList in initData.
            PlanTableItem item = (PlanTableItem) getItem(position);
            // The day number is wrapped in a label, e.g. day 3 becomes "第3天".
            holder.tv_days.setText("第"+item.getDays()+"天");
            holder.tv_planTime.setText(item.getPlanTime()+"");
            holder.tv_actionNum.setText(item.getActionsNum()+"");
            holder.tv_needEnergy.setText(item.getEnergy()+"");
            return convertView;
        }
        
        /**
         * Caches the four TextViews of one row view so getView can rebind them without searching
         * the view tree again.
         */
        class Holder{
            TextView tv_days,tv_planTime,tv_actionNum,tv_needEnergy;
            
            public Holder(View v){
                tv_days = (TextView)v.findViewById(R.id.tv_days);
                tv_planTime = (TextView)v.findViewById(R.id.tv_planTime);
                tv_actionNum = (TextView)v.findViewById(R.id.tv_actionNum);
                tv_needEnergy = (TextView)v.findViewById(R.id.tv_needEnergy);
            }
        }
        
    }
    
}
