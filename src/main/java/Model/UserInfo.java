/*
 * Public-field holder for a user's profile: ids and contact details, verification ints, location
 * strings, interests, score, body measurements, settings ints and income. It has no behavior, so
 * every field stays null, 0 or 0.0f until a caller sets it.
 */
package Model;

public class UserInfo {
	public String uid;
	public String uname;
	public int isphonechecked;
	public int isemailchecked;
	public int isidcardchecked;
	public String uurl;
	public int ulevel;
	public String ulongitude;
	public String ulatitude;
	public String uinvitecode;
	public String[] uinterests;
	public String uotherid;
	public String uidcard;
	public String uemail;
	public String uphone;
	public String openid;
	public int uscore;
	public int uage;
	public int uwight;
	public String udetailinfo;
	public String[] uvideosurl;
	public int usex;
	public int utype;
	public int ulove;
	public String ujoblevel;
	public String uotherimg;
	public String unickname;
	public int uvip;
	public int uisremberpwd;
	public String upwd;
	public int uhight;
	public String upostion;
	public float uincome;
}
