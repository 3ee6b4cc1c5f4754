/*
 * Decodes the Base64 PKCS8 key, signs the UTF-8 bytes of content with SHA1WithRSA, and returns the
 * signature Base64-encoded on one line with NO_WRAP.
 */
package com.example.callteacherapp.tool;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息的RSA签名(SHA1WithRSA, PKCS8私钥, Base64)
 */
public class SignUtils {

	/** 签名; 私钥无效时为空串（调用方随即对结果做URL编码） */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
