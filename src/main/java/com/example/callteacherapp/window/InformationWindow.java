package com.example.callteacherapp.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.InformationAdapter;
import com.example.callteacherapp.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 咨询弹窗
 */
public class InformationWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private Context mContext = null;

    private ListView informationListView = null;
    private View mWindowView = null;
    private InformationAdapter informationAdapter = null;

    private OnWindowDismissListener dismissListener = null;

    public void setOnWindowDismissListener(OnWindowDismissListener onWindowDismissListener){
        dismissListener = onWindowDismissListener;
    }

    public InformationWindow(Context context){
        mContext = context;

        initPopupWindow();
    }

    private void initPopupWindow(){
        mWindowView = LayoutInflater.from(mContext).inflate(R.layout.window_information_layout,null);

        informationListView = mWindowView.findViewById(R.id.window_information_layout_listview);

        // Ten rows are built, labelled with indices 0 to 9.
        List<String> inforList = new ArrayList<String>();
        for(int i = 0;i < 10;i++){
            inforList.add("资讯" + i);
        }

        informationAdapter = new InformationAdapter(mContext,inforList);
        informationListView.setAdapter(informationAdapter);

        informationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to access
             * the data associated with the selected item.
             *
             * @param parent   The AdapterView where the click happened.
             * @param view     The view within the AdapterView that was clicked (this
             *                 will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id       The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is zero-based, so the first row shows "第0项".
                UtilTool.showToast(mContext,"第" + position + "项");
            }
        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mWindowView);
        // Focusable plus outside-touchable lets a back press or a touch outside close the window,
        // which also goes through onDismiss.
        setFocusable(true);
        setOutsideTouchable(true);

        // The window registers itself as its own dismiss listener and forwards to dismissListener;
        // calling setOnDismissListener again elsewhere replaces this and stops onWindowDismiss
        // from firing.
        setOnDismissListener(this);
    }

    /**
     * Called when this popup window is dismissed.
     */
    @Override
    public void onDismiss() {
        // The listener is optional and may be set after construction, so dismissing with none set
        // does nothing.
        if(dismissListener != null)
            dismissListener.onWindowDismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //super是为了不破坏原本的方法
        super.showAtLocation(parent, gravity, x, y);
    }
}
