/*
 * Wraps the shared login form in a full-screen, focusable PopupWindow centred over the anchor view
 * passed to the constructor. The form is inflated once, in the constructor. Each
 * showLoginPopupWindow call builds a new popup around that view and registers it with
 * InitLoginView, so the form can dismiss it.
 */
package com.example.callteacherapp.activity.LoginManager;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.callteacherapp.view.LinearLayoutForMoveListener;

/**
 * 功能: 登录时弹出的登录窗口
 */

public class LoginPopupWindow{
	    private PopupWindow popupWindow;
		private Activity activity;
		private View view;
		private EditText edt_search;
		private LinearLayoutForMoveListener ll_forCloseKeyboard;
		private View loginView = null;
		private View mview;
		
		
		public LoginPopupWindow(Activity activity, View view)
		{
			// Inflating here means the form exists before any popup does; every popup built later
			// wraps this same view.
			loginView = InitLoginView.getInitLoginView().getLoginView(activity);
			this.activity = activity;
			this.view = view;
		}

		public PopupWindow getPopupWindow() {
			return popupWindow;
		}

		
		public int getStatusBarHeight(){  
		    int result = 0;  
		    // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
		    // when it is absent, and the method then returns 0.
		    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");  
		    if (resourceId > 0) {  
		        result = activity.getResources().getDimensionPixelSize(resourceId);  
		    }  
		    return result;  
		}  
		
		//创建登录弹出窗口
		private void createSearchPopupWindow() {
			popupWindow = new PopupWindow(loginView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			InitLoginView.getInitLoginView().setPopupWindow(popupWindow);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	        // ADJUST_NOTHING keeps the popup in place when the keyboard opens; disabling clipping
	        // lets the full-screen window extend past the screen bounds.
	        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);	
			popupWindow.setClippingEnabled(false);
		}

		public void showLoginPopupWindow()
		{
			createSearchPopupWindow();
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
}
