/*
 * Shows a menu pinned to the bottom of the screen with two ways to add photos. Choosing from the
 * phone starts GetPhotoActivity with the current photo count. Taking a picture starts a camera app
 * that writes a timestamp-named JPEG into a folder on external storage. showDialog inflates the
 * menu and builds a new Dialog on each call, so onClick always dismisses the dialog that is
 * showing. The camera result comes back to the given activity under request code TAKE_PICTURE;
 * that activity can then call getFileName to rebuild the file path, and deletePhotoFile clears the
 * whole folder.
 */
package com.example.callteacherapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.prickphotos.GetPhotoActivity;
import com.example.callteacherapp.tool.UtilTool;

import java.io.File;

/**
 * 通用的popwindow选择弹出框
 *
 */
public class AddMorePhotosPopupwindow implements OnClickListener {
    private Dialog dialog;

    private View mview;
    private TextView tv_menu1;
    private TextView tv_menu2;
    private TextView tv_cancle;
    private Activity activity;
    /**
     * Request code given to startActivityForResult for the camera; the activity's onActivityResult
     * receives it.
     */
    public static final int TAKE_PICTURE = 1;

    /**
     * Name of the latest capture without the ".jpg" extension; null until startCamera runs.
     */
    private String fileName;
    private Uri picUri;
    public static final int JIANJI = 2;
    /**
     * Passed unchanged to GetPhotoActivity as the "currentcount" extra.
     */
    private int currentcount;

    public AddMorePhotosPopupwindow(Activity activity,int currentCount) {
        this.activity = activity;
        this.currentcount=currentCount;
    }

    private void initView() {
        mview = View.inflate(activity, R.layout.view_pick_more_photos, null);

        tv_menu1 = (TextView) mview.findViewById(R.id.tv_menu1);
        tv_menu1.setText("从手机中选择");
        tv_menu2 = (TextView) mview.findViewById(R.id.tv_menu2);
        tv_menu2.setText("拍照");
        tv_cancle = (TextView) mview.findViewById(R.id.tv_cancle);

        tv_menu1.setOnClickListener(this);
        tv_menu2.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    private void createDialog() {
        dialog = new Dialog(activity, R.style.ShareDialog);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(mview, params);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Removes the window's default padding so the menu reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width with a height that wraps the menu, so the sheet spans the bottom edge.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.habbypopwindow_anim_style);
        // Lets the Back key close the dialog.
        dialog.setCancelable(true);
    }

    public void showDialog(View view) {
        // The view and dialog are built fresh on every call, so this must run before onClick has a
        // dialog to dismiss.
        initView();
        createDialog();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu1:
                Intent intent=new Intent(activity,GetPhotoActivity.class);
                intent.putExtra("currentcount",currentcount);
                activity.startActivity(intent);
                // Dismissed after the picker starts, so the menu is gone when the user returns.
                dialog.dismiss();
                break;
            case R.id.tv_menu2:
                startCamera(activity);
                dialog.dismiss();
                break;
            case R.id.tv_cancle:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     *
     * @param activity
     */
    public void startCamera(Activity activity) {
        // A millisecond timestamp keeps names apart between captures; two captures in the same
        // millisecond would share one file.
        fileName = String.valueOf(System.currentTimeMillis());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // Joining "/" with the constant's own leading slash gives a doubled separator,
                // which java.io.File collapses when it normalizes the path.
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                        + localTempImgDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 将文件转换成Uri
                File f = new File(dir, fileName+".jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the camera app saves the full image to this file, so the
                // caller reads it from disk by way of getFileName rather than from the returned
                // intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // Throws ActivityNotFoundException when no app handles the capture intent; the
                // catch below turns that into a toast.
                activity.startActivityForResult(intent, TAKE_PICTURE);
            } catch (ActivityNotFoundException ex) {
                // no camera app is present on the device.

                UtilTool.getInstance().showToast(activity, "没有找到储存目录");
            }
        } else {
            UtilTool.getInstance().showToast(activity, "没有储存卡");
        }
    }

    public static final String localTempImgDir = "/Elite_photos/";

    public String getFileName() {
        return fileName;
    }

    /**
     * 删除图片文件夹下面的所有内容
     */
    public void deletePhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + localTempImgDir);
        delete(dir);
    }

    /**
     * 删除文件或文件夹内所有内容
     *
     * @param file 要删除的文件夹路径
     */
    public void delete(File file) {
        // Plain files are removed directly.
        if (file.isFile()) {

            file.delete();

            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be read; in that case, as with an
            // empty directory, it is deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // Children are deleted first because File.delete fails on a directory that still has
            // entries; a path that does not exist matches neither branch and is left alone.
            for (int i = 0; i < childFiles.length; i++) {

                delete(childFiles[i]);
            }

            file.delete();
        }
    }
}
