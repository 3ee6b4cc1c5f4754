/*
 * Collects the string keys used to build payment request parameters and to pass values between
 * pages, so every caller names a field the same way. The keys fall into order and merchant fields,
 * WeChat pay request fields, and page parameters, and the class holds constants only.
 */
package Common;

public class ConstantValue {
	//App支付id   微信平台申请的appid
	public static final String APP_ID_WX = "appid";
	//订单编号   自己平台中订单编号
	public static final String OUT_TRADE_NO = "out_trade_no";	
	//商品details  在支付详情页面显示的名称
	public static final String SUBJECT = "subject";
	//商品总金额   在支付详情页面显示
	public static final String TOTAL_FEE = "total_fee";
	public static final String BODY = "body";
	// 支付宝id
	public static final String PARTNER = "partner";
	//卖家id
	public static final String SELLER_ID = "seller_id";
	public static final String IT_B_PAY = "it_b_pay";
	//订单支付成功异步回调接口
	public static final String NOTIFY_URL = "notify_url";
	//字符集
	public static final String INPUT_CHARSET = "_input_charset ";
	//接口名称
	public static final String SERVICE_INTERFACE = "service";
	
	//支付类型
	public static final String PAYMENT_TYPE = "payment_type";
	public static final String SIGN_TYPE = "sign_type";
	
	//微信支付请求参数
	public static final String PAY_NONCESTR = "noncestr";
	/**
	 * Keys used when assembling a WeChat pay request; they are plain map keys, so changing one
	 * here changes the request for every caller.
	 */
	public static final String PAY_PACKAGE = "package";
	public static final String PAY_PARTNERID = "partnerid";
	public static final String PAY_PREPAYID = "prepayid";
	public static final String PAY_SIGN = "sign";
	public static final String PAY_TIMESTAMP = "timestamp";
	
	//往页面传递参数常用常量
	public static final String PARAM_ORDER = "orderId";
	public static final String PARAM_PAY_PAMOUNT = "pamount";
	public static final String PARAM_DESC = "desc";
}
