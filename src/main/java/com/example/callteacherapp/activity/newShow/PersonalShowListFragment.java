/*
 * Shows one user's posts in a pull-to-refresh list and lets the viewer comment on them or delete
 * them. Lifecycle setup builds the list, adapter and listeners, then starts a refresh. Pull-down
 * and pull-up both call requestShowInfo with the uid taken from the hosting activity, and
 * currentPage drives the paging. The response is parsed on a worker thread by analyzeData,
 * analyzeOneInfo and analyzeCommentData into NewShowInfo objects with nested comment lists, and
 * mhandler applies them to the adapter. A successful comment or delete request changes the
 * adapter's data in place instead of reloading the list.
 */
package com.example.callteacherapp.activity.newShow;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.ShowCommotEditDialogTool;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.PublicAsksDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DeviceUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.slidingpager.PageAdapterTab;
import com.example.callteacherapp.view.slidingpager.ScrollTabHolderFragment;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalShowListFragment extends ScrollTabHolderFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final static String TAG=PersonalShowListFragment.class.getSimpleName();
    /**
     * Page number sent as pageno. It is reset to 0 on pull-down and advanced by one on every
     * successful response, so the next request asks for the following page.
     */
    private int currentPage=0;
	private Handler handler;
    private PullToRefreshListView listView;
    /**
     * Starts as the adapter's empty backing list. After the first page arrives, the adapter holds
     * the lists passed in by mhandler instead.
     */
    private ArrayList<NewShowInfo> listItems;
    private View placeHolderView;
    private NewShowListAdapter imageAdapter;
    //评论的对话框
  	private ShowCommotEditDialogTool commotEditDialogTool;
    /**
     * Assigned in onActivityCreated and read by the refresh callbacks for the uid of the profile
     * being shown.
     */
    private NewPersonalInfoActivity activity;
    
    /**
     * The what code that analyzeData uses to hand a parsed page to mhandler.
     */
    private static final int SuccessGetData=0x11;
    
    /**
     * Created when the fragment is constructed, so messages sent from the parsing thread in
     * analyzeData are handled on the thread that built the fragment, not on the worker thread.
     */
    private Handler mhandler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		synchronized (msg) {
    			switch (msg.what) {
				case SuccessGetData:
					int count=msg.arg1;
					@SuppressWarnings("unchecked")
					List<NewShowInfo> mshowlist=(List<NewShowInfo>) msg.obj;
					// msg.arg1 is the server's total count. When the new page plus the rows
					// kept reach it, loading more is turned off. For example, count 25
					// with 20 rows shown and 5 received gives 25, so only pull-down stays.
					if (count==mshowlist.size()+(currentPage==1?0:imageAdapter.getCount())) {
						//数据已全部加载，只保留下拉刷新
						listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}else {
						//针对分页数据增量到 listView 中
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// currentPage has already been advanced by onResponse, so 1 means the first page.
					if (currentPage==1) {
						// On the first page the old rows are dropped, so a pull-down refresh shows
						// only the new data.
						imageAdapter.clearData();
						imageAdapter.setmList(mshowlist);
					}else{
						@SuppressWarnings("unused")
						List<NewShowInfo> mshowInfosList=imageAdapter.getmList();
						//ImageAdapter 完成数据加载
						imageAdapter.addList(mshowlist);
					}
					break;

				default:
					break;
				}
			}
    	}
    };
    public PersonalShowListFragment() {
    	// Tags every scroll callback forwarded to scrollTabHolder with this tab's id, so the
    	// holder can tell which tab moved.
    	setFragmentId(PageAdapterTab.PAGE_TAB2.fragmentId);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_personal_showlist, container, false);
         
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Order matters here: findViews sets listView, and initListView needs it. initListView
    	// also creates imageAdapter before setListViewListener attaches the delete and comment
    	// listeners to it.
    	findViews();
    	initListView();
    	activity=(NewPersonalInfoActivity) getActivity();
    }
    
    @SuppressLint({ "InflateParams", "NewApi" })
	private void findViews() {
        // Main-thread handler, kept in a field.
        handler=new Handler(Looper.getMainLooper());
        listView=(PullToRefreshListView) getView().findViewById(R.id.plv_newP);
		ILoadingLayout headerLoadLayout=listView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout=listView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
		// Doubles the platform scroll friction, so flings on this list stop sooner than on a
		// default ListView.
		listView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction()*2);
	}
    
  //初始化 listview  与公共请求
  	private void initListView() {
  		commotEditDialogTool=new ShowCommotEditDialogTool(getActivity());
  		// Must run before setListViewListener, because that method calls setters on imageAdapter,
  		// which is created here.
  		listViewLoadData();
  		listViewAddHeader();
  		setListViewListener();
  		
  	}
  	
  	private void setListViewListener() {
        listView.setOnRefreshListener(this);
  		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
  			@Override
  			public void onScrollStateChanged(AbsListView view, int scrollState) {
  			}
  			@Override
  			public void onScroll(AbsListView view, int firstVisibleItem,
  					int visibleItemCount, int totalItemCount) {
                // scrollTabHolder may not be set yet. Forwarding every scroll lets the host keep
                // its shared header in step with this list.
                if (scrollTabHolder!=null) {
                	scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
  			}
  		});
  		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing,
					boolean istop, int value) {
				// Only header movement at the top of the list is forwarded.
				if (scrollTabHolder!=null&&istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, istop, value, getFragmentId());
				}
			}
		});
  		imageAdapter.setOnItemDeleteClickListener(new NewShowListAdapter.OnItemDeleteClickListener() {
			@Override
			public void OnItemDeleteClick(ShowOrCommentInfo show) {
				// The position stored in the show is the row index that deleteShowRequest later
				// removes from the adapter.
				askForDELETESHOW(show.getShow_id(),show.getPosition());
			}
		});
  		imageAdapter.setOnItemCommentClickListener(new NewShowListAdapter.OnItemCommentClickListener() {
			@Override
			public void OnItemCommentClick(int index, int show_id, int type,
					ShowOrCommentInfo comment) {
				commentAction(index, show_id, type, comment);
			}
		});
	}
    
     /**
    * 评论的action操作
    * @param index   评论列表按钮的位置
    * @param show_id
    * @param type 评论类型  1：一级  2：二级
    */
   private void commentAction(final int index,final int show_id,final int type
		   ,final ShowOrCommentInfo comment) {
	   // A guest is sent to the login screen instead of getting the comment dialog.
	   boolean isLogin=UserManager.getIntance().checkIsLogin();
	   if (!isLogin) {
		  UtilTool.getInstance().showToast(getActivity(), "您尚未登陆，请登陆账号");
		  startActivity(new Intent(getActivity(),Login.class));
	   }else{
		   if (type==1) {
			   // A first-level comment replies to the show itself, so there is no reply target,
			   // nickname or saved draft.
			   commotEditDialogTool.dialogShow(show_id,0,"","");
		   }else if (type==2) {
			   // A reply targets the tapped comment: its show id, its author's nickname and any
			   // draft text kept from an earlier dismissal.
			   commotEditDialogTool.dialogShow(show_id,comment.getShow_id(),comment.getUnickname(),comment.getEditLastStr());
		   }
		   // The dialog tool is shared by all rows, so both listeners are replaced on every call,
		   // and they capture this row's type, show id, comment and index.
		   commotEditDialogTool.setOnCommentClickLisenter(new ShowCommotEditDialogTool.OnCommentClickLisenter() {
			@Override
			public void OnCommentClick(int showid, String commentcontent,int rescid) {
				CommitCommentRequest(type, commentcontent,show_id,comment,index);
				if (comment!=null) {
					// Once the text is submitted, the saved draft is cleared so the next dialog
					// for this comment opens empty.
					comment.setEditLastStr("");
				}
			}
		});
		 commotEditDialogTool.setOnCommentDialogDismissListener(new ShowCommotEditDialogTool.OnCommentDialogDismissListener() {
			@Override
			public void OnCommentDialogDismiss(String LastText) {
				if (comment!=null) {
					// Keeps the unsent text on the comment, so reopening the reply dialog for it
					// restores the draft.
					comment.setEditLastStr(LastText);
				}
			}
		});
	   }
   }
   
  	/**
  	 * 提交评论
  	 * @param type 评论类型  1：一级  2：二级
  	 * @param contentText 评论内容
  	 * @param show_id     显示的父级ID
  	 * @param show_comment 显示的子评论对象
  	 */
	private void CommitCommentRequest(final int type,final String contentText,
			final int show_id, final ShowOrCommentInfo show_comment,final int position) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(getActivity(), "网络请求异常，请检查网络连接");
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.show");
			obj.setUid(""+UserManager.getIntance().getUserInfo().getUid());
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, String> data=new HashMap<String, String>();
			data.put("show_content", contentText);
			data.put("ip", NetworkUtil.getPhoneIp());
			data.put("mobile_model", DeviceUtil.getPhoneModel());
			// show_path encodes the chain of ancestors. A first-level comment gets "/id/". A reply
			// appends the parent's id to the parent's path, so a parent with path "/12/" and id 40
			// gives "/12/40/".
			if (type==1) {
				data.put("show_path", "/"+show_comment.getShow_id()+"/");
			}else {
				data.put("show_path", show_comment.getShow_path()+show_comment.getShow_id()+"/");
			}
			obj.setParam(data);
			HashMap<String, String> moredata=new HashMap<String, String>();
			moredata.put("act", "post_show");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, moredata);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The literal body "false" is treated as no usable reply and ignored.
					if (!response.equals("false")) {
						try {
							JSONObject object=new JSONObject(response);
							int ret=object.getInt("ret");
							if (ret==0) {
								UtilTool.getInstance().showToast(getActivity(), "评论成功");
								// position is the row index passed from the adapter's comment
								// click. The new comment is added to that show's own list, so the
								// UI updates without a refetch.
								List<ShowOrCommentInfo> mcommentlist=((NewShowInfo) imageAdapter.
										getItem(position)).getMcommentlist();
								UserInfo userInfo=UserManager.getIntance().getUserInfo();
								if (type==1) {
									ShowOrCommentInfo commentInfo=new ShowOrCommentInfo(1,
											userInfo.getUid(), userInfo.getUname(), userInfo.getUnickname(),
											userInfo.getUtype(), userInfo.getUurl(), show_id, contentText, 
											"", 0, 0,"", System.currentTimeMillis()/1000, 0, "No", "No", "", 
											"", ""); 
									// A first-level comment goes to the end of the show's comment
									// list.
									mcommentlist.add(commentInfo);
									imageAdapter.notifyDataSetChanged();
								}else if (type==2) {
									// show_master_id, utype and nickname of the comment being
									// replied to fill the reply-target slots. This is the same
									// pattern analyzeOneInfo uses for parsed replies.
									ShowOrCommentInfo commentInfo_two=new ShowOrCommentInfo(2,
											userInfo.getUid(), userInfo.getUname(), userInfo.getUnickname(),
											userInfo.getUtype(), userInfo.getUurl(), show_id, contentText, 
											"", 0, 0,"", System.currentTimeMillis()/1000, 0, "Yes", "No", 
											show_comment.getShow_master_id()+"", show_comment.getUtype()
											+"", show_comment.getUnickname());
									// A reply is inserted directly after the comment it answers,
									// matching the flattened order that analyzeCommentData builds:
									// each comment followed by its replies.
									mcommentlist.add(show_comment.getPosition() + 1, commentInfo_two);
									imageAdapter.notifyDataSetChanged();
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					UtilTool.getInstance().showToast(getActivity(), "网络请求异常，请检查网络连接");
				}
			});
		}
	}
    
    private void askForDELETESHOW(final int showid,final int position) {
    	// The delete request is sent only from the confirm-button callback.
    	final PublicAsksDialog asksDialog=new PublicAsksDialog(getActivity(),"确定要删除该条show吗？");
    	asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				deleteShowRequest(showid, position);
			}
		});
    }
    
    //删除show
  	private void deleteShowRequest(final int showid,final int position) {
  		if (!NetworkUtil.isNetworkConnected()) {
  			UtilTool.getInstance().showToast(getActivity(), getResources().getString(R.string.network_error));
  		} else {
  			RequestEntity obj = new RequestEntity();
  			obj.setMethod("GameCoacher.show");
  			obj.setUid(""+UserManager.getIntance().getUserInfo().getUid());
  			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
  			HashMap<String, String> data=new HashMap<String, String>();
  			data.put("show_id", ""+showid);
  			obj.setParam(data);
  			HashMap<String, String> moredata=new HashMap<String, String>();
  			moredata.put("act", "del_show");
  			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
  					Request.Method.POST, obj, moredata);
  			getinfoRequest.setShouldCache(false);
  			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
  				@Override
  				public void onResponse(String response) {
  					if (!response.equals("false")) {
  						try {
  							JSONObject object=new JSONObject(response);
  							int ret=object.getInt("ret");
  							if (ret==0) {
  								UtilTool.getInstance().showToast(getActivity(), "删除成功");
  								// Only after the server returns ret 0 is the row at position
  								// removed from the adapter.
  								imageAdapter.removeItem(position);
  							}
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  					}
  				}
  			}, new Response.ErrorListener() {
  				@Override
  				public void onErrorResponse(VolleyError error) {
  					UtilTool.getInstance().showToast(getActivity(), getActivity().getResources().getString(R.string.network_error));
  				}
  			});
  		}
  	}

	
	private void listViewAddHeader() {
		// An empty view whose height is max_header_height is added as a list header. It pushes the
		// first real row down by that height, and adjustScroll counts it as one of the two header
		// rows.
		placeHolderView=new LinearLayout(getActivity());
 		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(
     			ViewGroup.LayoutParams.MATCH_PARENT, getResources().
     			getDimensionPixelSize(R.dimen.max_header_height));//HEIGHT
     	placeHolderView.setLayoutParams(layoutParams);
     	listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
    protected void listViewLoadData() {
    	// The list starts with only pull-up enabled. mhandler switches the mode once it knows
    	// whether more pages remain.
    	listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    	listItems=new ArrayList<NewShowInfo>();
    	imageAdapter=new NewShowListAdapter(getActivity(),2);
    	imageAdapter.setmList(listItems);
    	listView.setAdapter(imageAdapter);
    	// Posting defers setRefreshing until the view has been laid out, which is after
    	// onActivityCreated has stored activity. The refresh callback reads activity.getUid(), so
    	// it must not run before that.
    	listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		});
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When no offset is asked for and a real row is already at or past the top, the list is
        // left where it is, so the user's scroll position is kept.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        //加上2,为listView添加的上拉刷新的头部和添加的占位头部
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Resets paging so the request fetches page 0, and mhandler then sees currentPage 1 and
    	// replaces the rows.
    	currentPage=0;
    	requestShowInfo(activity.getUid());
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Uses the current currentPage unchanged; the previous successful response already
    	// advanced it to the next page.
    	requestShowInfo(activity.getUid());
    }
  //listView停止加载
  	public void StopRefresh() {
  		// listView is set only in onActivityCreated, so a call that comes before the view exists
  		// is ignored.
  		if (listView!=null) {
  			listView.onRefreshComplete();
  		}
  	}
    
    private void requestShowInfo(int uid) {
  		if (!NetworkUtil.isNetworkConnected()) {
  			final String faultDesc="网络请求异常，请检查网络连接";
  			UtilTool.getInstance().showToast(getActivity(),faultDesc);
  			// Even with no network, the refresh indicator started by the pull is ended, so the
  			// list does not stay in the loading state.
  			listView.post(new Runnable() {
  				@Override
  				public void run() {
  					listView.onRefreshComplete();
  				}
  			});
  		} else {
  			RequestEntity obj = new RequestEntity();
  			obj.setMethod("GameCoacher.show");
  			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
  			obj.setUid(""+UserManager.getIntance().getUserInfo().getUid());
  			HashMap<String, String> data = new HashMap<String, String>();
  			data.put("pageno", currentPage+"");
  			data.put("view_uid", uid+"");
  			obj.setParam(data);
  			HashMap<String, String> otherdata=new HashMap<String, String>();
  			otherdata.put("act", "list");
  			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
  					Request.Method.GET, obj, otherdata);
  			// Unlike the comment and delete POSTs, this list GET is allowed to be cached by the
  			// request layer.
  			getinfoRequest.setShouldCache(true);
  			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
  				@Override
  				public void onResponse(String response) {
  					// The page counter advances on any response, even a "false" or empty body. A
  					// later pull-up therefore asks for the page after this one.
  					currentPage=currentPage+1;
  					listView.post(new Runnable() {

  						@Override
  						public void run() {
  							listView.onRefreshComplete();
  						}
  					});
  					if (response!=null&&!response.equals("false")) {
  						if (!TextUtils.isEmpty(response)) {
  							// A null body, the literal "false" and an empty string all skip
  							// parsing, which leaves the list as it was.
  							analyzeShowJSON(response);
  						}
  					}
  				}
  			}, new Response.ErrorListener() {

  				@Override
  				public void onErrorResponse(VolleyError error) {
  					listView.post(new Runnable() {
  						@Override
  						public void run() {
  							listView.onRefreshComplete();
  						}
  					});
  					final String faultDesc="网络请求异常，请检查网络连接";
  					UtilTool.getInstance().showToast(getActivity(),faultDesc);
  				}
  			});
  		}
  	}
    
    private void analyzeShowJSON(String response) {
  		try {
  			JsonParser parser=new JsonParser();
  			JsonObject object=(JsonObject) parser.parse(response);
  			// Only ret 0 continues; any other code leaves the list unchanged.
  			int ret=object.get("ret").getAsInt();
  			if (ret==0) {
  				// count is the server's total number of shows. mhandler compares it with the rows
  				// shown to decide whether pull-up stays on.
  				final int count=object.get("count").getAsInt();
  				final JsonElement je=object.get("data");
  				// Building the nested objects for a page is moved off the response thread. The
  				// result returns through mhandler.
  				new Thread(new Runnable() {
  					@Override
  					public void run() {
  						analyzeData(count,je);
  					}
  				}).start();
  			}
  			} catch (Exception e) {
  			}	
  	}
    
    private void analyzeData(int count,JsonElement je) {
  		// When data is not a JSON array, no message is sent. An empty array still sends an empty
  		// page, so mhandler can update the mode and clear rows on the first page.
  		if (je!=null&&je.isJsonArray()) {
  			List<NewShowInfo> dataList=new ArrayList<NewShowInfo>();
  			JsonArray array=je.getAsJsonArray();
  			for (int i = 0; i < array.size(); i++) {
  				JsonElement showdataJson=array.get(i);
  				if (showdataJson!=null&&showdataJson.isJsonObject()) {
  					// Type 0 asks analyzeOneInfo for a whole show; elements that are not JSON
  					// objects are skipped.
  					Object oneInfo=analyzeOneInfo(0, showdataJson, "", "", "");
  					if (oneInfo!=null&&oneInfo instanceof NewShowInfo) {
  						dataList.add((NewShowInfo) oneInfo);
  					}
  				}
  			}
  			Message message=new Message();
  			message.arg1=count;
  			message.obj=dataList;
  			message.what=SuccessGetData;
  			mhandler.sendMessage(message);
  		}
  	}
    
 // 解析 comment数据
 	@SuppressWarnings("unchecked")
 	private List<ShowOrCommentInfo> analyzeCommentData(int type, JsonElement je,
 			String re_uid, String re_utype,String re_unickname) {
 		// Returns null when je is absent or not an array. Callers check for null before using the
 		// list.
 		if (je != null && je.isJsonArray()) {
 			List<ShowOrCommentInfo> list = new ArrayList<ShowOrCommentInfo>();
 			JsonArray array = je.getAsJsonArray();
 			for (int i = 0; i < array.size(); i++) {
 				JsonElement showdataJson = array.get(i);
 				if (showdataJson != null && showdataJson.isJsonObject()) {
 					// For type 2 each element is one reply object.
 					if (type==2) {
 						//二级评论
 						Object onecommentInfo=analyzeOneInfo(type, showdataJson, re_uid, re_utype, re_unickname);
 						if (onecommentInfo!=null&&onecommentInfo instanceof ShowOrCommentInfo) {
 							list.add((ShowOrCommentInfo) onecommentInfo);
 						}
 					}else {
 						//一级评论
 						Object onecommentInfo=analyzeOneInfo(type, showdataJson, re_uid, re_utype, re_unickname);
 						if (onecommentInfo!=null) {
 							// For type 1 each element yields a list made of the comment followed
 							// by its replies. Adding them all flattens the thread, so the result
 							// is comment A, A's replies, comment B, B's replies and so on.
 							list.addAll((ArrayList<ShowOrCommentInfo>)onecommentInfo);
 						}
 					}
 				}
 			}
 			return list;
 		}
 		return null;
 	}
 	
 	private Object analyzeOneInfo(int type, JsonElement showdataJson,
 			String re_uid, String re_utype,String re_unickname) {
 		// Fields are read directly without checks, except show_img, so the parser expects every
 		// other field to be present in each element.
 		JsonObject showdata = showdataJson.getAsJsonObject();
 		JsonObject userinfo = showdata.get("user").getAsJsonObject();
 		String uname = userinfo.get("uname").getAsString();
 		String unickname = userinfo.get("unickname").getAsString();
 		String uurl = userinfo.get("uurl").getAsString();
 		int utype = userinfo.get("utype").getAsInt();

 		int show_id = showdata.get("show_id").getAsInt();
 		int show_master_id = showdata.get("show_master_id").getAsInt();
 		String show_content = showdata.get("show_content").getAsString();
 		String show_img ="";
 		JsonElement jsonElement=showdata.get("show_img");
 		// show_img may be missing or JSON null, and falls back to an empty string.
 		if (jsonElement!=null&&!jsonElement.isJsonNull()) {
 			show_img=showdata.get("show_img").getAsString();
 		}
 		int show_views = showdata.get("show_views").getAsInt();
 		int show_like = showdata.get("show_like").getAsInt();
 		String show_path = showdata.get("show_path").getAsString();
 		long show_time = showdata.get("show_time").getAsLong();
 		int total_comment_num = showdata.get("total_comment_num").getAsInt();
 		String final_reply=showdata.get("final_reply").getAsString();
 		String already_like=showdata.get("already_like").getAsString();
 		
 		switch (type) {
 		// Type 0 is a top-level show. Its first-level comments come from the "son" array and are
 		// parsed as type 1.
 		case 0:
 			NewShowInfo info=new NewShowInfo();
 			//show
 			ShowOrCommentInfo showOrCommentInfo=new ShowOrCommentInfo(0, show_master_id, uname,
 					unickname, utype, uurl, show_id, show_content, show_img, show_views, show_like, show_path, show_time, total_comment_num,
 					final_reply,already_like, "", "", "");
 			info.setMshow(showOrCommentInfo);
 			
 			JsonElement jsonElement_son =  showdata.get("son");
 			if (jsonElement_son!=null&&jsonElement_son.isJsonArray()) {
 				List<ShowOrCommentInfo> commentData=analyzeCommentData(1, jsonElement_son, "", "", "");
 				if (commentData!=null) {
 					info.setMcommentlist(commentData);
 				}
 			}
 			return info;
 		case 1:
 			// Type 1 is a first-level comment. It returns a list with the comment first, then its
 			// "Grandson" replies.
 			ArrayList<ShowOrCommentInfo> commentlist=new ArrayList<ShowOrCommentInfo>();
 			ShowOrCommentInfo otherInfo=new ShowOrCommentInfo(1, show_master_id, uname, unickname
 					, utype, uurl, show_id, show_content, show_img, show_views, show_like, show_path, show_time,
 					total_comment_num, final_reply,already_like, "", "", "");
 			commentlist.add(otherInfo);
 			
 			JsonElement jsonElement_gson =  showdata.get("Grandson");
 			if (jsonElement_gson!=null&&jsonElement_gson.isJsonArray()) {
 				List<ShowOrCommentInfo> analyze2CommentData=analyzeCommentData(2, 
 				jsonElement_gson,show_master_id+"",utype+"", unickname);
 				if (analyze2CommentData!=null) {
 					commentlist.addAll(analyze2CommentData);
 				}
 			}
 			return commentlist;
 		case 2:
 			// Type 2 is a single reply, built with the reply-target values passed down from its
 			// parent comment.
 			ShowOrCommentInfo comment=new ShowOrCommentInfo(2, show_master_id, uname, unickname
 					, utype, uurl, show_id, show_content, show_img, show_views, show_like, show_path, show_time,
 					total_comment_num, final_reply, already_like, re_uid, re_utype,re_unickname);
 			return comment;
 		}
 		// Any other type value yields null.
 		return null;
 	}
    
}
