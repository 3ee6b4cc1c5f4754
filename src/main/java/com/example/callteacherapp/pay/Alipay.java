/*
 * Runs a payment through the Alipay SDK. pay builds an order string from a map, signs it,
 * URL-encodes the signature and appends sign and sign_type. startPay then calls PayTask.pay on a
 * new thread, because that call blocks until the user finishes. The raw result comes back to the
 * handler as an SDK_PAY_FLAG message; the handler reads resultStatus, shows a toast and, only on
 * success, calls the listener. check uses the same path to report whether an account is present.
 */
package com.example.callteacherapp.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.example.callteacherapp.result.PayResult;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.SignUtils;
import com.example.callteacherapp.tool.UtilTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * <支付宝支付>
 */
public class Alipay {

	private static final String Tag = "Alipay";
	private Activity mActivity;
	private OnPaySucceedListener onPaySucceedListener;

	public interface OnPaySucceedListener {
		public void OnPaySucceed();
	}

	public Alipay(Activity activity) {
		this.mActivity = activity;
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	public final static int ALIPAY_GET_VERSION_FLAG = 3;

	/**
	 * Handler() binds to the looper of the thread that builds this Alipay, so instances must be
	 * created on a looper thread such as the main thread. The toasts and listener then run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DebugLog.userLog(Tag, "支付宝支付handler");
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				DebugLog.userLog(Tag, "支付宝支付");
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					DebugLog.userLog(Tag, "支付宝支付成功");
					UtilTool.getInstance().showToast(mActivity, "支付成功");
					if(onPaySucceedListener != null)
					{
						onPaySucceedListener.OnPaySucceed();
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					DebugLog.userLog(Tag, "支付宝支付结果确认中");
					UtilTool.getInstance().showToast(mActivity, "支付结果确认中");

				} else {
					DebugLog.userLog(Tag, "支付宝支付失败");
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					UtilTool.getInstance().showToast(mActivity, "支付失败");
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the Boolean from checkAccountIfExist, so the log and toast show
				// "true" or "false".
				DebugLog.userLog(Tag, "支付宝检查结果为：" + msg.obj);
				UtilTool.getInstance().showToast(mActivity, "检查结果为：" + msg.obj);
				break;
			}
			default:
				DebugLog.userLog(Tag, "支付宝回调默认中");
				break;
			}
		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(HashMap<String, String> payMap) {
		DebugLog.userLog(Tag, "支付宝支付开始");
		String orderInfo = getOrderInfo(payMap);
		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.userLog(Tag, "支付宝简洁版支付,转换异常：" + e.getMessage());
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&sign_type=" + "\"" + getSignType() + "\"";

		DebugLog.userLog(Tag, "支付宝准备支付" + payInfo);
		startPay(payInfo);
		DebugLog.userLog(Tag, "支付宝支付结束");

	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void startPay(final String payInfo) {
		DebugLog.userLog(Tag, "支付宝startPay开始");
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// Blocks this worker thread until the SDK returns its result string.
				String result = alipay.pay(payInfo);
				DebugLog.userLog(Tag, "支付宝startPay， pay res => " + result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		DebugLog.userLog(Tag, "支付宝startPay结束");
	}

	/**
	 * 得到当前的版本
	 * 
	 * @param activity
	 */
	public void getSDKVersion(Activity activity) {
		// Runs on the caller's thread and shows the SDK version string as a toast.
		PayTask payTask = new PayTask(activity);
		String version = payTask.getVersion();
		UtilTool.getInstance().showToast(activity, version);
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(final Activity activity) {
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(activity);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				handler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/** create the order info. 创建订单信息 */
	public String getOrderInfo(HashMap<String, String> payData) 
	{
		/**
		 * 参数
		 */
		String _input_charset = "_input_charset=\""+ payData.get("_input_charset ").toString() + "\"";  // 字符集(必填)
		// Each value is read with toString, so a key missing from the map throws
		// NullPointerException. Every field has the form name="value"; all except the first start
		// with '&'. For example, body "Lesson" becomes &body="Lesson".
		String body = "&body=\"" + payData.get("body").toString() + "\""; // 对一笔交易的具体描述信息(选填)

		String it_b_pay = "&it_b_pay=\"" + payData.get("it_b_pay").toString()+ "\""; // 超时时间(选填)
		String notify_url = "&notify_url=\"" + payData.get("notify_url").toString() + "\""; // 服务器异步通知页面路径(必填)

		String out_trade_no = "&out_trade_no=\"" + payData.get("out_trade_no").toString()+ "\""; // 商户网站唯一订单号(必填)

		String partner = "&partner=\"" + payData.get("partner").toString() + "\""; // 签约的支付宝账号对应的支付宝唯一用户号(必填)
		String payment_type = "&payment_type=\"" + payData.get("payment_type").toString() + "\"";  // 支付类型(必填)
		String seller_id = "&seller_id=\"" + payData.get("seller_id").toString() + "\""; // 卖家支付宝账号(必填)
		String service = "&service=\"" + payData.get("service").toString() + "\"";  // 接口名称(必填)
		String subject = "&subject=\"" + payData.get("subject").toString() + "\""; // 商品的标题/交易标题/订单标题/订单关键字等， 该参数最长为128个汉字(必填)
		String total_fee = "&total_fee=\"" + payData.get("total_fee").toString() + "\""; // (必填)

		// The fields are joined in a fixed order, and this exact string is what gets signed.
		return _input_charset + body + it_b_pay + notify_url + out_trade_no + partner + payment_type + seller_id + service + subject + total_fee;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// The signed string is URL-encoded in pay before it is appended.
		return SignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// This name is appended as sign_type in pay.
		return "RSA";
	}

	/**
	 * Replaces any earlier listener; with null, a successful payment shows only the toast.
	 */
	public void setOnPaySucceedListener(OnPaySucceedListener onPaySucceedListener) {
		this.onPaySucceedListener = onPaySucceedListener;
	}

}
