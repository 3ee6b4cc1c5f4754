/*
 * Shows a dialog with two choices for deleting a conversation, either alone or together with its
 * messages, and reports the choice to a listener. showDialog stores a list position before
 * showing, and onClick passes that stored position to the listener, so the position must be set
 * through showDialog rather than a plain show(). The position stays set after dismissal until
 * resetPosition puts it back to -1.
 */
package com.example.callteacherapp.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torritix.coacher.R;

public class DeleteConversationDialog extends Dialog implements
		View.OnClickListener {
	public static final String TAG = DeleteConversationDialog.class
			.getSimpleName();
	// 内在的
	private View mView = null;
	private LayoutInflater mLayoutInflater = null;
	private TextView onlyDeleteConversation;
	private TextView deleteConversationAndMessages;
	private OnDeleteClickedListener mDeleteClickedListener = null;
	/**
	 * -1 means no position is set; the listener receives -1 if the dialog was shown with show()
	 * directly, or after resetPosition without a new showDialog call.
	 */
	private int position = -1;

	public DeleteConversationDialog(Context context) {
		super(context);
		init(context);
	}

	public DeleteConversationDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected DeleteConversationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/** 初始化弹出控件的内容 */
	private void init(Context context) {
		// Tapping outside cancels the dialog without going through onClick, so the listener is not
		// notified.
		this.setCanceledOnTouchOutside(true);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mLayoutInflater.inflate(
				R.layout.dialog_delete_conversation, null);
		onlyDeleteConversation = (TextView) mView
				.findViewById(R.id.dialog_delete_conversation_delete_conversation);
		deleteConversationAndMessages = (TextView) mView
				.findViewById(R.id.dialog_delete_conversation_delete_conversation_and_message);
		
		onlyDeleteConversation.setOnClickListener(this);
		deleteConversationAndMessages.setOnClickListener(this);
		
		setContentView(mView);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		// The first choice dismisses before notifying and the second notifies before dismissing;
		// both skip the callback when no listener is set and pass the stored position.
		case R.id.dialog_delete_conversation_delete_conversation:
			if (isShowing()) {
				dismiss();
			}
			if (mDeleteClickedListener != null)
				mDeleteClickedListener.deleteConversationOnly(position);

			break;
		case R.id.dialog_delete_conversation_delete_conversation_and_message:
			if (mDeleteClickedListener != null)
				mDeleteClickedListener.deleteConversationAndMessage(position);
			if (isShowing()) {
				dismiss();
			}
			break;
		}
	}

	public interface OnDeleteClickedListener {
		public void deleteConversationOnly(int position);
		public void deleteConversationAndMessage(int position);
	}

	/** 点击弹窗内点击的事件 */
	public void setOnDeleteClickedListener(OnDeleteClickedListener calBack) {
		this.mDeleteClickedListener = calBack;
	}

	/**
	 * Records the position that the next click will report, then shows the dialog.
	 */
	public void showDialog(int position){
		this.position = position;
		show();
	}
	
	public void resetPosition(){
		this.position = -1;
	}
}
