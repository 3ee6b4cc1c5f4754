/*
 * Backs a list of training entries held as strings, inflating item_addtrain rows. An image, title,
 * sport type, head count, time and address view are cached in a ViewHolder per row, so recycled
 * rows skip the view lookups. addData appends and redraws, while clearData empties the list
 * without notifying the view.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

public class AddTrainAdapter extends BaseAdapter
{

    private Activity mActivity = null ;
    private LayoutInflater mInflater = null ;
    private List<String> mData = null ;
    private ImageLoader mImageLoader = null ;
    
    public AddTrainAdapter(Activity activity)
    {
        this.mActivity = activity ;
        this.mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        // The field is null at this point, so a new empty list is always created here.
        if(mData == null)
        {
            mData = new ArrayList<String>() ;
        }
    }
    
    @Override
    public int getCount() 
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {
        ViewHolder viewHolder = null ;
        // A null view means nothing can be recycled. The row is inflated with parent passed but
        // attachToRoot false, so its layout params come from the list while the list itself still
        // does the attaching.
        if(view == null)
        {
            viewHolder = new ViewHolder() ;
            view = mInflater.inflate(R.layout.item_addtrain, parent, false) ;
            
            viewHolder.Img = (ImageView) view.findViewById(R.id.item_addtrain_image) ;
            viewHolder.trainTitle = (TextView)view.findViewById(R.id.item_addtrain_title) ;
            viewHolder.trainType = (TextView)view.findViewById(R.id.item_addtrain_sporttype) ;
            viewHolder.trainallover = (TextView)view.findViewById(R.id.item_addtrain_allover) ;
            viewHolder.traintime = (TextView)view.findViewById(R.id.item_addtrain_time) ;
            viewHolder.trainAddress = (TextView)view.findViewById(R.id.item_addtrain_address) ;
            
            view.setTag(viewHolder) ;
        }
        else
        {
            // A recycled row already carries its holder as its tag from when it was first
            // inflated.
            viewHolder = (ViewHolder)view.getTag() ;
        }
        setDataToUi(position, viewHolder) ;
        
        return view;
    }
    
    private void setDataToUi(int postion,ViewHolder viewHolder)
    {
		
    }
    
    /**
     * A null or empty list adds nothing, but the adapter still notifies. Calling this with an
     * empty list is therefore how a clearData gets shown.
     */
    public void addData(List<String> dataList)
    {
        if(dataList != null && !dataList.isEmpty())
        {
            mData.addAll(dataList) ;
        }
        notifyDataSetChanged() ;
    }
    
    /**
     * The clear is not followed by a notify, so the list view shows the old rows until the next
     * addData.
     */
    public void clearData()
    {
        if(mData != null && !mData.isEmpty())
        {
            mData.clear() ;
        }
    }

    private class ViewHolder
    {
        ImageView Img ;
        TextView trainTitle ,
        			trainType,
        			trainallover,
        			traintime,
        			trainAddress;
    }
}
