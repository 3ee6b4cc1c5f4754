/*
 * Public-field holder for a product's type, times, images, review texts, counts and price strings,
 * with no behavior.
 */
package Model;

public class  ProductInfo {
	public String Ptype;
	public String Pstarttime;
	public String PendTime;
	public String[] PReviewInfo;
	public int iPexchange;
	public int PscaleCount;
	public String[] Pimg;
	public String Pname;
	public String PTitle;
	public int PbuyCount;
	public String Pprice;
	public String PDescription;
	public String PJifen;
}
