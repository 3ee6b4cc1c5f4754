/*
 * Serializable model of one game or activity's details. It is mostly plain fields with accessors,
 * and several getters turn null text into an empty string. getGameResult lazily parses the
 * game_over JSON text into GameResult objects and keeps them in resultlist, so later calls skip
 * parsing. getCoverpictureGroup splits the comma-separated cover field into picture URLs.
 */
package com.example.callteacherapp.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameInfo implements Serializable{
	private String remark;//介绍
	private String introduce;//介绍内容
	private String address;//地址
	private String rules;//规则
	private String rewards;//奖品
	private String password;//加入密码
	/**
	 * Current participant count; compare with limit_num for the total allowed.
	 */
	private int  user_num;//当前人数
	
	private UserInfo captain;//队长
	
	 private int uid;//当前用户id
	 
	 private String groupid;//赛前聊天
	 
	 
	 private int game_type; // 活动类型
	 
	 private String title_name;//活动名称
	 private int clicknum; // 报名人数
	 /**
	  * Start and end are stored as numeric time stamps and turned into display text elsewhere.
	  */
	 private long s_time; // 开始时间,由时间戳操作display
	 private long e_time; // 结束时间,由时间戳操作display
	 private String cover; //封面图片
	 
	 
	 private int limit_num;  //总报名人数
	
	 
	 
	 private String creata_phone;//用户手机号
	 
	 private String create_name;
	 
	 private int sys_id;
	 
    private String other_pic_1;//附加图片1
	 
	private String other_pic_2;//附加图片2
	
	private String other_pic_3;//附加图片3
	
	/**
	 * Coordinates kept as text, not numbers.
	 */
	private String x;//x
	
	private String y;//y
	
	
	
	/**
	 * Filled by getGameResult on first successful parse; setGame_over does not clear it, so once
	 * filled it is returned as is.
	 */
	private List<GameResult> resultlist;//赛事结果
	
	/**
	 * Expected to be a JSON object whose "result_data" member is an array of result objects.
	 */
	private String game_over;//赛事结束数据(JSON)
	
	private int flag;
	
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public UserInfo getCaptain() {
		return captain;
	}

	public void setCaptain(UserInfo captain) {
		this.captain = captain;
	}

	/**
	 * Returns "" instead of null so callers can show the value directly; rules, rewards and
	 * password have no such guard.
	 */
	public String getRemark() {
		return remark==null?"":remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGame_over() {
		return game_over;
	}

	public void setGame_over(String game_over) {
		this.game_over = game_over;
	}

	public String getIntroduce() {
		return introduce==null?"":introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAddress() {
		return address==null?"":address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getRewards() {
		return rewards;
	}

	public void setRewards(String rewards) {
		this.rewards = rewards;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUser_num() {
		return user_num;
	}

	public void setUser_num(int user_num) {
		this.user_num = user_num;
	}

	public String getOther_pic_1() {
		return other_pic_1;
	}

	public void setOther_pic_1(String other_pic_1) {
		this.other_pic_1 = other_pic_1;
	}

	public String getOther_pic_2() {
		return other_pic_2;
	}

	public void setOther_pic_2(String other_pic_2) {
		this.other_pic_2 = other_pic_2;
	}

	public String getOther_pic_3() {
		return other_pic_3;
	}

	public void setOther_pic_3(String other_pic_3) {
		this.other_pic_3 = other_pic_3;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getCreate_name() {
		return create_name==null?"":create_name;
	}

	public void setCreate_name(String create_name) {
		this.create_name = create_name;
	}

	public String getCreata_phone() {
		return creata_phone==null?"":creata_phone;
	}

	public void setCreata_phone(String creata_phone) {
		this.creata_phone = creata_phone;
	}

	public int getSys_id() {
		return sys_id;
	}

	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGame_type() {
		return game_type;
	}

	public void setGame_type(int game_type) {
		this.game_type = game_type;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	public long getS_time() {
		return s_time;
	}

	public void setS_time(long s_time) {
		this.s_time = s_time;
	}

	public long getE_time() {
		return e_time;
	}

	public void setE_time(long e_time) {
		this.e_time = e_time;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * 获取结果数据
	 * 
	 * @return 结果列表, 无数据时为null
	 */
	public List<GameResult> getGameResult() {
		// TextUtils.isEmpty is true for null, so this condition amounts to game_over being null;
		// null is then returned without parsing.
		if(game_over==null&&TextUtils.isEmpty(game_over)) return null;
		if(resultlist==null){
			JsonParser parser = new JsonParser();
			Gson g = new Gson();
			JsonElement jsonElement = parser.parse(game_over);
			// A top-level value that is not an object returns null and leaves resultlist null, so
			// the next call parses again.
			if (jsonElement.isJsonObject()) {
				JsonObject mObject = jsonElement.getAsJsonObject();
				JsonElement result = mObject.get("result_data");
				// When result_data is missing, JSON null or not an array, resultlist stays null
				// and null is returned at the end.
				if((result!=null)&&(!result.isJsonNull())){// 是否为空
					if(result.isJsonArray()){// 第一层是否为 array对象
						JsonArray array = result.getAsJsonArray();
						String r_time;
						String r_name;
						String r_type;
						String[] r_team;
						String[] r_url;
						JsonObject resultObject;
						// The list is created only once an array is found, so even an empty array
						// yields a non-null, empty list that is cached.
						resultlist=new ArrayList<GameResult>();
						for (int i = 0; i < array.size(); i++) {
							resultObject=array.get(i).getAsJsonObject();
							// Each element must be an object with r_time, r_name, r_type and
							// r_team; a missing key makes get return null and the following call
							// fails.
							r_time=resultObject.get("r_time").getAsString();
							r_name=resultObject.get("r_name").getAsString();
							r_type=resultObject.get("r_type").getAsString();
							
							
							JsonElement team = resultObject.get("r_team");
						
							// A team value that is not an array, such as a plain string, is stored
							// as null.
							if (team.isJsonArray()) {
								r_team = g.fromJson(team, String[].class);

							} else {
								r_team=null;
							}
							
							r_url=null;
							// URLs are read only for results of type "final"; for example
							// {"r_type":"final","r_url":["a","b"]} gives {"a","b"}, while other
							// types keep r_url null.
							if(r_type.equals("final")){
								JsonElement url = resultObject.get("r_url");
							    r_url=g.fromJson(url, String[].class);
							   
							}
							
							// Results keep the order of the JSON array.
							resultlist.add(new GameResult(r_time, r_name, r_type, r_team, r_url));
							
						}
					}
				}
				return resultlist;
			}else return null;
		}else return resultlist;
	}

	public int getLimit_num() {
		return limit_num;
	}

	public void setLimit_num(int limit_num) {
		this.limit_num = limit_num;
	}
	
	/**
	 * 封面图分组
	 */
	public String[]  getCoverpictureGroup(){
		// A null cover gives null, not an empty array; "a,b," splits to {"a","b"} because split
		// drops trailing empty strings.
		String[] pictureUrls=null;
		if(cover!=null){
			pictureUrls=cover.split(",");
		}
		 
		return pictureUrls;
		
	}

	public GameInfo() {
		super();
	}
	

	
}
