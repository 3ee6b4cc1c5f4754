/*
 * Holds one used-goods listing: the poster's name and icon url, the goods text, its description
 * and a list of image urls. The only constructor takes all five values, and getters and setters
 * read or replace them afterwards.
 */
package Model;

import java.util.List;

public class UsedGoodsInfo {

	private String userName;
	private String userIconUrl;
	private String usedGoods;
	private String usedGoodsInfo;
	/**
	 * The setter and constructor store the same List reference the caller passes, and
	 * getUsedGoodsImages returns it unchanged. A change made through either side therefore shows
	 * up in both.
	 */
	private List<String> usedGoodsImages;
	
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIconUrl() {
		return userIconUrl;
	}
	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}
	public String getUsedGoods() {
		return usedGoods;
	}
	public void setUsedGoods(String usedGoods) {
		this.usedGoods = usedGoods;
	}
	public String getUsedGoodsInfo() {
		return usedGoodsInfo;
	}
	public void setUsedGoodsInfo(String usedGoodsInfo) {
		this.usedGoodsInfo = usedGoodsInfo;
	}
	public List<String> getUsedGoodsImages() {
		return usedGoodsImages;
	}
	public void setUsedGoodsImages(List<String> usedGoodsImages) {
		this.usedGoodsImages = usedGoodsImages;
	}
	
	
	public UsedGoodsInfo(String userName, String userIconUrl,
			String usedGoods, String usedGoodsInfo,
			List<String> usedGoodsImages) {
		super();
		this.userName = userName;
		this.userIconUrl = userIconUrl;
		this.usedGoods = usedGoods;
		this.usedGoodsInfo = usedGoodsInfo;
		this.usedGoodsImages = usedGoodsImages;
	}
}
