/*
 * Builds a fixed three-row menu and opens a different screen when a row is tapped. Each label is
 * paired with an icon and shown through a SimpleAdapter. The Umeng analytics agent is told when
 * the page starts and stops being visible.
 */
package com.example.callteacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.exercisePlan.ExercisePlan;
import com.example.callteacherapp.activity.publibcknowledge.publicKnowledge;
import com.example.callteacherapp.activity.selectionInformation.SelectionNewsActivity;
import com.example.callteacherapp.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareFragment extends BaseFragment {

    private View mView = null;
    private ListView olistview;// ListView对象
    private List<Map<String, Object>> oList;// Map集合 泛型
    /**
     * imgs and texts are parallel arrays read at the same index, so imgs needs at least as many
     * entries as texts, because the loop below runs over texts.length.
     */
    private int[] imgs = new int[] { R.drawable.public_next, R.drawable.public_next, R.drawable.public_next };
    private String[] texts = new String[] { "精选资讯", "公益知识", "运动计划，能量PK" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.square_listview,null,false);
        olistview = (ListView) mView.findViewById(R.id.squarelistview);

        // 新建List
        oList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < texts.length; i++) {

            // Each row is a map whose "textstr" and "imgstr" keys are the names the adapter reads
            // below.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("textstr", texts[i]);// 文字
            map.put("imgstr", imgs[i]); // 图片
            oList.add(map);

        }

        // Each key in the "from" array is bound to the view id at the same index in
        // R.layout.space, so "textstr" fills R.id.textview and "imgstr" fills R.id.imageview.
        SimpleAdapter simAdapter = new SimpleAdapter(getActivity(), oList,// 数据来源
                R.layout.space,

                new String[] { "textstr", "imgstr" },
                new int[] { R.id.textview, R.id.imageview });
        // 添加并显示
        olistview.setAdapter(simAdapter);
        olistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The positions follow the order of texts: 0 opens the news screen, 1 opens the
                // knowledge screen and 2 opens the exercise-plan screen.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(),SelectionNewsActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), publicKnowledge.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getActivity(), ExercisePlan.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The onPageStart here and the onPageEnd in onPause use the same page name, so each
        // visible period is reported as one start and end pair.
        MobclickAgent.onPageStart("SquareFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SquareFragment");
    }
}
