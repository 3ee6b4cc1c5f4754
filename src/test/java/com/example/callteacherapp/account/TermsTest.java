/*
 * Opens each terms link from Register and checks the URL its WebView was told to load. It then
 * fetches that URL directly, because Robolectric's WebView loads nothing. A second test feeds the
 * WebViewClient a load error by hand. openRegister is also how the other account tests reach the
 * form.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.LoginManager.Register;
import com.torritix.coacher.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The privacy and service terms, opened from the Register screen. */
public class TermsTest extends AccountTestCase {

	static Register openRegister() {
		Login login = openLogin();
		click(login, R.id.btn_logregister);
		// next returns the activity the click started, here the Register screen.
		return next(login);
	}

	/** Opens the terms page behind a link; returns what the page its WebView loads says. */
	static String openTerms(Register register, int link, String path) throws Exception {
		click(register, link);
		Activity terms = next(register);
		WebView web = (WebView) terms.findViewById(R.id.webview_privateterms);
		// The shadow records the URL instead of rendering it, so the page text comes from fetching
		// it below.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(Common.UserConfig.SERVER + path, url);
		try (InputStream in = new URL(url).openStream()) {
			// Read as UTF-8 so the Chinese heading compares equal.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void readsThePrivacyAndServiceTerms() throws Exception {
		Register register = openRegister();
		assertTrue(openTerms(register, R.id.tv_terms_ofprivate, "/index.php/api/privacy").contains("<h3>隐私条款</h3>"));
		assertTrue(openTerms(register, R.id.tv_terms_ofservice, "/index.php/api/service").contains("<h3>服务条款</h3>"));
	}

	@Test
	public void aPageThatFailsToLoadSaysSo() {
		Register register = openRegister();
		click(register, R.id.tv_terms_ofprivate);
		Activity terms = next(register);
		WebView web = (WebView) terms.findViewById(R.id.webview_privateterms);
		// The WebViewClient the terms screen installed is called directly, as a failed load would
		// call it.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
		assertEquals("加载失败,请重试", lastToast());
		assertEquals(View.GONE, terms.findViewById(R.id.progressBar_privateterms).getVisibility());
	}
}
