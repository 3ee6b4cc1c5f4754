/*
 * Maps each offered sport or class to a fixed string code, grouped under category comments such as
 * ball games, yoga, arts and dance. The fields are public static but not final, so any code can
 * reassign a code at runtime and change it for every reader.
 */
package Common;

public class SportType {
	
	//球类
	//羽毛球
	public static String Badminton = "Ox1101";	
	//足球
	public static String FootBall = "Ox1102";
	//网球
	public static String Tennis = "Ox1103";
	//排球
	public static String Volleyball = "Ox1104";
	//橄榄球
	public static String Olives = "Ox1105";
	//桌球
	public static String Billiards = "Ox1106";
	//乒乓球
	public static String PingPong = "Ox1107";
	
	
	//游泳
	public static String Swimming = "Ox1201";
	

	//高尔夫
	public static String Golf = "Ox1301";
	//瑜珈
	//哈他瑜珈
	public static String HathaYoga = "Ox1401";
	//热瑜珈
	public static String HotYoga = "Ox1402";
	//流瑜珈
	public static String FlowYoga = "Ox1403";
	//阴瑜珈
	public static String YinYoga = "Ox1404";
	//多色瑜珈
	public static String MysoreYoga = "Ox1405";
	//孕产瑜珈
	public static String PregnantYoga = "Ox1406";
	
	//艺术
	//钢琴
	public static String Piano = "Ox1501";
	//架子鼓
	public static String Drums = "Ox1502";
	//素描
	public static String Painting = "Ox1503";
	//小提琴
	public static String Violin = "Ox1504";
	
	//舞蹈
	//民族舞
	public static String NationDance = "Ox1601";
	//中国舞
	public static String ModernDance = "Ox1602";
	//拉丁舞
	public static String LatinDance = "Ox1603";
	//爵士
	public static String JazzDance = "Ox1604";
	//交谊舞
	public static String BallroomDancing = "Ox1605";
	//钢管舞
	public static String PoleDancing = "Ox1606";
	//肚皮
	public static String BellyDance = "Ox1607";
	
	//健身
	public static String Fitness = "Ox1701";
	
	//跑步
	public static String Run = "Ox1801";
	
	//登山
	public static String Mountaineer = "Ox1901";
}
