/*
 * Shows a network-failure panel inside a caller's container in place of the caller's own content
 * view. The panel is inflated once and has two states. In the failure state it shows an error
 * image, an animation, a tip and a reload button; in the loading state it shows a loading
 * animation. CheckNetState or dataLoadFail hides the content view, attaches the panel and picks
 * the state. resetView reverses that once data has loaded. isaddView keeps the panel from being
 * attached twice, and netState records whether the last connectivity check failed. Tapping reload
 * switches to the loading state and then notifies the registered listener.
 */
package com.example.callteacherapp.tool;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.sqlite.LikesTableUtil;
import com.example.callteacherapp.util.NetworkUtil;

/**
 * 网络请求失败时添加视图减轻代码冗余
 * 
 */
public class LoseNet_ShowViewTool implements View.OnClickListener {
	/**
	 * Inflated once in the constructor, and the same instance is added to and removed from
	 * callers' containers. It can therefore sit in only one parent at a time, which isaddView
	 * tracks.
	 */
	private View lose_net_view;
	private TextView btn_loadAgain, tv_loseNetTip;
	private ImageView iv_lose_net_animation, iv_loading_animation;
	private View iv_errtip_loseNet;
	/**
	 * animationDrawable plays on the failure image and animationDrawable2 on the loading image.
	 * Both are read from the layout's image drawables, so those must be AnimationDrawable or the
	 * casts in initLostNetView throw ClassCastException.
	 */
	private AnimationDrawable animationDrawable, animationDrawable2;
	private Context context;
	private OnLoadAgainClickListener onLoadAgainClickListener;
	/**
	 * Result of the last CheckNetState. True means the next offline check must start the failure
	 * animation; false means the panel is already in the failure state.
	 */
	private boolean netState = true;// 网络状态默认正常
	/**
	 * True from the first show call until resetView removes the panel. It prevents adding
	 * lose_net_view twice, which Android rejects for a view that already has a parent.
	 */
	private boolean isaddView = false;
	private LikesTableUtil likesTableUtil;

	private boolean isFirstRequest = false;

	public LoseNet_ShowViewTool(Context context) {
		this.context = context;
		initLostNetView();
	}

	private void initLostNetView() {
		lose_net_view = View.inflate(context, R.layout.view_lose_net_show, null);
		btn_loadAgain = (TextView) lose_net_view.findViewById(R.id.btn_loadAgain);
		iv_lose_net_animation = (ImageView) lose_net_view.findViewById(R.id.iv_lose_net_animation);
		iv_loading_animation = (ImageView) lose_net_view.findViewById(R.id.iv_loading_animation);
		iv_errtip_loseNet = lose_net_view.findViewById(R.id.iv_errtip_loseNet);
		tv_loseNetTip = (TextView) lose_net_view.findViewById(R.id.tv_loseNetTip);
		animationDrawable = (AnimationDrawable) iv_lose_net_animation.getDrawable();
		animationDrawable2 = (AnimationDrawable) iv_loading_animation.getDrawable();
		btn_loadAgain.setOnClickListener(this);
		// The panel starts in the failure layout, with the loading image hidden until a reload tap
		// or an online check.
		iv_loading_animation.setVisibility(View.GONE);
	}

	public View getLoseNetView() {
		return lose_net_view;
	}

	/**
	 * Shows the reload button, the error image and the given tip. Animations and the loading image
	 * are left to the caller.
	 */
	public void loseNetViewShow(String tip) {
		btn_loadAgain.setVisibility(View.VISIBLE);
		iv_errtip_loseNet.setVisibility(View.VISIBLE);
		tv_loseNetTip.setText(tip);
	}

	/**
	 * Despite the name, this switches to the failure animation: it starts the failure drawable and
	 * stops the loading one. The isRunning checks make repeated calls harmless.
	 */
	public void startAnimationDrawable() {
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		if (animationDrawable2.isRunning()) {
			animationDrawable2.stop();
		}
	}

	/**
	 * The mirror of startAnimationDrawable: it stops the failure drawable and starts the loading
	 * one, so afterwards the loading image animates.
	 */
	public void stopAnimationDrawable() {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (!animationDrawable2.isRunning()) {
			animationDrawable2.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The UI switches to the loading state before the listener runs, so any request the
		// listener starts sees the loading UI. With no listener set, only the UI changes.
		case R.id.btn_loadAgain:
			iv_errtip_loseNet.setVisibility(View.GONE);
			iv_lose_net_animation.setVisibility(View.GONE);
			iv_loading_animation.setVisibility(View.VISIBLE);
			stopAnimationDrawable();
			tv_loseNetTip.setText("正在努力加载中...");
			btn_loadAgain.setVisibility(View.GONE);
			if (onLoadAgainClickListener != null) {
				onLoadAgainClickListener.onLoadAgainClick();
			}
			break;

		default:
			break;
		}

	}

	// 重新加载数据
	public void setOnLoadAgainClickListener(OnLoadAgainClickListener onLoadAgainClickListener) {
		this.onLoadAgainClickListener = onLoadAgainClickListener;
	}

	public interface OnLoadAgainClickListener {
		public void onLoadAgainClick();
	}

	/**
	 * Returns true only when connected; the caller should then send its request while the panel
	 * shows the loading state. Returns false after a toast and the failure state. Example: a first
	 * offline call with netState true starts the failure animation and sets netState to false. A
	 * second offline call skips that start. The next online call runs the loading animation and
	 * sets netState back to true.
	 */
	public boolean CheckNetState(View main_fd_showInfoView, LinearLayout ll_allInfoContent) {
		boolean b = false;
		main_fd_showInfoView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (!isaddView) {
			isaddView = true;
			ll_allInfoContent.addView(lose_net_view, layoutParams);
		}
		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool
					.getInstance()
					.showToast(
							context,
							context.getResources().getString(
									R.string.network_error));
			if (netState) {
				startAnimationDrawable();
				iv_lose_net_animation.setVisibility(View.VISIBLE);
			}
			if (iv_loading_animation.getVisibility() == View.VISIBLE) {
				iv_loading_animation.setVisibility(View.GONE);
			}
			if (iv_lose_net_animation.getVisibility() == View.GONE) {
				iv_lose_net_animation.setVisibility(View.VISIBLE);
			}
			// This LinearLayout overload's tip asks the user to reconnect. The RelativeLayout and
			// FrameLayout overloads show a timeout tip instead.
			loseNetViewShow("网络加载失败，请重新连接网络...");
			netState = false;
		} else {
			stopAnimationDrawable();
			iv_errtip_loseNet.setVisibility(View.GONE);
			iv_lose_net_animation.setVisibility(View.GONE);
			iv_loading_animation.setVisibility(View.VISIBLE);
			stopAnimationDrawable();
			tv_loseNetTip.setText("正在努力加载中...");
			btn_loadAgain.setVisibility(View.GONE);
			if (!isFirstRequest) {

				if (!isaddView) {
					isFirstRequest = true;
				}
			}
			netState = true;
			b = true;
		}
		return b;

	}

	/**
	 * Same flow as the LinearLayout overload but for a RelativeLayout. The panel is added with
	 * LinearLayout.LayoutParams that fill the parent in both directions.
	 */
	public boolean CheckNetState(View main_fd_showInfoView, RelativeLayout Rl_allInfoContent) {
		boolean b = false;
		main_fd_showInfoView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
        // 避免重复添加
		if (!isaddView) {
			isaddView = true;
			Rl_allInfoContent.addView(lose_net_view, layoutParams);
		}
		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool
					.getInstance()
					.showToast(
							context,
							context.getResources().getString(
									R.string.network_error));
			if (netState) {
				startAnimationDrawable();
				iv_lose_net_animation.setVisibility(View.VISIBLE);
			}
			if (iv_loading_animation.getVisibility() == View.VISIBLE) {
				iv_loading_animation.setVisibility(View.GONE);
			}
			if (iv_lose_net_animation.getVisibility() == View.GONE) {
				iv_lose_net_animation.setVisibility(View.VISIBLE);
			}
			loseNetViewShow("网络加载超时，请重新加载...");
			netState = false;
		} else {
			stopAnimationDrawable();
			iv_errtip_loseNet.setVisibility(View.GONE);
			iv_lose_net_animation.setVisibility(View.GONE);
			iv_loading_animation.setVisibility(View.VISIBLE);
			stopAnimationDrawable();
			tv_loseNetTip.setText("正在努力加载中...");
			btn_loadAgain.setVisibility(View.GONE);
			if (!isFirstRequest) {

				if (!isaddView) {
					isFirstRequest = true;
				}
			}
			netState = true;
			b = true;
		}
		return b;

	}

	/**
	 * FrameLayout variant of the same check; only the container type and the failure tip differ
	 * from the LinearLayout overload.
	 */
	public boolean CheckNetState(View main_fd_showInfoView, FrameLayout Rl_allInfoContent) {
		boolean b = false;
		main_fd_showInfoView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (!isaddView) {
			isaddView = true;
			Rl_allInfoContent.addView(lose_net_view, layoutParams);
		}
		if (!NetworkUtil.isNetworkConnected()) {

			UtilTool
					.getInstance()
					.showToast(
							context,
							context.getResources().getString(
									R.string.network_error));
			if (netState) {
				startAnimationDrawable();
				iv_lose_net_animation.setVisibility(View.VISIBLE);
			}
			if (iv_loading_animation.getVisibility() == View.VISIBLE) {
				iv_loading_animation.setVisibility(View.GONE);
			}
			if (iv_lose_net_animation.getVisibility() == View.GONE) {
				iv_lose_net_animation.setVisibility(View.VISIBLE);
			}
			loseNetViewShow("网络加载超时，请重新加载...");
			netState = false;
		} else {
			stopAnimationDrawable();
			iv_errtip_loseNet.setVisibility(View.GONE);
			iv_lose_net_animation.setVisibility(View.GONE);
			iv_loading_animation.setVisibility(View.VISIBLE);
			stopAnimationDrawable();
			tv_loseNetTip.setText("正在努力加载中...");
			btn_loadAgain.setVisibility(View.GONE);
			if (!isFirstRequest) {

				if (!isaddView) {
					isFirstRequest = true;
				}
			}
			netState = true;
			b = true;
		}
		return b;

	}

	public void closeDilog() {

	}

	/**
	 * Undoes a show call. It runs stopAnimationDrawable, makes the content view visible, detaches
	 * the panel and clears isaddView, so the next CheckNetState or dataLoadFail attaches the panel
	 * again. The three overloads differ only in container type.
	 */
	public void resetView(View main_fd_showInfoView, LinearLayout ll_allInfoContent) {
		stopAnimationDrawable();
		main_fd_showInfoView.setVisibility(View.VISIBLE);
		ll_allInfoContent.removeView(lose_net_view);
		isaddView = false;
	}
        public void resetView(View main_fd_showInfoView, RelativeLayout ll_allInfoContent) {
		stopAnimationDrawable();
		main_fd_showInfoView.setVisibility(View.VISIBLE);
		ll_allInfoContent.removeView(lose_net_view);
		isaddView = false;
        }
        public void resetView(View main_fd_showInfoView, FrameLayout ll_allInfoContent) {
		stopAnimationDrawable();
		main_fd_showInfoView.setVisibility(View.VISIBLE);
		ll_allInfoContent.removeView(lose_net_view);
		isaddView = false;
        }


	/**
	 * Used when a request failed although a connection existed. It always shows the failure state
	 * with the timeout tip and starts the failure animation whatever netState holds. netState is
	 * left unchanged.
	 */
	public void dataLoadFail(View main_fd_showInfoView, LinearLayout ll_allInfoContent) {

		main_fd_showInfoView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (!isaddView) {
			isaddView = true;
			ll_allInfoContent.addView(lose_net_view, layoutParams);
		}
		startAnimationDrawable();
		loseNetViewShow("网络加载超时，请重新加载...");
		iv_lose_net_animation.setVisibility(View.VISIBLE);
		if (iv_loading_animation.getVisibility() == View.VISIBLE) {
			iv_loading_animation.setVisibility(View.GONE);
		}
		closeDilog();
	}
    
        public void dataLoadFail(View main_fd_showInfoView, FrameLayout ll_allInfoContent) {

		main_fd_showInfoView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (!isaddView) {
			isaddView = true;
			ll_allInfoContent.addView(lose_net_view, layoutParams);
		}
		startAnimationDrawable();
		loseNetViewShow("网络加载超时，请重新加载...");
		iv_lose_net_animation.setVisibility(View.VISIBLE);
		if (iv_loading_animation.getVisibility() == View.VISIBLE) {
			iv_loading_animation.setVisibility(View.GONE);
		}
		closeDilog();
	}    

	/**
	 * This variant builds RelativeLayout.LayoutParams, so the panel fills the container with
	 * matching parameters.
	 */
	public void dataLoadFail(View main_fd_showInfoView, RelativeLayout Rl_allInfoContent) {
		closeDilog();
		main_fd_showInfoView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (!isaddView) {
			isaddView = true;
			Rl_allInfoContent.addView(lose_net_view, layoutParams);
		}
		startAnimationDrawable();
		iv_lose_net_animation.setVisibility(View.VISIBLE);
		if (iv_loading_animation.getVisibility() == View.VISIBLE) {
			iv_loading_animation.setVisibility(View.GONE);
		}
		loseNetViewShow("网络加载超时，请重新加载...");

	}

}
