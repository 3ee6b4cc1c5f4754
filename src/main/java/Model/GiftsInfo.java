/*
 * Pairs a gift description with an int icon id. The accessors keep goods-style names, getGoodsInfo
 * and getGooodsIconID, while reading the gifts fields, so they match GoodsInfo's method names.
 */
package Model;

public class GiftsInfo {

	private String giftsInfo;
	private int giftsIconID;
	
	public GiftsInfo()
	{
		
	}
	
	public GiftsInfo(String goodsInfo, int gooodsIconID) {
		super();
		this.giftsInfo = goodsInfo;
		this.giftsIconID = gooodsIconID;
	}
	public String getGoodsInfo() {
		return giftsInfo;
	}
	public void setGoodsInfo(String goodsInfo) {
		this.giftsInfo = goodsInfo;
	}
	public int getGooodsIconID() {
		return giftsIconID;
	}
	public void setGooodsIconID(int gooodsIconID) {
		this.giftsIconID = gooodsIconID;
	}
}
