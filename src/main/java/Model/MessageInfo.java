/*
 * Public-field holder with no behavior; unset fields stay null or 0.
 */
package Model;

public class  MessageInfo {
	public String ChatUserId;
	public String Title;
	public String ChatUserUrl;
	
	public int iReaded;
	public String ChatDetail;
	
	
}
