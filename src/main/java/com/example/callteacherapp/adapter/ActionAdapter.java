/*
 * Backs a list of activity entries (GameInfo) whose rows show a cover image, a title and a heat
 * count, and carry a group-chat button that opens ChatActivity. getView inflates or recycles a
 * row, and setDataToUI then fills it from mData by position. The chat button keeps one
 * MyClickListener in its tag for the life of the row view, so clicks follow whatever position that
 * row was last bound to. setData appends and redraws, addData(index, …) inserts and redraws, while
 * clearData and the single-argument addData change the list without telling the view.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动兼群聊适配器
 * */
public class ActionAdapter extends BaseAdapter
{
	private static final int GROUP_CHAT = -1 ;
	private static final String TAG = ActionAdapter.class.getSimpleName() ;

    /**
     * Host activity, used to inflate rows, load images and start the chat screen.
     */
    private Activity mActivity = null ;
    private List<GameInfo> mData = null ;
    private LayoutInflater mInflater = null ;
    
    private ImageLoader mImageLoader = null ;
    
    private ScreenInfo screenInfo ;   
 
    public ActionAdapter(Activity activity,ListView mlistview)
    {
        this.mActivity = activity ;
        this.mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        // mData starts out null, so this check always passes and each adapter gets its own empty
        // list.
        if(mData == null)
        {
            this.mData = new ArrayList<GameInfo>() ;
        }
        
        if(mImageLoader == null)
        {
            mImageLoader = BaseApplication.getInstance().getImageLoader() ;
        }
        
        // Screen size used later to pick how large a cover image to request.
        screenInfo = new ScreenInfo(mActivity);
        
    }
    
    @Override
    public int getCount() 
    {
        return mData.size();
    }

    @Override
    public GameInfo getItem(int position) 
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder viewHolder = null;
        // A null convertView means no row can be recycled. The new row's child views are looked up
        // once and kept in a ViewHolder stored as the row's tag, so recycled rows skip
        // findViewById.
        if(convertView == null)
        {
            viewHolder = new ViewHolder() ;
            convertView = mInflater.inflate(R.layout.item_action_class, parent, false) ;
            viewHolder.image =(ImageView) convertView.findViewById(R.id.item_action_img) ;
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_action_title);
            viewHolder.clicknum = (TextView) convertView.findViewById(R.id.item_action_clicknum);
            viewHolder.groupchat = (TextView) convertView.findViewById(R.id.tv_groupchat_action);
            convertView.setTag(viewHolder) ;
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag() ;
        }
        setDataToUI(position, viewHolder) ;
        
        return convertView;
    }
    
    private void setDataToUI(int position, ViewHolder viewHolder)
    {
    	// The chat button's tag holds its listener. A freshly inflated row has no tag, so a
    	// listener is made and attached once. A recycled row only re-points its listener, so if a
    	// row first bound to position 0 is reused for position 7, a click then reads mData.get(7).
    	MyClickListener myChatListener = (MyClickListener)viewHolder.groupchat.getTag();
        if(myChatListener == null)
        {
        	myChatListener = new MyClickListener(position, GROUP_CHAT);
            viewHolder.groupchat.setOnClickListener(myChatListener);
            viewHolder.groupchat.setTag(myChatListener);
        }
        else
        {
        	myChatListener.reset(position, GROUP_CHAT);
        }
    	
        // The group-chat button is hidden and disabled on every bind, so its listener only fires
        // if some other code shows and enables it again.
        viewHolder.groupchat.setVisibility(View.INVISIBLE);
        viewHolder.groupchat.setEnabled(false);
    	
    	GameInfo gameinfo = mData.get(position);
        viewHolder.title.setText(gameinfo.getTitle_name());
        viewHolder.clicknum.setText("热度" + "   " + gameinfo.getClicknum());
        
        //显示可变化分辨率图片
        if(gameinfo.getCover() != null && !TextUtils.isEmpty(gameinfo.getCover()))
        {
            // Only the first URL in the cover group is loaded. It is requested at half the screen
            // width and a quarter of the screen height, which comes to 540 by 480 on a 1080 by
            // 1920 screen.
            String[] coverpictureUrl = gameinfo.getCoverpictureGroup();

            if(coverpictureUrl.length > 0)
            {
            	NewImageLoadTool.imageloadBy_our_image(mActivity, coverpictureUrl[0], viewHolder.image, screenInfo.getWidth()/2,screenInfo.getHeight()/4, TAG);
            }
            else
            {
            	// Cover text is present but yields no URLs, so the row falls back to the stretched
            	// default sport picture, the same as when there is no cover at all.
            	viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
    			viewHolder.image.setImageResource(R.drawable.sport_default);
            }
        }
        else
        {
        	viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        	viewHolder.image.setImageResource(R.drawable.sport_default);
        }
        
    }
    
    /**
     * Appends rather than replaces. A null or empty list adds nothing, but notifyDataSetChanged
     * still runs, so calling this with an empty list redraws after clearData.
     */
    public void setData(List<GameInfo> dataList)
    {
        if(dataList != null && !dataList.isEmpty())
        {
            mData.addAll(dataList) ;
        }
        notifyDataSetChanged() ;
    }
    /**
     * Empties the list without notifying observers. The view keeps its old rows until the next
     * notifyDataSetChanged, such as the one in setData.
     */
    public void clearData()
    {
        if(mData != null && !mData.isEmpty())
        {
            mData.clear() ;
        }
    }
    
    /**
     * Appends one item without notifying observers, so the new row only shows after a later
     * notifyDataSetChanged.
     */
    public void addData(GameInfo gameinfo)
    {
    	mData.add(gameinfo);
    }

    /**
     * index must be between 0 and the current size, or List.add throws.
     */
    public void addData(int index, GameInfo gameinfo)
    {
    	mData.add(index, gameinfo);
    	notifyDataSetChanged();
    }
    
    private class ViewHolder
    {
        ImageView image ;
        TextView title ;
        TextView clicknum ;
        TextView groupchat;
    }
    
    /**
     * Click handler tied to a row view, not to an item. Position and operation code can be changed
     * with reset when the row is recycled.
     */
    private class MyClickListener implements View.OnClickListener
    {
    	private final String TAG = MyClickListener.class.getSimpleName() ;
    	private int Chatposition = -1 ;
        private int ChatoperateCode = -1 ;

        public MyClickListener(int Chatposition, int ChatoperateCode)
        {
            this.ChatoperateCode  = ChatoperateCode ;
            this.Chatposition = Chatposition ;
        }

        @Override
        public void onClick(View v) 
        {
            // GROUP_CHAT is the only code that does anything; any other code leaves the click with
            // no effect.
            switch(ChatoperateCode)
            {
            	
            	case GROUP_CHAT:
            		Intent intent = new Intent(mActivity, ChatActivity.class);
            		// Chat type 2 and class "3_" are fixed values this screen passes to
            		// ChatActivity. The chat id is the entry's sys_id, and the group id is passed
            		// under its own key.
            		intent.putExtra("chat_type", 2);
					intent.putExtra("chat_class", "3_");
					intent.putExtra("chat_id", mData.get(Chatposition).getSys_id());
					intent.putExtra("group_chat_id_dispatched_hx", mData.get(Chatposition).getGroupid());
					// The whole entry goes along as an extra, so the cast needs GameInfo to be
					// Serializable. Chatposition must still be a valid index into mData at click
					// time.
					intent.putExtra("chat_expand_info", (Serializable)(mData.get(Chatposition)));
					mActivity.startActivity(intent);
					break;
				default:
					break;
            }
        }

        public void reset(int position, int operateCode)
        {
        	this.ChatoperateCode = operateCode ;
        	this.Chatposition = position;
        }
    }

}
