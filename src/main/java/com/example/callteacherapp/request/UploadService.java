/*
 * Uploads one byte array to ServerConstant.UPLOAD_PATH as a multipart POST using Apache
 * HttpClient. The outcome is reported through the listener passed to uploadFileToServer. The call
 * blocks the calling thread until the server answers, so it has to run off Android's main thread.
 * The listener is kept in a field before the upload starts, so a second call on the same instance
 * replaces it.
 */
package com.example.callteacherapp.request;

import android.os.Handler;

import com.example.callteacherapp.constant.ServerConstant;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadService {

	private static String url = ServerConstant.UPLOAD_PATH;
	private UploadRequestLister uploadRequestLister;
	private Handler handler;

	public static final int UPLOAD_SUCCESS = 291;
	public static final int UPLOAD_FAIL = 292;

	public UploadService() {

	}

	/**
	 * uploadData must hold "file", which becomes the multipart field name, and "filename", which
	 * is sent as the part's file name. A missing key passes null to the builder.
	 */
	public void uploadFileToServer(final Map<String, String> uploadData, final byte[] fileByte,
								   UploadRequestLister uploadRequestLister){
		this.uploadRequestLister = uploadRequestLister;
		uploadFiles(url, uploadData, fileByte);
	}
	
	public interface UploadRequestLister{
		public void onOk(String responseString);

		public void onException(String responseString);
	}

	private void uploadFiles(final String url, Map<String, String> uploadData, byte[] fileByte) {
		//创建链接创建者
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams();
		//创建请求
		HttpPost httpPost = new HttpPost(url);

		//新建一个MultipartEntityBuilder用来加入文件或二进制流
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.addBinaryBody(uploadData.get("file"),fileByte, ContentType.APPLICATION_OCTET_STREAM,uploadData.get("filename"));

		HttpEntity httpEntity = builder.build();
		//链接消息实例，把真正的内容放进去
		httpPost.setEntity(httpEntity);
		try {
			//发送请求
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only status 200 counts as success, and the body text goes to onOk. Any other code,
			// e.g. 500, calls onException with a message that ends in that code.
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity resEntity = httpResponse.getEntity();
				String resultString = EntityUtils.toString(resEntity);
				uploadRequestLister.onOk(resultString);
			}else{
				uploadRequestLister.onException("上传失败，返回码：" + httpResponse.getStatusLine().getStatusCode());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			uploadRequestLister.onException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			uploadRequestLister.onException(e.getMessage());
		}
	}
}
