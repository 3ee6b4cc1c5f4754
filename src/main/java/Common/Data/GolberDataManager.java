/*
 * Shares one mutable list of MyClub entries across the app through a static field.
 */
package Common.Data;

import com.example.callteacherapp.javabean.MyClub;

import java.util.ArrayList;

public class GolberDataManager {
	
	public static ArrayList<MyClub> myJoinClubList = new ArrayList<MyClub>();
}
