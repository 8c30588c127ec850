/*
 * Holds one item decoded from a JSON object, mostly as strings, and is Serializable so it can be
 * passed whole between components. The JSONObject constructor fills a field only when its key is
 * present, so absent keys leave Java defaults: null strings and arrays, 0 for ints and false for
 * booleans. Keys are read in a fixed order, so where two keys feed one field the later read wins.
 * Callers read the values through getters; refcode, money, alarm, confirm, cancel, params,
 * position, photo and several other fields have no setter, so they only change by parsing.
 */
package com.example.travelguide.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameObjectInfo implements Serializable{
	/**
	 * The JSON constructor never sets this; only setSelected changes it, so it holds local state
	 * rather than parsed data.
	 */
	private boolean isSelected = false;
	private String name;//名字
	private static final long serialVersionUID = 1L;
	private String url;//链接
	private boolean silent;//静音
	private String alarm;
	/**
	 * width and height are parsed from the string form of their values and stay 0 when absent or
	 * not a whole number.
	 */
	private int width;
	private int height;
	private int score;
	private String content;
	private String pic;
	private boolean isfull;
	/**
	 * Filled either from the comma-separated allurl string or from allObj; when both keys are
	 * present allObj is read second and replaces the allurl result.
	 */
	private String[] urls;//多个链接
	/**
	 * Runs parallel to urls when both come from allObj, so ids[i] belongs to urls[i]; stays null
	 * when only allurl is given.
	 */
	private String[] ids;//多个图片id
	/**
	 * Filled only from the photo array, independently of urls and ids.
	 */
	private String[] photo;//多个图片id(新)
	private String title;
	private String imageUrl;
	private String allnames;//多个名字
	private String customer;
	private String refcode;
	private String maxsize;
	/**
	 * Set from the text of showlist, not from a JSON boolean read.
	 */
	private boolean showlist;
	private String rid;
	private String callback;
	private String objectName;
	private String objectid;
	private String userid;
	private String ownerid;
	private String id;
	private String mid;
	private String public_id;
	private String src;
	private String addDate;//添加时间
	private String confirm ;
	private String cancel ;
	private String type;
	private String tgid;
	private String params;
	private String money;
	private String position;

	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public boolean isShowlist() {
		return showlist;
	}

	public String getPublic_id() {
		return public_id;
	}
	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}

	
	public String getOwnerid() {
		return ownerid;
	}
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getCallback() {
		return callback;
	}
	public void setCllback(String callback) {
		this.callback = callback;
	}
	public int getHeight() {
		return height;
	}
	public int getWidth() {
		return width;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public boolean isIsfull() {
		return isfull;
	}
	public void setIsfull(boolean isfull) {
		this.isfull = isfull;
	}
	
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public NameObjectInfo(){}
	/**
	 * Each typed getter that cannot coerce a present value throws JSONException, which propagates
	 * and aborts the whole item, except in the width and height blocks, which catch their own
	 * errors. The full JSON, the name and the url are written to the verbose log.
	 */
	public NameObjectInfo(JSONObject jo) throws JSONException{//item数据json解析
		Log.v("TAG", "jo:"+jo.toString());
		if(jo.has("name")){
			 name = jo.getString("name");
			 Log.v("TAG", "name:"+name);
		}
		if(jo.has("url")){
			 url= jo.getString("url");
			 Log.v("TAG", "url:"+url);
		}
		if(jo.has("allurl")){//链接集合
			 // Splits on every comma: "a,b,c" gives three urls, "a,,b" keeps an empty middle
			 // entry, and String.split drops trailing empty strings, so "a,b," gives two.
			 urls= jo.getString("allurl").split(",");
		}
		if(jo.has("allObj")){
			// Each element must be an object holding both url and id; a missing key throws and
			// ends parsing of the whole item.
			JSONArray obj = jo.getJSONArray("allObj");
			urls = new String[obj.length()];
			ids = new String[obj.length()];
			for(int i = 0;i<obj.length();i++){
				JSONObject jobj = obj.getJSONObject(i);
				urls[i] = jobj.getString("url");
				ids[i] = jobj.getString("id");
			}
		}
		if(jo.has("photo")){
			JSONArray obj = jo.getJSONArray("photo");
			photo = new String[obj.length()];
			for(int i = 0;i<obj.length();i++){
				// Elements are stored by toString, so numbers as well as strings become text, e.g.
				// 123 becomes "123".
				photo[i] = obj.get(i).toString();
			}
		}
			
		if(jo.has("allnames")){
			 allnames= jo.getString("allnames");
		}
		if(jo.has("customer")){
			 customer= jo.getString("customer");
		}
		
		if(jo.has("confirm")){
			 confirm= jo.getString("confirm");
		}
		
		if(jo.has("cancel")){
			 cancel= jo.getString("cancel");
		}

		if(jo.has("params")){
			 params= jo.getString("params");
		}

		if(jo.has("score")){
			 score= jo.getInt("score");
		}

		if(jo.has("content")){
			 content= jo.getString("content");
		}

		if(jo.has("pic")){
			 pic= jo.getString("pic");
		}

		if(jo.has("isfull")){
			 isfull= jo.getBoolean("isfull");
		}
		
		if(jo.has("refcode")){
			 refcode= jo.getString("refcode");
		}
		
		if(jo.has("title")){
			 title= jo.getString("title");
		}
		
		if(jo.has("imageUrl")){
			 imageUrl= jo.getString("imageUrl");
		}
		
		if(jo.has("src")){
			 src= jo.getString("src");
		}
		
		// Two spellings are accepted; addDate is read after adddate, so when both exist the
		// addDate value is kept.
		if(jo.has("adddate")){
			 addDate= jo.getString("adddate");
		}
		
		if(jo.has("addDate")){//添加时间
			 addDate= jo.getString("addDate");
		}
		
		if(jo.has("id")){
			 id= jo.getString("id");
		}
		if(jo.has("ownerid")){
			 ownerid= jo.getString("ownerid");
		}
		
		if(jo.has("objectid")){
			 objectid= jo.getString("objectid");
		}
		
		if(jo.has("objectName")){
			 objectName= jo.getString("objectName");
		}
		if(jo.has("userid")){
			 userid= jo.getString("userid");
		}
		
		if(jo.has("type")){
			 type= jo.getString("type");
		}
		
		if(jo.has("rid")){
			 rid= jo.getString("rid");
		}
		
		if(jo.has("tgid")){
			tgid= jo.getString("tgid");
		}
		if(jo.has("callback")){
			 callback= jo.getString("callback");
		}
		if(jo.has("money")){
			 money= jo.getString("money");
		}
		
		if(jo.has("position")){
			 position= jo.getString("position");
		}
		if(jo.has("mid")){
			 mid= jo.getString("mid");
		}
		if(jo.has("public_id")){
			 public_id= jo.getString("public_id");
		}
		
		
		
		if(jo.has("maxsize")){
			 maxsize= jo.getString("maxsize");
		}
		if(jo.has("showlist")){
			 // Boolean.parseBoolean gives true only for "true" in any letter case; "1" or "yes"
			 // give false.
			 showlist= Boolean.parseBoolean(jo.getString("showlist"));
		}
		if(jo.has("silent")){
			 silent= jo.getBoolean("silent");
		}
		if(jo.has("alarm")){
			 alarm= jo.getString("alarm");
		}
		if(jo.has("width")){
			// Parsing the string form accepts both "320" and 320; a non-integer such as "12.5"
			// makes parseInt fail and sets 0, while a JSONException leaves the field at its
			// default and parsing continues.
			try {
				width = Integer.parseInt(jo.getString("width"));
			} catch (NumberFormatException e) {
				width = 0;
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(jo.has("height")){
			// Same rule as width: bad text gives 0 and the constructor goes on.
			try {
				height = Integer.parseInt(jo.getString("height"));
			} catch (NumberFormatException e) {
				height = 0;
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String[] getUrls() {
		return urls;
	}
	public void setUrls(String[] urls) {
		this.urls = urls;
	}
	public String[] getIds() {
		return ids;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getAllnames() {
		return allnames;
	}
	public void setAllnames(String allnames) {
		this.allnames = allnames;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMaxsize() {
		return maxsize;
	}
	
	public String getRefcode() {
		return refcode;
	}
	
	public String getConfirm() {
		return confirm;
	}
	public String getCancel() {
		return cancel;
	}
	
	public String getRid() {
		return rid;
	}
	
	public String getParams() {
		return params;
	}
	
	public String getMoney() {
		return money;
	}
	
	public boolean getSilent() {
		return silent;
	}
	
	public String getAlarm() {
		return alarm;
	}
	
	public String getCustomer() {
		return customer;
	}
	
	public String getTgid() {
		return tgid;
	}
	public void setTgid(String tgid) {
		this.tgid = tgid;
	}
	public String getPosition() {
		return position;
	}
	
	public String[] getPhoto() {
		return photo;
	}
	
	
}
