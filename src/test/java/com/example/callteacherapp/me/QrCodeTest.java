/*
 * Opens the QR code screen from the profile screen and waits until its image view holds the
 * picture loaded from the server, recognised by its width. It then checks the screen's title.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.example.callteacherapp.activity.MyQR_codeActivity;
import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.torritix.coacher.R;

import org.junit.Test;

/** Show my QR code. */
public class QrCodeTest extends MeTestCase {

	@Test
	public void myQrCodeIsTheServersPictureForMe() {
		View me = meTab();
		me.findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		RevisePersonalInfoAty aty = next(home);
		aty.findViewById(R.id.activity_revise_personal_info_qrcodeLayer).performClick();
		MyQR_codeActivity qr = next(aty);
		ImageView image = qr.findViewById(R.id.iv_my_qrcode);
		// Each poll idles first. The drawable counts only when it is a BitmapDrawable 21 * 8 = 168
		// pixels wide, so a drawable of another kind or size shown meanwhile is not taken for it.
		waitUntil("the QR picture", () -> {
			idleFor(200); // the image loader hands pictures over in timed batches
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 21 * 8;
		});
		assertEquals("我的二维码", ((android.widget.TextView) qr.findViewById(R.id.back_title_header_title_text)).getText().toString());
	}
}
