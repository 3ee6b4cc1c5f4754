/*
 * Shows a list of strings as a dropdown PopupWindow under an anchor view; tapping an entry writes
 * it into the given TextView and closes the popup. getAddressShowPopupwindow creates one shared
 * instance on its first call and returns that same object afterwards. Each showAddressPopupwindow
 * call builds a new list, adapter and popup. It stores the popup in the field that the item
 * listener dismisses and returns it, so the caller can close it as well.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示地址的popUpwindow
 */
public class AddressShowPopupwindow {
    private PopupWindow popupWindow;
    private static AddressShowPopupwindow addressShowPopupwindow;

    public static AddressShowPopupwindow getAddressShowPopupwindow() {
        if (addressShowPopupwindow == null) {
            addressShowPopupwindow = new AddressShowPopupwindow();
        }
        return addressShowPopupwindow;
    }

    /**
     * 显示省市popupwindow
     *
     * @param context
     * @param data
     */
    public PopupWindow showAddressPopupwindow(Context context, View view, final TextView tv_addr, String[] data
            , int ll_width) {
        View addr_view = View.inflate(context, R.layout.view_address_listshow, null);
        ListView lv_addresView = (ListView) addr_view.findViewById(R.id.lv_address);
        lv_addresView.setItemsCanFocus(true);
        lv_addresView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        AddressAdapter addressAdapter = new AddressAdapter(context);
        List<String> list = new ArrayList<String>();
        // The array must not be null, since data.length is read; an empty array gives an empty
        // list.
        for (int i = 0; i < data.length; i++) {
            list.add(data[i]);
        }
        addressAdapter.addList(list);
        lv_addresView.setAdapter(addressAdapter);

        // Width is the caller's ll_width in pixels; -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so
        // the height follows the list.
        popupWindow = new PopupWindow(addr_view, ll_width, -2);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        lv_addresView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String addr = (String) parent.getItemAtPosition(position);
                // Without a target TextView the choice is dropped and the popup stays open.
                if (tv_addr != null) {
                    tv_addr.setText(addr);
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAsDropDown(view, 0, 0);
        return popupWindow;
    }

    class AddressAdapter extends ListItemAdapter<String> {

        public AddressAdapter(Context mcontext) {
            super(mcontext);
        }

        @Override
        public View getView(int position, View contentview, ViewGroup parent) {

            TextView tv_item_text;
            if (contentview == null) {
                contentview = View.inflate(mcontext, R.layout.view_just_string_item, null);
                tv_item_text = (TextView) contentview.findViewById(R.id.tv_item_text);
                // The TextView is kept as the row's tag so recycled rows skip findViewById.
                contentview.setTag(tv_item_text);
            }
            tv_item_text = (TextView) contentview.getTag();
            // Appending through a StringBuilder shows a null item as the text "null" instead of
            // throwing.
            tv_item_text.setText(new StringBuilder().append(getItem(position)).toString());
            return contentview;
        }

    }


}
