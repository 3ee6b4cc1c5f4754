/*
 * Public-field holder for an order's ids, teacher and user details and prices, all kept as Strings
 * rather than numbers.
 */
package Model;

public class OrderDetailInfo {

	public String OrderId;
	public String OrderTitle;
	public String OrderTeacherUrl;
	public int Ulevel;
	public String Uid;
	public String Uname;
	public String Time;
	public String SpacePrice;
	public String Price;
	public String TotalePrice;
	public int iFinished;
	public String OrderTeacherId;
	public String TeacherPhone;
}
