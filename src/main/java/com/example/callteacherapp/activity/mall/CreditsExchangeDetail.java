/*
 * Shows one mall item's detail screen. The item itself comes from a GoodsListJson passed in the
 * intent extras under "creditsExchangeListInfo", which supplies the name, price, stock, sold
 * count, description and cover pictures. onCreate binds the views, builds a horizontal strip of
 * thumbnails from the cover pictures, wires the listeners, then POSTs "GameZone.getGoodSellInfo"
 * with the goods id. The reply's "user" object and "info" array add the seller's avatar and name
 * and a row of buyer avatars. Tapping a thumbnail shows it large and records its index, and
 * tapping the large image opens PhotosPreviewActivity at that index with the full URL list.
 */
package com.example.callteacherapp.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.cache.BitmapLruCache;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.javabean.GoodsDetailJson;
import com.example.callteacherapp.javabean.GoodsDetailUserJson;
import com.example.callteacherapp.javabean.GoodsListJson;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class CreditsExchangeDetail extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title;
	private RoundImageView headimage;
	private TextView tv_name;
	private LinearLayout linearLayout, broughtUserImg;
	private HorizontalListView hlv_goodsdetail_photoslist;
	private ImageView iv_goodsdetail_imagebig;
	private TextView tv_creditsname, tv_description;
	private TextView tv_brought, tv_allgoodsNum;
	private TextView tv_prices;
	private Button btn_exchange;

	private LoseNet_ShowViewTool mLoseNet_ShowViewTool;
	private ScrollView scrollView;

	private static final String TAG = CreditsExchangeDetail.class
			.getSimpleName();

	/**
	 * Set only from the intent extras. initData, requestNetworkData and setgoodslistDetailInfo all
	 * dereference it, so this screen needs that extra to be present.
	 */
	private GoodsListJson mGoodsListJson = null;
	private ImageLoader mImageLoader = null;
	private GoodsDetailJson mDetailJson = null;
	private GoodsDetailUserJson mDetailUserJson = null;
	private ScreenInfo screenInfo;
	/**
	 * Position of the thumbnail tapped last. initData sets it to 0, and the big-image click sends
	 * it to the preview as "index".
	 */
	private int currentindex;
	private HLphotoShowListAdapter photolistAdapter;
	/**
	 * Cover picture URLs in array order, built once in initData. The thumbnail adapter, the big
	 * image and the preview intent all share this one list.
	 */
	private List<String> urllist;
	/**
	 * Pixel side length of each square thumbnail, which is also used as the strip's height.
	 */
	private int columnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_exchange_detail);
		// When the intent has no extras, mGoodsListJson stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGoodsListJson = (GoodsListJson) bundle
					.get("creditsExchangeListInfo");
		}
		mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		// initview must run first because initData and addListener use the views it finds.
		// initData must come before the request because the response handler reads urllist and
		// photolistAdapter.
		initview();
		initData();
		addListener();
		requestNetworkData();
	}

	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		btn_exchange.setOnClickListener(this);

		hlv_goodsdetail_photoslist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stored before loading the image so that a later tap on the big image
						// opens the preview at this picture.
						currentindex = position;
						String item = (String) photolistAdapter.getItem(position);
						// Uses the same size as the first-picture load in setgoodslistDetailInfo:
						// the full screen width and a height of 200dp converted to pixels.
						NewImageLoadTool.imageload2(
								CreditsExchangeDetail.this, item,
								iv_goodsdetail_imagebig, R.drawable.fail,
								R.drawable.pic, TAG, screenInfo.getWidth(),
								DensityUtil.dip2px(
										CreditsExchangeDetail.this, 200));
					}
				});
		iv_goodsdetail_imagebig.setOnClickListener(this);
		// A retry reruns the whole request, and on success the screen is filled again from
		// scratch.
		mLoseNet_ShowViewTool
				.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
					@Override
					public void onLoadAgainClick() {
						requestNetworkData();
					}
				});
	}

	protected void initData() {
		super.initData();
		currentindex = 0;
		screenInfo = new ScreenInfo(this);

		// The screen width minus 35dp is split into four columns using integer division. For
		// example, a 1080px screen where dip2px turns 35dp into 105px gives (1080 − 105) / 4 =
		// 243.
		int gvofwidth = screenInfo.getWidth()
				- DensityUtil.dip2px(CreditsExchangeDetail.this, 35);
		columnWidth = gvofwidth / 4;
		// Making the strip exactly columnWidth tall fits a single row of square thumbnails.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, columnWidth);
		params.topMargin = DensityUtil.dip2px(CreditsExchangeDetail.this, 10);
		hlv_goodsdetail_photoslist.setLayoutParams(params);
		urllist = new ArrayList<String>();
		photolistAdapter = new HLphotoShowListAdapter(this);
		// The array is read directly, so the extra must carry a non-null cover picture group.
		String[] coverpictureGroup = mGoodsListJson.getCoverpictureGroup();
		DebugLog.userLog(TAG, "coverpictureGroup的长度为=="
				+ coverpictureGroup.length + "+++++++++++++");
		for (int i = 0; i < coverpictureGroup.length; i++) {
			DebugLog.userLog(TAG, "coverpictureGroup的当前I的url为=="
					+ coverpictureGroup[i] + "+++++++++++++");
			urllist.add(coverpictureGroup[i]);
		}
		photolistAdapter.setmList(urllist);
		hlv_goodsdetail_photoslist.setAdapter(photolistAdapter);
	}

	private void initview() {
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		scrollView = (ScrollView) findViewById(R.id.creditslistdetailScrollView);
		headimage = (RoundImageView) findViewById(R.id.activity_creditslist_detail_header);
		tv_name = (TextView) findViewById(R.id.activity_creditslist_detail_nickname);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		iv_goodsdetail_imagebig = (ImageView) findViewById(R.id.iv_creditslistdetail_image);
		hlv_goodsdetail_photoslist = (HorizontalListView) findViewById(R.id.hlv_creditslistdetail_photoslist);
		broughtUserImg = (LinearLayout) findViewById(R.id.activity_creditslistdetail_brought_member_header);
		title.setText("商品详情");
		tv_allgoodsNum = (TextView) findViewById(R.id.activity_allcreditsnum);
		tv_brought = (TextView) findViewById(R.id.activity_brought_credits);
		tv_prices = (TextView) findViewById(R.id.activity_credits_detail_scoreprice);
		tv_prices.setTextColor(getResources().getColor(R.color.redef4461));
		linearLayout = (LinearLayout) findViewById(R.id.ll_imagecredits);
		tv_description = (TextView) findViewById(R.id.activity_credits_detail_description);
		tv_creditsname = (TextView) findViewById(R.id.activity_creditsgoodsname);
		linearLayout = (LinearLayout) findViewById(R.id.ll_credits_exchangedetail_all);
	}

	private void requestNetworkData() {
		// The request is built only when CheckNetState returns true. Otherwise nothing is sent
		// from here.
		boolean netState = mLoseNet_ShowViewTool.CheckNetState(scrollView,
				linearLayout);
		if (netState) {
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameZone.getGoodSellInfo");
			requestEntity.setUid("");
			requestEntity.setSession_key("");
			// The goods id from the intent is the only request parameter. The user id and session
			// key are left blank.
			requestEntity.setParam(mGoodsListJson.getGid());
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, requestEntity);
			// Caching is turned off so that each call, including retries, reaches the server.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mLoseNet_ShowViewTool.closeDilog();
					// resetView is called only while the scroll view is GONE. This brings the
					// layout back before the parsed data is shown.
					if (scrollView.getVisibility() == View.GONE) {
						mLoseNet_ShowViewTool.resetView(scrollView,
								linearLayout);
					}
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoseNet_ShowViewTool.dataLoadFail(scrollView,
							linearLayout);
				}
			});
		}
	}

	/**
	 * A null or empty reply is ignored. Any parse or cast failure, such as a reply that is not a
	 * JSON object, is caught and logged, and the views are left untouched.
	 */
	private void parserResponseData(String response) {
		JsonParser parser = new JsonParser();
		if (null != response && !response.equals("")) {
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				// Only a "ret" of 0 counts as success. Any other value skips both the seller and
				// the buyer sections.
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					Gson gson = new Gson();

					JsonObject user = element.getAsJsonObject("user");
					// When "user" is missing, mDetailUserJson keeps its earlier value, which is
					// null on the first load.
					if (user != null) {
						Type userType = new TypeToken<GoodsDetailUserJson>() {
						}.getType();
						mDetailUserJson = gson
								.fromJson(user, userType);

					}
					JsonArray info = element.getAsJsonArray("info");
					// setgoodslistDetailInfo runs only when "info" is present. Without it, the
					// name, price and stock text are not filled in at all.
					if (info != null) {
						Type infosType = new TypeToken<List<GoodsDetailJson>>() {
						}.getType();
						List<GoodsDetailJson> Info = gson.fromJson(info,
								infosType);
						setgoodslistDetailInfo(Info);
					}
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			}
		}

	}

	/**
	 * Only the seller and the buyer list come from the response. Name, price, stock, sold count,
	 * description and pictures all come from the GoodsListJson passed in the intent.
	 * mDetailUserJson is read here only when the "user" object has been parsed. Any
	 * exception thrown here is caught by the caller's catch block.
	 */
	private void setgoodslistDetailInfo(List<GoodsDetailJson> Info) {

		// A new ImageLoader is built on each call, but it uses the application's shared request
		// queue and the singleton LRU bitmap cache.
		mImageLoader = new ImageLoader(BaseApplication.getInstance()
				.getRequestQueue(), BitmapLruCache.getInstance());
		MyImageListener imageListener = new MyImageListener(headimage,
				R.drawable.comment_user_default,
				R.drawable.comment_user_default);
		if (mDetailUserJson != null) {
			DebugLog.userLog(TAG, " mDetailUserJson.url ==" + mDetailUserJson.getUurl() + " ,+++++");
			mImageLoader.get(mDetailUserJson.getUurl(), imageListener);
		}
		

		// For example, a sell count of 7 gives "7件已售". This text has no span, even though it uses
		// a SpannableStringBuilder.
		SpannableStringBuilder brought = new SpannableStringBuilder(
				new StringBuilder(String.valueOf(mGoodsListJson.getSell()))
						.append("件已售").toString());
		tv_brought.setText(brought);
		// For example, a qty of 12 gives "总库存12件", which has length 6. The span then covers [3,
		// 5), which is exactly "12".
		SpannableStringBuilder allgoodnum = new SpannableStringBuilder("总库存"
				+ mGoodsListJson.getQty() + "件");
		// color the stock count between the prefix and the trailing unit
		allgoodnum.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.blue28ACEF)), 3, allgoodnum.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_allgoodsNum.setText(allgoodnum);
		tv_prices.setText(new StringBuilder(String.valueOf(mGoodsListJson
				.getScoreprice())).toString());
		if (mDetailUserJson != null) {
			tv_name.setText(mDetailUserJson.getUnickname());
		}
		tv_creditsname.setText("商品名：" + mGoodsListJson.getName());
		tv_description.setText(mGoodsListJson.getGdesc());
		// Old avatars are cleared first, so a retry or a repeated reply does not stack a second
		// row of buyers.
		broughtUserImg.removeAllViews();
		// The same list instance is set again, and notifyDataSetChanged redraws the strip.
		photolistAdapter.setmList(urllist);
		photolistAdapter.notifyDataSetChanged();
		// The large image starts with the first picture, and nothing is loaded when the list is
		// empty.
		if (urllist.size() > 0) {
			NewImageLoadTool.imageload2(CreditsExchangeDetail.this,
					urllist.get(0), iv_goodsdetail_imagebig, R.drawable.fail,
					R.drawable.pic, TAG, screenInfo.getWidth(),
					DensityUtil.dip2px(CreditsExchangeDetail.this, 200));
		}
		if (!(Info == null)) {
			// Each buyer entry adds a 48dp round avatar with a 5dp right margin, in the order the
			// reply lists them.
			for (GoodsDetailJson goodsSallInfo : Info) {
				RoundImageView roundImageView = new RoundImageView(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						DensityUtil.dip2px(this, 48),
						DensityUtil.dip2px(this, 48));
				lp.rightMargin = DensityUtil.dip2px(this, 5);
				roundImageView.setLayoutParams(lp);
				roundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				MyImageListener listener = new MyImageListener(roundImageView,
						R.drawable.comment_user_default,
						R.drawable.comment_user_default);
				mImageLoader.get(goodsSallInfo.getUurl(), listener);
				broughtUserImg.addView(roundImageView);
				broughtUserImg.invalidate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		case R.id.iv_creditslistdetail_image:
			// When there are no pictures, the tap does nothing.
			if (urllist.size() > 0){
				Intent intent = new Intent(this, PhotosPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", currentindex);
				// This cast holds because initData creates urllist as an ArrayList.
				bundle.putStringArrayList("imageUrls", (ArrayList<String>) urllist);
				intent.putExtras(bundle);
				startActivity(intent);
				// The fade transition is applied only when the SDK string parses to level 5 or
				// higher.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					this.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
				}
			}
			break;
		case R.id.btn_exchange:
			// Exchange is not carried out. The button only shows a toast.
			UtilTool.getInstance().showToast(this, "抱歉，暂不支持兑换");
			break;
		default:
			break;
		}
	}

	/**
	 * 图片墙中图片的加载
	 */
	class HLphotoShowListAdapter extends ListItemAdapter<String> {

		/**
		 * Items arrive through setmList, and getItem returns the URL at each position.
		 */
		public HLphotoShowListAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A Holder is created only for a newly inflated row. Recycled rows reuse the Holder
			// stored in their tag.
			if (contentView == null) {
				contentView = View.inflate(mcontext,
						R.layout.view_only_imageshow, null);
				Holder holder = new Holder(contentView);
				contentView.setTag(holder);
			}
			Holder holder = (Holder) contentView.getTag();
			String url = (String) getItem(position);

			// Each thumbnail is requested at columnWidth by columnWidth pixels, the same size as
			// its image view.
			NewImageLoadTool.imageload2(CreditsExchangeDetail.this,
					url, holder.iv_image,
					R.drawable.fail, R.drawable.pic,
					TAG, columnWidth,
					columnWidth);

			return contentView;
		}

		class Holder {
			LinearLayout ll_imageContent;
			ImageView iv_image;

			public Holder(View view) {
				ll_imageContent = (LinearLayout) view
						.findViewById(R.id.ll_imageContent);
				iv_image = (ImageView) view.findViewById(R.id.iv_image);
				// The image is sized to the square column and gets an 8dp left margin. These
				// params are applied once, when the row is first inflated.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						columnWidth, columnWidth);
				params.leftMargin = DensityUtil.dip2px(mcontext, 8);
				iv_image.setLayoutParams(params);
			}
		}
	}
}
