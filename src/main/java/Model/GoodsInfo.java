/*
 * Pairs a goods description string with an int icon id. It is filled either by the two-argument
 * constructor or by the empty constructor and then the setters; any field left unset stays null or
 * 0.
 */
package Model;

public class GoodsInfo {

	private String goodsInfo;
	private int gooodsIconID;
	
	public GoodsInfo()
	{
		
	}
	
	public GoodsInfo(String goodsInfo, int gooodsIconID) {
		super();
		this.goodsInfo = goodsInfo;
		this.gooodsIconID = gooodsIconID;
	}
	public String getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	public int getGooodsIconID() {
		return gooodsIconID;
	}
	public void setGooodsIconID(int gooodsIconID) {
		this.gooodsIconID = gooodsIconID;
	}
}
