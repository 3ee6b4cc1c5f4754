/*
 * Shows the game results handed over in the launching intent's "gameresult" bundle, under the key
 * "result". onCreate reads that list, then initView binds the header and the content container,
 * and initData sorts the list newest first before appending one block per result. A right-aligned
 * year-month header is inserted whenever a result's month differs from the previous block's.
 * Results of type "final" list one team per line, and all others list two teams per line. The
 * shared lastDate field carries the previous block's month between addResultItem calls, so the
 * headers are only grouped correctly because sort() runs before the loop.
 */
package com.example.callteacherapp.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.GameResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 
 * 赛事结果页面
 */
public class GameResultActivity extends BaseActivity {
	private static final String TAG = "GameResultActivity";

	private View iv_back;
	private TextView tv_title;
	private LinearLayout ll_gr_content;

	private List<GameResult> mgameResult;
	/**
	 * Holds the year-month of the last block appended; addResultItem compares each result against
	 * it to decide whether a new month header is needed.
	 */
	private String lastDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_result);

		Bundle bundle = getIntent().getBundleExtra("gameresult");
		if (bundle != null) {
			mgameResult = (ArrayList<GameResult>) (bundle.getSerializable("result"));
		} else {
			// finish() does not stop onCreate, so initView, initData and addListener still run
			// with mgameResult null; sort() and the null check in initData handle that.
			finish();
		}
		
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back = findViewById(R.id.back_title_header_back_img);
		tv_title = (TextView) findViewById(R.id.back_title_header_title_text);
		ll_gr_content = (LinearLayout) findViewById(R.id.ll_gr_content);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("赛事结果");
		
		sort();
		
		if(mgameResult != null){
			
			for (int i = 0; i < mgameResult.size(); i++) {
				addResultItem(ll_gr_content, mgameResult.get(i));
			}
		}
	}

	private void addResultItem(LinearLayout ll_gr_content,
			GameResult gameResult) {

		// Because the list is already sorted by time, results from the same month sit next to each
		// other and share one header. For example, months A, A, B give headers before the first
		// and third blocks only.
		if (!lastDate.equals(gameResult.getYearMonth())) {

			TextView textView = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 80);
			textView.setTextColor(getResources().getColor(R.color.black333333));
			textView.setTextSize(13);
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(layoutParams);
			textView.setText(gameResult.getYearMonth());
			ll_gr_content.addView(textView);
		}

		lastDate = gameResult.getYearMonth();

		// Only the exact type string "final" selects the one-team-per-line layout, and any other
		// value gets the paired layout.
		if (gameResult.getR_type().equals("final")) {
			addFinalItem(ll_gr_content, gameResult);
		} else {
			addNomalItem(ll_gr_content, gameResult);
		}
	}

	private void addNomalItem(LinearLayout ll_teamcontent, GameResult gameResult) {

		View nomal_view = View.inflate(this,
				R.layout.view_gameresult_nomal, null);

		TextView tv_grn_ti_na = (TextView) nomal_view
				.findViewById(R.id.tv_grn_ti_na);
		tv_grn_ti_na.setText(gameResult.getDay()
				+ gameResult.getR_name());
		TextView view = (TextView) nomal_view
				.findViewById(R.id.tv_grn_teamtitle);
		LinearLayout ll_grn_teamlist = (LinearLayout) nomal_view
				.findViewById(R.id.ll_grn_teamlist);

		String[] team = gameResult.getR_team();

		if (team != null && team.length > 0) {

			// 每行两个队伍
			LinearLayout ll_oneline = null;
			// Each even index adds the previous row, if there is one, and starts a new row, while
			// each odd index fills the second half of it. Five teams give rows [0,1], [2,3] and
			// [4]; the last row is added after the loop.
			for (int i = 0; i < team.length; i++) {

				if (i % 2 == 0) {

					if (ll_oneline != null) {
						ll_grn_teamlist.addView(ll_oneline);
					}
					ll_oneline = new LinearLayout(this);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll_oneline.setOrientation(LinearLayout.HORIZONTAL);
					ll_oneline.setLayoutParams(layoutParams);
					// With a weight sum of 2 and each cell at weight 1, every team takes half the
					// width, so a lone last team sits in the left half.
					ll_oneline.setWeightSum(2);
					ll_oneline.setPadding(0, 8, 0, 8);
				}
				TextView textView = new TextView(this);
				textView.setTextColor(getResources().getColor(
						R.color.black333333));
				textView.setTextSize(13);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				textView.setLayoutParams(layoutParams);
				textView.setGravity(Gravity.CENTER);
				textView.setText(team[i]);
				ll_oneline.addView(textView);
			}
			if (ll_oneline != null) {
				ll_grn_teamlist.addView(ll_oneline);
			}
		}
		ll_teamcontent.addView(nomal_view);
	}

	private void addFinalItem(LinearLayout ll_teamcontent,
			GameResult gameResult) {

		View final_view = View.inflate(this,
				R.layout.view_gameresult_final, null);

		TextView tv_grf_ti_na = (TextView) final_view
				.findViewById(R.id.tv_grf_ti_na);
		tv_grf_ti_na.setText(gameResult.getDay()
				+ gameResult.getR_name());

		LinearLayout ll_grf_teamlist = (LinearLayout) final_view
				.findViewById(R.id.ll_grf_teamlist);
		
		String[] r_team = gameResult.getR_team();
		gameResult.getR_url();
		
		if (r_team != null && r_team.length > 0) {

			for (int i = 0; i < r_team.length; i++) {

				// In the final layout each team gets its own horizontal row, added to the list
				// inside the loop rather than after it.
				LinearLayout ll_oneline = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_oneline.setOrientation(LinearLayout.HORIZONTAL);
				ll_oneline.setGravity(Gravity.CENTER_VERTICAL);
				ll_oneline.setLayoutParams(layoutParams);
				ll_oneline.setPadding(0, 8, 0, 8);
				
				TextView textView = new TextView(this);
				textView.setTextColor(getResources().getColor(
						R.color.black333333));
				textView.setPadding(10, 0, 0, 0);
				textView.setTextSize(13);
				LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(tv_params);
				textView.setGravity(Gravity.CENTER_VERTICAL);

				switch (i) {
				case 0:

					textView.setText(""+r_team[i]);
					break;
				case 1:

					textView.setText(""+r_team[i]);
					break;
				case 2:

					textView.setText(""+r_team[i]);
					break;

				default:

					textView.setText(r_team[i]);
					break;
				}

				ll_oneline.addView(textView);
                ll_grf_teamlist.addView(ll_oneline);
			}
			
		}
		ll_teamcontent.addView(final_view);
	}

	@Override
	protected void addListener() {
		super.addListener();

		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private void sort() {
		if (mgameResult == null) {
			return;
		}
		Collections.sort(mgameResult, new Comparator<GameResult>() {

			@Override
			public int compare(GameResult lhs, GameResult rhs) {
				
				// The comparator orders by getR_timeL descending. For times 300 and 100, 300
				// compares as -1 and comes first. Equal times return 0, and because
				// Collections.sort is stable they keep their incoming order.
				if (lhs.getR_timeL() == rhs.getR_timeL()) {
					return 0;
				}
				return lhs.getR_timeL() > rhs.getR_timeL() ? -1 : 1;
			}
		});
	}


}
