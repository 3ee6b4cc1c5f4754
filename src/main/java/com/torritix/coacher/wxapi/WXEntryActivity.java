/*
 * Receives WeChat SDK callbacks for sign-in and sharing. onCreate hands the launching intent to
 * the IWXAPI, which calls onResp. A successful sign-in response carries a code, which a background
 * thread exchanges over HTTP GET for access_token and openid and then posts to the main-thread
 * handler. The handler sets login type 1, broadcasts both values under action
 * third_party_auth_action, and finishes the activity. A share success shows a toast and finishes
 * with result 8, and a cancel simply finishes.
 */
package com.torritix.coacher.wxapi;

import Common.UserConfig;
import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.AppManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG=WXEntryActivity.class.getSimpleName();
    /**
     * Used both to create the IWXAPI in onCreate and as appid in the token-exchange URL.
     */
    private final String APP_ID = UserConfig.WeChat_Appid;
    private final String SECRET = UserConfig.WeChat_AppKey;
    /**
     * TOCEK_REQUEST tags the message that sendRequestToken posts with the joined token and openid.
     */
    private final int TOCEK_REQUEST = 0x01;
    private final int USERINFO_REQUEST = 0x02;
    private IWXAPI api;
    private BaseResp resp;
    
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case TOCEK_REQUEST:
                // obj is access_token|openid as built in sendRequestToken. The regex [|] splits on
                // a literal pipe, because a bare | would split between every character. For
                // example, "abc|o1" gives [abc, o1].
                String[] array = ((String) msg.obj).split("[|]");
                String access_token = array[0];
                String openid = array[1];
                // The login type is set before the broadcast is sent, so it is already in place
                // when any receiver runs.
                UserManager.getIntance().setUserLoginType(1);
                
                // This broadcast is the only way the token leaves this activity. Receivers filter
                // on this action and read the auth_type, openid and access_token extras.
                Intent intent = new Intent("third_party_auth_action");
                intent.putExtra("auth_type", "wx_auth_result");
                intent.putExtra("openid", openid);
                intent.putExtra("access_token", access_token);
                sendBroadcast(intent);
                
                // The activity finishes here rather than in onResp, so it stays open until the
                // background request has posted its result.
                WXEntryActivity.this.finish();
                break;

            case USERINFO_REQUEST:
            	//第三方登录登陆成功
            	UserManager.getIntance().setUserLoginType(1);
            	// Closes whatever activity AppManager reports on top, then this one.
            	AppManager.getInstance().getTopActivity().finish();
              	 WXEntryActivity.this.finish();
            	

                break;
            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// handleIntent parses the SDK result out of the intent and calls back onReq or onResp on
		// this object.
		api.handleIntent(getIntent(), this);
	}
	 
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		this.resp = resp;
		// Only ERR_OK and ERR_USER_CANCEL are acted on; any other code falls to default and does
		// nothing.
		switch (resp.errCode) 
		{
			 case BaseResp.ErrCode.ERR_OK:
				 requestSuccessed(resp);
				 break;
			 case BaseResp.ErrCode.ERR_USER_CANCEL:
				//取消了授权登录请求
				 requestCancel(resp);
				 break;
			default:
				break;	 
		}
	}
	
	private void requestSuccessed(BaseResp resp)
	{
		
        // Type 1 is the sign-in response and type 2 the send-message response. Each is cast to its
        // SDK class, and its transaction is compared with the tag WeChatPlatform set when sending.
        switch (resp.getType()) {
        case 1: //授权登录
        	String transaction = ((SendAuth.Resp)resp).transaction;
        	if(transaction.equals(WeChatPlatform.SIGIN_REQUEST))
        	{
        		final String code = ((SendAuth.Resp)resp).code;
                // Builds the OAuth token-exchange URL on UserConfig.SERVER from appid, secret, the
                // returned code and grant_type=authorization_code.
                final String strUrl = UserConfig.SERVER + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + SECRET +
                        "&code=" + code + "&grant_type=authorization_code";
                sendRequestToken(strUrl);
        	}
              
            break;
            
        case 2: //分享到微信
        	String strTransaction = ((SendMessageToWX.Resp)resp).transaction;
        	if(strTransaction.equals(WeChatPlatform.SHARE_REQUEST))
        	{
        		Toast.makeText(this, R.string.errcode_success, Toast.LENGTH_LONG).show();
                // Result code 8 lets a caller that started this activity for a result recognise a
                // finished share.
                this.setResult(8);
                WXEntryActivity.this.finish();
        	}
            break;
		}
	}
	
	private void requestCancel(BaseResp resp)
	{
		switch (resp.getType()) {
        case 1: //授权登录
        	
        	String transaction = ((SendAuth.Resp)resp).transaction;
        	if(transaction.equals(WeChatPlatform.SIGIN_REQUEST))
         	   finish();
            break;
            
        case 2: //分享到微信
        	
        	finish();
        	
            break;
		}
	}

	 /**
	  * Runs the blocking HTTP call on a new thread, since Android forbids network access on the
	  * main thread. The result reaches the UI only through handler.
	  */
	 private void sendRequestToken(final String strUrl) {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                HttpGet httpGet = new HttpGet(strUrl);
	                HttpClient httpClient = new DefaultHttpClient();
	                HttpResponse httpResponse;

	                String strResult = "";
	                try {
	                    httpResponse = httpClient.execute(httpGet);

	                    // Only a 200 reply is parsed. Any other status, or any exception such as
	                    // getString finding no access_token or openid key, ends the thread without
	                    // posting a message.
	                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                        HttpEntity httpEntity = httpResponse.getEntity();
	                        strResult = getContext(httpEntity.getContent());
	                        
	                        JSONTokener jsonParser = new JSONTokener(strResult);  
	                        JSONObject data = (JSONObject) jsonParser.nextValue(); 
	                        String access_token = data.getString("access_token");
	                        String openid = data.getString("openid");
	                        // Joins both values with a pipe so that one Message obj can carry
	                        // them; handler splits them apart again.
	                        String strToken = access_token+"|"+openid;
	                        Message message = new Message();
	                        message.what = TOCEK_REQUEST;
	                        message.obj = strToken;
	                        handler.sendMessage(message);
	                    }

	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }).start();
	    }

	    /**
	     * Reads the stream one byte at a time until -1, then decodes the bytes with the platform
	     * default charset. A read error still returns whatever was read up to that point.
	     */
	    private String getContext(InputStream is) {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();

	        try {

	            int data;
	            while ((data = is.read()) != -1) {
	                baos.write(data);
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return baos.toString();
	    }
}
