/*
 * Public-field holder for a subject's space, int prices, businesstime int array, sporttype, user
 * details and video urls, with no behavior.
 */
package Model;

public class SubjectDetailInfo {

	public String space;

	public int spaceprice;

	public int dobuleprice;

	public int signleprice;

	public String title;

	public int[] businesstime;

	public int sporttype;

	public String uid;

	public String uname;

	public String uurl;

	public String[] videosurl;

	public String udetailinfo;

	public int ulevel;
}
