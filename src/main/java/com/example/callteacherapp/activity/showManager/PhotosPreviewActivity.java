/*
 * Shows image URLs from the "imageUrls" extra in a full-screen pager, opening on the "index"
 * extra. Swiping updates a counter, tapping an image closes the screen, and a long press offers to
 * save the image to the gallery. When a "likenum" or "commotnum" extra is given, a toggle slides
 * up a bottom bar with like and comment counts and a share action that needs the user to be logged
 * in. onCreate reads the extras first, then runs initview, initData and addListener. That order
 * matters because initData uses urlList, currentindex and both counts, and addListener needs the
 * animations that initData loads.
 */
package com.example.callteacherapp.activity.showManager;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.photoview.PhotoView;
import com.example.callteacherapp.HX.photoview.PhotoViewAttacher;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.tool.ImageLoadTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.SaveImageToGallery;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.tool.UpdateCoverDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.HackyViewPager;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *Description:相片预览界面
 */
public class PhotosPreviewActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * Passed to ImageLoadTool.loadImg with each page's image request.
	 */
	public final static String TAG=PhotosPreviewActivity.class.getSimpleName();	
	//相片预览的ViewPager
	private HackyViewPager vp_preview;

	//目前的所在位置
	private int currentindex;

	//适配器
	private ShowViewPagerAdapter2 viewPagerAdapter;

	//Activity
	private Activity activity;

	/**要显示的图片Url集合 */
	private List<String> urlList=new ArrayList<String>();
	


	private ScreenInfo screenInfo;
	
	private TextView tv_photoNums;//显示相片的序号

	/**
	 * -1 means the extra was not supplied. When both counts are -1, the bar toggle stays hidden.
	 */
	private int likenum =-1;//赞的数量
	private int  commotnum =-1;//评论的数量
	private Animation operatingAnim;//按钮的动画
	private Animation operatingAnim2;//按钮的动画
	private ImageView iv_priview_below;//在预览页点击下来可显示的控件（分享，点赞，评论）
	private RelativeLayout rl_priview_bottom;//上面控件的显示区域；
	private Animation inanimation;//进入的动画
	private Animation exitanimation;//退出的动画;
	/**
	 * True while the bottom bar is shown; onClick flips it on each tap of the toggle.
	 */
	private boolean isclick=false;//标记是否处于点击状态；
	private TextView tv_priview_sharePhoto;
	private TextView tv_preview_commot;
	private TextView tv_preview_like;
	private RelativeLayout rl_contentview;
	private View view;
	private ShareTool shareTool;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// Android requires window features to be requested before setContentView, which is why
		// this line comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_photopreview_popupwindow);
		screenInfo=new ScreenInfo(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(null != bundle){
			List<String> list = bundle.getStringArrayList("imageUrls");
			if (list != null){
				urlList.addAll(list); // 获取传递过来的url集合
			}

			// Defaults to 0 when absent; initData checks the range before using it.
			currentindex = bundle.getInt("index", 0);					//获取传递过来的点中图片的序列号
			likenum=bundle.getInt("likenum", -1);
			commotnum=bundle.getInt("commotnum", -1);
		}

		initview();

		initData();
		
		addListener();

	}	

	private void initview() {
		
		tv_photoNums = (TextView)findViewById(R.id.tv_photoindex);
		rl_contentview=(RelativeLayout) findViewById(R.id.rl_contentview);
		vp_preview = (HackyViewPager)findViewById(R.id.vp_preview_popupwindow);
		rl_priview_bottom=(RelativeLayout) findViewById(R.id.rl_priview_bottom);
		tv_priview_sharePhoto=(TextView) findViewById(R.id.tv_priview_sharePhoto);
		tv_preview_commot=(TextView) findViewById(R.id.tv_preview_commot);
		tv_preview_like=(TextView) findViewById(R.id.tv_preview_like);
		iv_priview_below=(ImageView) findViewById(R.id.iv_priview_below);
	}


	@SuppressLint("NewApi")
	private void initData() {
		viewPagerAdapter = new ShowViewPagerAdapter2(this);
		vp_preview.setAdapter(viewPagerAdapter);
		// An out-of-range index falls back to page 0. For example, index 5 with 3 URLs shows page
		// 0 and "1/3".
		if(currentindex>=0 && currentindex<urlList.size() ){
			vp_preview.setCurrentItem(currentindex);
			tv_photoNums.setText((currentindex+1)+"/"+urlList.size());
		}else{
			vp_preview.setCurrentItem(0);
			tv_photoNums.setText("1"+"/"+urlList.size());
		}
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the toggle in its rotated pose once the animation ends, until the
		// reverse animation runs.
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
		inanimation = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_enter_bottom);
		exitanimation = AnimationUtils.loadAnimation(this, R.anim.timepicker_anim_exit_bottom);
		rl_priview_bottom.setVisibility(View.GONE);
		
		// The toggle appears if at least one count was supplied. Only then are the share and bar
		// click listeners attached.
		if(commotnum==-1 &&likenum==-1 ){
			iv_priview_below.setVisibility(View.GONE);
		}else{
			iv_priview_below.setVisibility(View.VISIBLE);
			tv_preview_like.setText("点赞 "+likenum);
			tv_preview_commot.setText("评论 "+commotnum);
			tv_priview_sharePhoto.setOnClickListener(this);
			// The bar's own id matches no case in onClick, so taps on the bar itself have no
			// effect.
			rl_priview_bottom.setOnClickListener(this);
		}
	}

	private void addListener() {
		vp_preview.setOnPageChangeListener(this);
		iv_priview_below.setOnClickListener(this);
		inanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		exitanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画执行完后，将布局隐藏
				rl_priview_bottom.setVisibility(View.GONE);

			}
		});

	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Build.VERSION.SDK is the API level as a string; overridePendingTransition exists from
		// API level 5.
		int currentsdk = Integer.parseInt(Build.VERSION.SDK);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:/* 按返回键的时候 */
			finish();														//结束自身
			if(currentsdk>=5){
				overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}


	@Override
	public void onPageSelected(int arg0) {
		currentindex = arg0;
		// Shown counting from 1, so page 0 of 4 reads "1/4".
		tv_photoNums.setText((arg0+1)+"/"+urlList.size());
	}

	/**
	 * 预览图片的适配器
	 */
	class ShowViewPagerAdapter2 extends PagerAdapter{
		private Activity activity;


		public ShowViewPagerAdapter2(Activity activity){
			this.activity=activity;
		}
		@Override
		public int getCount() {
			return urlList == null? 0: urlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is a PhotoView: a tap closes the screen with a fade, and a long press
			// opens the save dialog.
			final PhotoView imageView = new PhotoView(activity);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,RelativeLayout.LayoutParams.MATCH_PARENT));
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View tappedView, float x, float y) {
					PhotosPreviewActivity.this.finish();
					PhotosPreviewActivity.this.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					saveImage(v);
					// Returning true consumes the long press, so no further click handling fires.
					return true;
				}
			});
			String itme = urlList.get(position);
			// Stores the original URL on the view, so saveImage downloads that URL and not the
			// resized one built below.
			imageView.setTag(itme);
			final String dealWithUrl = NewImageLoadTool.dealWithUrl(itme, screenInfo.getWidth(), screenInfo.getHeight());
			ImageLoadTool.loadImg(PhotosPreviewActivity.this, dealWithUrl, R.drawable.fail, R.drawable.pic, TAG, imageView);
			((ViewPager) container).addView(imageView);
			return imageView;
		}
		private void saveImage(View v){
			final String url=(String) v.getTag();
			final UpdateCoverDialog mSaveDialog = new UpdateCoverDialog(PhotosPreviewActivity.this, "保存图片", url);
			mSaveDialog.showMyDialog();
			mSaveDialog.setOnPictureSaveClickListenr(new UpdateCoverDialog.OnPictureSaveClickListenr() {
				
				@Override
				public void onPictureSave(String PhotoUrl) {
					// Only http and https URLs are downloaded; any other URL is ignored without a
					// message.
					if (PhotoUrl != null && (PhotoUrl.startsWith("http:") || PhotoUrl.startsWith("https:"))) {
                        RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
                        ImageRequest imageRequest = new ImageRequest(PhotoUrl,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                    	// The downloaded bitmap goes straight to
                                    	// SaveImageToGallery; a failed request shows a toast
                                    	// instead.
                                    	SaveImageToGallery.saveImageToGallery(PhotosPreviewActivity.this, response);
                                    }
                                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        UtilTool.getInstance().showToast(PhotosPreviewActivity.this, "保存失败");
                                    }
                                });
                        mQueue.add(imageRequest);
                    }
					
				}
			});
		}
		
		@Override
		public void notifyDataSetChanged() {
			mCount = getCount();//记录当前序列的个数
			super.notifyDataSetChanged();
		}
		private int mCount;
		@Override
		public int getItemPosition(Object object) {
			//notifyDataSetChanged之后，前mCount次调用返回POSITION_NONE，使这些页面重新加载

			int rusult = 0;
			// Same scheme as in the picked-photo adapter: after notifyDataSetChanged, the first
			// mCount lookups return POSITION_NONE so those pages are rebuilt.
			if(mCount>0){
				mCount--;
				rusult = POSITION_NONE;
			}else{
				rusult = super.getItemPosition(object);
			}
			return rusult;
		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_priview_sharePhoto:				//分享
			// A user who is not logged in is sent to the login screen, and nothing is shared.
			boolean isLogin2 = UserManager.getIntance().checkIsLogin();
			if(!isLogin2){
				Intent intent=new Intent(PhotosPreviewActivity.this,Login.class);
				startActivity(intent);
			}else{
				sharePost(v);
			}
			break;
		case R.id.iv_priview_below:			//预览页竖条图片
			// The first tap shows the bar, rotates the toggle and slides the bar in. The next tap
			// plays the reverse rotation and the exit slide, and the exit listener then hides the
			// bar.
			if(!isclick){
				isclick=true;
				rl_priview_bottom.setVisibility(View.VISIBLE);
				iv_priview_below.startAnimation(operatingAnim);
				rl_priview_bottom.startAnimation(inanimation);
			}else{
				isclick=false;
				iv_priview_below.startAnimation(operatingAnim2);
				rl_priview_bottom.startAnimation(exitanimation);
			}
			break;
		}
	}


	/**
	 * 分享
	 * @param v 
	 */
	private void sharePost(View v){
		// Sharing is skipped when there are no images.
		if(urlList!=null && urlList.size()>0){
			shareTool = new ShareTool(this);
			getResources().getString(getApplicationInfo().labelRes);
			// The cast holds because urlList is created as an ArrayList. currentindex tells the
			// share dialog which image is on screen.
			shareTool.showShareDialog(v,"加入请教","请教一声,受益一生！移动应用APP《请教》\n——专属你的教练", (ArrayList<String>)this.urlList, currentindex);
		}
		
	}
	
}
