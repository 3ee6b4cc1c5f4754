/*
 * Shows the details of one product in an activity, using the product object passed in under the
 * extra key goodListInfo. onCreate runs four steps in order: it binds the views, builds the
 * thumbnail strip from the product's cover pictures, registers the listeners and then posts a
 * GameZone.getGoodSellInfo request for the product's gid. The response supplies the seller
 * ("user") and a list of buyers ("info"). setgoodslistDetailInfo combines these with the passed
 * product to fill prices, stock, description and one avatar per buyer. A tapped thumbnail becomes
 * the large image and sets currentindex. Tapping the large image opens PhotosPreviewActivity at
 * that index.
 */
package com.example.callteacherapp.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.example.callteacherapp.view.SlippingListenerScrollView;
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
 * 商品详情页 类
 *
 */
public class GoodsListDetail extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GoodsListDetail.class.getSimpleName();
    private GoodsListJson mGoodsListJson = null;
    private ImageLoader mImageLoader = null;
    private LoseNet_ShowViewTool mLoseNet_ShowViewTool;

    private ImageView iv_goodsdetail_imagebig;
    private TextView tv_brought, tv_oldprices, tv_prices, tv_description, tv_name;
    private RoundImageView headimage;
    private LinearLayout broughtUserImg;
    private ImageView back;
    private TextView title, tv_allgoodsNum;
    private Button btn_buy;
    private SlippingListenerScrollView scrollView;
    private LinearLayout linearLayout;
    private HLphotoShowListAdapter photolistAdapter;
    private TextView tv_goodsname;
    private HorizontalListView hlv_goodsdetail_photoslist;
    private List<String> urllist;
    private GoodsDetailJson mDetailJson = null;
    private GoodsDetailUserJson mDetailUserJson = null;
    private ScreenInfo screenInfo;
    private int currentindex;
    private int columnWidth;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodslist_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            mGoodsListJson = (GoodsListJson) bundle.get("goodListInfo");

        // This tool must exist before addListener, which registers the retry callback on it, and
        // before requestNetworkData, which asks it for the network state.
        mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(GoodsListDetail.this);
        // initview must run first, because initData and addListener use the view fields it
        // assigns.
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
        //monitor imageview
        hlv_goodsdetail_photoslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The selected position is remembered so that tapping the large image opens the
                // preview on the same picture.
                currentindex = position;
                String ImageUrl = (String) photolistAdapter.getItem(position);
                // The chosen thumbnail is loaded into the large image at full screen width and
                // 200dp high, the same size setgoodslistDetailInfo uses for the first picture.
                NewImageLoadTool.imageload2(GoodsListDetail.this, ImageUrl, iv_goodsdetail_imagebig, R.drawable.fail, R.drawable.pic, TAG, screenInfo.getWidth(), DensityUtil.dip2px(GoodsListDetail.this, 200));
            }
        });
        iv_goodsdetail_imagebig.setOnClickListener(this);
        //click retry button
        mLoseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
            @Override
            public void onLoadAgainClick() {
                // Retry runs the whole request again, including the network-state check and the
                // view switching in requestNetworkData.
                requestNetworkData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        currentindex = 0;
        screenInfo = new ScreenInfo(GoodsListDetail.this);
        //set width of gridlayout
        int gvofwidth = screenInfo.getWidth() - DensityUtil.dip2px(this, 15 * 2 + 5);

        // A quarter of that width, for example 975 / 4 = 243 px with integer division. It is both
        // the height of the thumbnail strip and the side of each square thumbnail in the adapter.
        columnWidth = gvofwidth / 4;
        LinearLayout.LayoutParams minus = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, columnWidth);
        minus.topMargin = DensityUtil.dip2px(this, 10);
        hlv_goodsdetail_photoslist.setLayoutParams(minus);
        //initPhotoAdapter
        urllist = new ArrayList<String>();
        photolistAdapter = new HLphotoShowListAdapter(this);
        // The cover pictures come from the passed list item, not from the network response, so the
        // strip is filled before any request returns.
        String[] coverpictureGroup = mGoodsListJson.getCoverpictureGroup();
        for (int i = 0; i < coverpictureGroup.length; i++) {
            urllist.add(coverpictureGroup[i]);
        }
        // urllist is shared with setgoodslistDetailInfo, which shows its first entry, and with
        // onClick, which hands it to the preview screen.
        photolistAdapter.setmList(urllist);
        hlv_goodsdetail_photoslist.setAdapter(photolistAdapter);
    }

    private void initview() {

        back = (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        scrollView = (SlippingListenerScrollView) findViewById(R.id.goodlistdetailScrollView);
        headimage = (RoundImageView) findViewById(R.id.activity_goodlist_detail_header);
        tv_name = (TextView) findViewById(R.id.activity_goodlist_detail_nickname);
        btn_buy = (Button) findViewById(R.id.btn_buy_goodlist);
        iv_goodsdetail_imagebig = (ImageView) findViewById(R.id.iv_goodlistdetail_image);
        hlv_goodsdetail_photoslist = (HorizontalListView) findViewById(R.id.hlv_goodlistdetail_photoslist);

        broughtUserImg = (LinearLayout) findViewById(R.id.activity_goodslistdetail_brought_member_header);
        title.setText("商品详情");
        tv_allgoodsNum = (TextView) findViewById(R.id.activity_allgoodsnum);
        tv_brought = (TextView) findViewById(R.id.activity_brought);
        tv_oldprices = (TextView) findViewById(R.id.activity_goods_detail_oldPrice);
        // setFlags replaces all of the paint's flags, so the old price draws only with
        // strike-through and anti-aliasing.
        tv_oldprices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // middle cutline
        tv_oldprices.getPaint().setAntiAlias(true);
        tv_prices = (TextView) findViewById(R.id.activity_goods_detail_price);
        tv_prices.setTextColor(getResources().getColor(R.color.redef4461));
        linearLayout = (LinearLayout) findViewById(R.id.ll_imagegood);
        tv_description = (TextView) findViewById(R.id.activity_goodlist_detail_description);
        tv_goodsname = (TextView) findViewById(R.id.activity_goodsname);
        //container of net failure
        linearLayout = (LinearLayout) findViewById(R.id.ll_goodlistDetail_all);
    }

    private void requestNetworkData() {
        // The request is built only when CheckNetState returns true. Otherwise nothing is sent
        // from here, and the retry listener calls this method again.
        boolean state = mLoseNet_ShowViewTool.CheckNetState(scrollView, linearLayout);
        if (state) {
            RequestEntity requestEntity = new RequestEntity();
            requestEntity.setMethod("GameZone.getGoodSellInfo");
            requestEntity.setUid("");
            requestEntity.setSession_key("");
            // The only parameter is the product's gid taken from the passed list item.
            requestEntity.setParam(mGoodsListJson.getGid());

            BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, requestEntity);
            // Caching is off so that each open or retry fetches the current sales data.
            request.setShouldCache(false);
            request.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mLoseNet_ShowViewTool.closeDilog();
                    // A GONE scroll view means an earlier failure hid the content. resetView is
                    // called so that a successful retry brings it back.
                    if (scrollView.getVisibility() == View.GONE) {
                        mLoseNet_ShowViewTool.resetView(scrollView, linearLayout);
                    }
                    parserResponseData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error hands both views to dataLoadFail, and the page waits for
                    // the retry button.
                    mLoseNet_ShowViewTool.dataLoadFail(scrollView, linearLayout);
                }
            });
        }
    }

    private void parserResponseData(String response) {
        JsonParser parser = new JsonParser();
        if (response != null && !response.equals("")) {
            try {
                // A top-level value that is not a JSON object fails this cast and lands in the
                // catch block. So does a missing "ret", through a NullPointerException on the next
                // line.
                JsonObject mObject = (JsonObject) parser.parse(response);
                int RepCode = mObject.get("ret").getAsInt();
                if (RepCode == 0) {
                    Gson gson = new Gson();
                    JsonObject user = mObject.getAsJsonObject("user");
                    // getAsJsonObject returns null when "user" is absent. In that case
                    // mDetailUserJson keeps its earlier value, and the seller avatar and name are
                    // skipped later.
                    if (user != null) {
                        Type mtype = new TypeToken<GoodsDetailUserJson>() {
                        }.getType();
                        mDetailUserJson = gson.fromJson(user, mtype);
                    }

                    JsonArray infos = mObject.getAsJsonArray("info");
                    // The page is filled only when "info" is present. A successful reply without
                    // it updates the seller field but shows nothing.
                    if (infos != null) {
                        Type ntype = new TypeToken<List<GoodsDetailJson>>() {
                        }.getType();
                        List<GoodsDetailJson> Info = gson.fromJson(infos, ntype);
                        setgoodslistDetailInfo(Info);
                    }
                }
            } catch (Exception e) {
                DebugLog.userLog("exception", e.getMessage());
            }
        }
    }

    private void setgoodslistDetailInfo(List<GoodsDetailJson> Info) {
        // A new loader is built on each call, but it draws on the application's shared request
        // queue and the BitmapLruCache singleton.
        mImageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), BitmapLruCache.getInstance());
        //set heads
        MyImageListener imageListener = new MyImageListener(headimage, R.drawable.comment_user_default, R.drawable.comment_user_default);
        if (mDetailUserJson != null) {
            mImageLoader.get(mDetailUserJson.getUurl(), imageListener);
        }

        // The sold count and stock come from the passed list item, not from this response.
        SpannableStringBuilder brought = new SpannableStringBuilder(mGoodsListJson.getSell() + "件已售");
        //set quantity of sold goods
        tv_brought.setText(brought);

        SpannableStringBuilder allgoodnum = new SpannableStringBuilder("总库存" + mGoodsListJson.getQty() + "件");
        //highlight the stock number
        allgoodnum.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF)), 3, allgoodnum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //set quantity of goods resources
        tv_allgoodsNum.setText(allgoodnum);
        tv_prices.setText(mGoodsListJson.getPrice());
        tv_oldprices.setText(mGoodsListJson.getOpirce());
        if (mDetailUserJson != null) {
            tv_name.setText(mDetailUserJson.getUnickname());
        }
        //set introduction
        tv_description.setText(mGoodsListJson.getGdesc());

        tv_goodsname.setText("商品名：" + mGoodsListJson.getName());
        // Earlier avatars are cleared, so a repeated call after a retry does not add a second row
        // of buyers.
        broughtUserImg.removeAllViews();
        photolistAdapter.setmList(urllist);
        photolistAdapter.notifyDataSetChanged();
        // The first picture fills the large image only when there is at least one. With an empty
        // list, the large image keeps its layout default.
        if (urllist.size() > 0) {
            NewImageLoadTool.imageload2(this, urllist.get(0), iv_goodsdetail_imagebig, R.drawable.fail, R.drawable.pic, TAG, screenInfo.getWidth(), DensityUtil.dip2px(GoodsListDetail.this, 200));
        }
        if (Info != null) {
            // Each buyer entry adds one 48dp square round avatar with a 5dp right margin, loaded
            // from that entry's uurl through the same loader.
            for (GoodsDetailJson goodsSallInfo : Info) {
                RoundImageView roundImageView = new RoundImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 48), DensityUtil.dip2px(this, 48));
                lp.rightMargin = DensityUtil.dip2px(this, 5);
                roundImageView.setLayoutParams(lp);
                roundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                MyImageListener imgListener = new MyImageListener(roundImageView, R.drawable.comment_user_default, R.drawable.comment_user_default);
                mImageLoader.get(goodsSallInfo.getUurl(), imgListener);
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
            case R.id.iv_goodlistdetail_image:
                // The preview opens only when there are pictures. The ArrayList cast holds because
                // initData creates urllist as an ArrayList.
                if (urllist.size() > 0) {
                    Intent intent = new Intent(GoodsListDetail.this, PhotosPreviewActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("index", currentindex);
                    mbundle.putStringArrayList("imageUrls", (ArrayList<String>) urllist);
                    intent.putExtras(mbundle);
                    startActivity(intent);
                    // Build.VERSION.SDK is the API level as a string. It is parsed so that the
                    // fade transition is applied only from level 5 up.
                    if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                        overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
                    }
                }

                break;
            case R.id.btn_buy_goodlist:
                // The buy button only shows a toast saying purchase is not yet supported. No order
                // is made.
                UtilTool.getInstance().showToast(GoodsListDetail.this, "抱歉，暂不支持购买");
                break;
            default:
                break;
        }

    }

    /**
     * Feeds urllist into the horizontal thumbnail strip. Views are recycled through a Holder
     * stored as the view's tag, and each call loads its URL as a columnWidth square.
     */
    class HLphotoShowListAdapter extends ListItemAdapter<String> {

        public HLphotoShowListAdapter(Context mcontext) {
            super(mcontext);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            Holder holder = null;
            if (contentView == null) {
                contentView = View.inflate(mcontext, R.layout.view_only_imageshow, null);
                holder = new Holder(contentView);
                contentView.setTag(holder);
            } else {
                holder = (Holder) contentView.getTag();
            }
            String url = (String) getItem(position);
            NewImageLoadTool.imageload2(GoodsListDetail.this, url, holder.iv_image, R.drawable.fail, R.drawable.pic, TAG, columnWidth, columnWidth);
            return contentView;
        }

        class Holder {
            LinearLayout ll_imageContent;
            ImageView iv_image;

            /**
             * The image is sized to a columnWidth square with an 8dp left margin once, when the
             * view is inflated. Recycled views keep that size.
             */
            public Holder(View v) {
                ll_imageContent = (LinearLayout) v.findViewById(R.id.ll_imageContent);
                iv_image = (ImageView) v.findViewById(R.id.iv_image);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, columnWidth);
                params.leftMargin = DensityUtil.dip2px(mcontext, 8);
                iv_image.setLayoutParams(params);
                DebugLog.userLog("ShowDetailInfo", "test--Holder=" + columnWidth);
            }
        }
    }
}
