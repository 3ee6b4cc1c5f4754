/*
 * Shows the detail of one second-hand item passed in as the "usedgoodListInfo" extra. onCreate
 * reads the item, binds views, fills a horizontal thumbnail strip from its cover pictures, wires
 * listeners and posts a GameZone.getGoodSellInfo request. The response is parsed into seller data
 * and a list of sale records, which then fill price, stock, sold count, the seller's avatar and
 * one avatar per record. Tapping a thumbnail shows it in the large image and remembers its index;
 * tapping the large image opens PhotosPreviewActivity at that index. LoseNet_ShowViewTool gates
 * the request on network state, switches between content and failure views, and its reload button
 * reruns the request.
 */
package com.example.callteacherapp.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
 * 二手市场的商品详情
 */
public class UsedGoodsListDetail extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UsedGoodsListDetail.class.getSimpleName();
    private ImageView back;
    private TextView title;
    private ScrollView scrollView;
    private TextView tv_name;
    private RoundImageView headimage;
    private Button btn_buy;
    private HorizontalListView hlv_goodsdetail_photoslist;
    private ImageView iv_goodsdetail_imagebig;
    private LinearLayout broughtUserImg;
    private TextView tv_allgoodsNum;
    private TextView tv_brought;
    private LinearLayout linearLayout;
    private TextView tv_oldprices;
    private TextView tv_prices;
    private TextView tv_usedgoodname;
    private TextView tv_description;

    private LoseNet_ShowViewTool mLoseNet_ShowViewTool;
    /**
     * The extra is required: initData and requestNetworkData dereference this without a null
     * check.
     */
    private GoodsListJson mGoodsListJson = null;
    private ImageLoader mImageLoader = null;
    private GoodsDetailJson mDetailJson = null;
    private GoodsDetailUserJson mDetailUserJson = null;
    //图片数组
    private List<String> urllist;
    //图片数组adapter
    private HLphotoShowListAdapter photolistAdapter;
    //点击哪个图片
    private int currentindex;
    private ScreenInfo screenInfo;
    /**
     * A quarter of the screen width minus 35dp; it sets both the strip height and each square
     * thumbnail.
     */
    private int columnWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usedgoodslist_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mGoodsListJson = (GoodsListJson) bundle.get("usedgoodListInfo");
        }

        mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(this);

        // initview must come first, because initData sets the strip's layout params. initData also
        // creates screenInfo and photolistAdapter, which the listeners wired next rely on.
        initview();
        initData();
        addListener();
        requestNetworkData();


    }

    @Override
    protected void addListener() {
        super.addListener();
        back.setOnClickListener(this);
        btn_buy.setOnClickListener(this);

        hlv_goodsdetail_photoslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Kept so the full-screen preview opens on the picture last tapped; it starts at
                // 0.
                currentindex = position;
                String url = (String) photolistAdapter.getItem(position);
                // The large image is requested at full screen width by 200dp high.
                NewImageLoadTool.imageload2(UsedGoodsListDetail.this,
                        url, iv_goodsdetail_imagebig,
                        R.drawable.fail, R.drawable.pic, TAG, screenInfo.getWidth(),
                        DensityUtil.dip2px(UsedGoodsListDetail.this, 200));

            }
        });
        iv_goodsdetail_imagebig.setOnClickListener(this);

        mLoseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
            @Override
            public void onLoadAgainClick() {
                // Reload reruns the whole request, including the network check.
                requestNetworkData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        currentindex = 0;
        screenInfo = new ScreenInfo(this);
        // Example: if dip2px(35) gives 105 px on a 1080 px screen, gvofwidth is 975 and
        // columnWidth is 243 after integer division.
        int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 35);
        columnWidth = gvofwidth / 4;
        // The strip is exactly one column high, so the square thumbnails fill it vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                columnWidth);
        params.topMargin = DensityUtil.dip2px(this, 10);
        hlv_goodsdetail_photoslist.setLayoutParams(params);

        urllist = new ArrayList<String>();
        photolistAdapter = new HLphotoShowListAdapter(this);

        // Thumbnails come from the list item, not from the detail response; the same urllist is
        // handed to the adapter again after the response.
        String[] coverpictureGroup = mGoodsListJson.getCoverpictureGroup();
        for (int i = 0; i < coverpictureGroup.length; i++) {
            urllist.add(coverpictureGroup[i]);
        }
        photolistAdapter.setmList(urllist);
        hlv_goodsdetail_photoslist.setAdapter(photolistAdapter);

    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        scrollView = (ScrollView) findViewById(R.id.usedgoodlistdetailScrollView);
        headimage = (RoundImageView) findViewById(R.id.activity_usedgoodlist_detail_header);
        tv_name = (TextView) findViewById(R.id.activity_usedgoodlist_detail_nickname);
        btn_buy = (Button) findViewById(R.id.btn_buy_usedgoodlist);
        iv_goodsdetail_imagebig = (ImageView) findViewById(R.id.iv_usedgoodlistdetail_image);
        hlv_goodsdetail_photoslist = (HorizontalListView) findViewById(R.id.hlv_usedgoodlistdetail_photoslist);
        broughtUserImg = (LinearLayout) findViewById(R.id.activity_usedgoodslistdetail_brought_member_header);

        title.setText("商品详情");
        tv_allgoodsNum = (TextView) findViewById(R.id.activity_allusedgoodsnum);
        tv_brought = (TextView) findViewById(R.id.activity_brought_usedgoods);
        tv_oldprices = (TextView) findViewById(R.id.activity_usedgoods_detail_oldPrice);
        // setFlags replaces the paint flags with strike-through plus anti-alias, so the original
        // price shows crossed out.
        tv_oldprices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_oldprices.getPaint().setAntiAlias(true);
        tv_prices = (TextView) findViewById(R.id.activity_usedgoods_detail_price);
        tv_prices.setTextColor(getResources().getColor(R.color.redef4461));

        linearLayout = (LinearLayout) findViewById(R.id.ll_imageusedgood);
        tv_description = (TextView) findViewById(R.id.activity_usedgoodlist_detail_description);
        tv_usedgoodname = (TextView) findViewById(R.id.activity_usedgoodsname);
        // This container is what every LoseNet_ShowViewTool call receives together with
        // scrollView.
        linearLayout = (LinearLayout) findViewById(R.id.ll_usedgoodDetail_all);
    }

    private void requestNetworkData() {
        // When this returns false, no request is sent.
        boolean netstate = mLoseNet_ShowViewTool.CheckNetState(scrollView,linearLayout);

        if(netstate) {

            RequestEntity re_getGoodsDetail = new RequestEntity();
            re_getGoodsDetail.setMethod("GameZone.getGoodSellInfo");
            re_getGoodsDetail.setUid("");
            re_getGoodsDetail.setSession_key("");
            // The request parameter is the item's gid from the passed list entry.
            re_getGoodsDetail.setParam(mGoodsListJson.getGid());

            BaseStringRequest<RequestEntity> request = new BaseStringRequest
                    <RequestEntity>(Request.Method.POST, re_getGoodsDetail);
            // Caching is off so each load and reload fetches fresh sale data.
            request.setShouldCache(false);
            request.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mLoseNet_ShowViewTool.closeDilog();
                    // After an earlier failure hid the content, a successful response restores it
                    // before the data is filled in.
                    if (scrollView.getVisibility() == View.GONE) {
                        mLoseNet_ShowViewTool.resetView(scrollView, linearLayout);
                    }

                    UsedGoodsListDetail.this.parserResponseData(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any transport or server error hands both views to the tool's failure
                    // display.
                    mLoseNet_ShowViewTool.dataLoadFail(scrollView, linearLayout);
                }
            });
        }
    }

    private void parserResponseData(String response) {
        JsonParser parser = new JsonParser();
        try {
        // A null or empty body is ignored and leaves the screen unfilled.
        if(response != null && !response.equals("")) {

                JsonObject jsonObject = (JsonObject) parser.parse(response);
                // A missing "ret" field throws, which the catch below logs; any non-zero value
                // skips all filling.
                int ret = jsonObject.get("ret").getAsInt();

                if(ret == 0) {
                    Gson gson = new Gson();
                    JsonObject userObj = jsonObject.getAsJsonObject("user");
                    // The seller block is optional; without it, the avatar load and nickname are
                    // skipped later.
                    if(userObj != null) {
                        Type type = new TypeToken<GoodsDetailUserJson>(){}.getType();
                        mDetailUserJson = gson.fromJson(userObj, type);
                    }

                    JsonArray infoArray = jsonObject.getAsJsonArray("info");
                    // setgoodslistDetailInfo runs only when "info" is present, so without it
                    // price, stock and description are never shown either.
                    if(infoArray != null) {
                        Type type = new TypeToken<java.util.List<GoodsDetailJson>>(){}.getType();
                        java.util.List<GoodsDetailJson> Info = gson.fromJson(infoArray, type);
                        setgoodslistDetailInfo(Info);
                    }
                }
            }
        }catch (Exception e) {
            // Every parse or binding exception is only logged, and the screen keeps whatever it
            // showed before.
            DebugLog.userLog("exception", e.getMessage());
        }
    }

    private void setgoodslistDetailInfo(List<GoodsDetailJson> Info) {
        // A new ImageLoader is built on each fill, but it shares the application request queue and
        // the BitmapLruCache singleton.
        mImageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), BitmapLruCache.getInstance());
        MyImageListener imageListener = new MyImageListener(headimage, R.drawable.comment_user_default, R.drawable.comment_user_default);
        if (mDetailUserJson != null) {
            mImageLoader.get(mDetailUserJson.getUurl(), imageListener);
        }

        // The sold count comes from the passed list entry, not from the response.
        SpannableStringBuilder sb = new SpannableStringBuilder(mGoodsListJson.getSell() + "件已售");
        tv_brought.setText(sb);


        // Example: a qty of 12 gives "总库存12件", 6 chars long, so the span covers indices 3 to 5,
        // exactly "12".
        SpannableStringBuilder spSize = new SpannableStringBuilder("总库存"+mGoodsListJson.getQty()+"件");
        // 库存数字从"总库存"之后开始着色
        spSize.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF)), 3, spSize.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_allgoodsNum.setText(spSize);
        tv_prices.setText(mGoodsListJson.getPrice());
        tv_oldprices.setText(mGoodsListJson.getOpirce());
        if (mDetailUserJson != null) {
            tv_name.setText(mDetailUserJson.getUnickname());
        }
        tv_usedgoodname.setText("商品名：" + mGoodsListJson.getName());
        tv_description.setText(mGoodsListJson.getGdesc());

        // Clearing first keeps a reload from stacking a second set of buyer avatars.
        broughtUserImg.removeAllViews();
        photolistAdapter.setmList(urllist);
        photolistAdapter.notifyDataSetChanged();
        // The first picture becomes the large image after each load; currentindex is not reset
        // here.
        if (urllist.size() > 0) {
            NewImageLoadTool.imageload2(UsedGoodsListDetail.this,
                    urllist.get(0),
                    iv_goodsdetail_imagebig,
                    R.drawable.fail,
                    R.drawable.pic, TAG, screenInfo.getWidth(),
                    DensityUtil.dip2px(UsedGoodsListDetail.this, 200));
        }

        if(Info != null) {
            // One 48dp round avatar, with a 5dp right gap, is added per sale record, loaded from
            // that record's uurl.
            for (GoodsDetailJson goodsSallInfo:Info) {
                RoundImageView ridebuyednum = new RoundImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 48), DensityUtil.dip2px(this, 48));
                lp.rightMargin = DensityUtil.dip2px(this, 5);
                ridebuyednum.setLayoutParams(lp);
                ridebuyednum.setScaleType(ImageView.ScaleType.FIT_XY);
                MyImageListener head_imageListener = new MyImageListener(ridebuyednum, R.drawable.comment_user_default, R.drawable.comment_user_default);
                mImageLoader.get(goodsSallInfo.getUurl(), head_imageListener);
                broughtUserImg.addView(ridebuyednum);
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
            case R.id.iv_usedgoodlistdetail_image:

                // The preview opens only when there is at least one picture.
                if (urllist.size() > 0) {
                    Intent it = new Intent(this, PhotosPreviewActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("index", currentindex);
                    // The cast holds because initData creates urllist as an ArrayList.
                    b.putStringArrayList("imageUrls", (ArrayList<String>) urllist);
                    it.putExtras(b);
                    startActivity(it);
                    // Build.VERSION.SDK is a numeric string; the fade transition is applied only
                    // from API level 5.
                    if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                        this.overridePendingTransition(R.anim.in_from_alpha,
                                R.anim.out_from_alpha);
                    }
                }
                break;
            case R.id.btn_buy_usedgoodlist:
                // Buying is not implemented; the button shows a notice only.
                UtilTool.getInstance().showToast(this, "抱歉，暂不支持购买");
                break;

        }
    }

    /**
     * Binds each cover-picture URL to a square ImageView in the horizontal strip.
     */
    class HLphotoShowListAdapter extends ListItemAdapter<String> {

        public HLphotoShowListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView( int position, View contentView, ViewGroup parent) {

            // A row is inflated and given a Holder only when no recycled view is passed in;
            // recycled views reuse the stored Holder.
            if (contentView == null) {
                contentView = View.inflate(mcontext, R.layout.view_only_imageshow, null);
                Holder holder = new Holder(contentView);
                contentView.setTag(holder);
            }
            Holder holder = (Holder) contentView.getTag();
            String url = (String) getItem(position);

            // Thumbnails are requested at columnWidth squared, matching the size set in Holder.
            NewImageLoadTool.imageload2(UsedGoodsListDetail.this,
                    url, holder.iv_image,
                    R.drawable.fail, R.drawable.pic, TAG,
                    columnWidth, columnWidth);

            return contentView;
        }

        class Holder {
            LinearLayout ll_imageContent;
            ImageView iv_image;

            public Holder(View v) {
                ll_imageContent = (LinearLayout) v.findViewById(R.id.ll_imageContent);
                iv_image = (ImageView) v.findViewById(R.id.iv_image);
                // Each thumbnail is columnWidth square with an 8dp left margin, set once when the
                // row view is created.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, columnWidth);
                params.leftMargin = DensityUtil.dip2px(mcontext, 8);
                iv_image.setLayoutParams(params);
                DebugLog.userLog("ShowDetailInfo", "test--Holder="+columnWidth);
            }
        }


    }
}
