/*
 * Keeps the signed-in user's profile in a private SharedPreferences file named "travel_user", with
 * one key per field and a static getter/setter pair for each. Every setter opens its own editor
 * and calls commit(), so each write reaches disk synchronously on the calling thread before it
 * returns. setUser copies a whole User object field by field through those setters, and deleteUser
 * writes blank values back. The generic getString and getLong read any key with the same fallbacks
 * the typed getters use. A getter for a key that was never written returns 0 or "" unless noted
 * otherwise.
 */
package com.example.travelguide.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.travelguide.TravelApplication;
import com.example.travelguide.model.User;

public class UserUtil {
    /**
     * Fetched once, when the class is first loaded, so TravelApplication.getApplication() must
     * already return the application by the time any member here is first used; every method
     * shares this one instance.
     */
    static SharedPreferences sharedPreferences = TravelApplication.getApplication().getSharedPreferences("travel_user", Context.MODE_PRIVATE);
    public final static String USERID = "user_id";//主键ID
    public final static String NAME = "name";//用户名
    public final static String PASSWAED = "passward";//密码
    public final static String PHONE = "phone";//手机号码
    public final static String IDENTITY = "identity";//身份证号
    public final static String AREA = "area";//区号
    public final static String LAST_LOGIN = "last_login";//最后登录时间
    public final static String CREATE_TIME = "create_time";//创建时间
    public final static String LAST_IP = "last_ip";//最后登录ip地址
    public final static String SESSIONID = "session_id";//登录sessionId
    public final static String SUMMARY = "summary";//个人简介
    public final static String SEX = "sex";//用户性别
    public final static String MONEY = "money";//账户余额
    public final static String REVIEW = "review";//是否审核
    public final static String BIRTHDAY = "birthday";//用户生日
    public final static String HEAD = "head";//用户头像路径
    public final static String FIXED_PHONE = "fixed_phone";//固定电话
    public final static String FULL_AREA = "full_area";//用户地址
    public final static String ROLE_FLAG = "role_flag";//用户正在使用的角色
    public final static String STAR = "star";//星星评分
    public final static String TOUR_COUNT = "tour_count";//总共完成的订单


    /**
     * Returns 0 until an id is stored, and 0 is also the value deleteUser writes back.
     */
    public static long getUser_id() {
        return sharedPreferences.getLong(USERID, 0);
    }

    /**
     * commit() reports whether the write succeeded; that result is dropped here and in every other
     * setter.
     */
    public static void setUser_id(long user_id) {
        sharedPreferences.edit().putLong(USERID,user_id).commit();
    }

    public static String getName() {
        return sharedPreferences.getString(NAME,"");
    }

    public static void setName(String name) {
        sharedPreferences.edit().putString(NAME,name).commit();
    }
    public static String getPassward() {
        return sharedPreferences.getString(PASSWAED,"");
    }

    public static void setPassward(String passward) {
        sharedPreferences.edit().putString(PASSWAED,passward).commit();
    }
    public static String getPhone() {
        return sharedPreferences.getString(PHONE,"");
    }

    public static void setPhone(String phone) {
        sharedPreferences.edit().putString(PHONE,phone).commit();
    }
    public static String getIdentity() {
        return sharedPreferences.getString(IDENTITY,"");
    }

    public static void setIdentity(String identity) {
        sharedPreferences.edit().putString(IDENTITY,identity).commit();
    }
    public static String getSession_id() {
        return sharedPreferences.getString(SESSIONID,"");
    }

    public static void setSession_id(String session_id) {
        sharedPreferences.edit().putString(SESSIONID,session_id).commit();
    }
    /**
     * Falls back to 1, not 0, when no role has been stored yet.
     */
    public static int getRole_flag() {
        return sharedPreferences.getInt(ROLE_FLAG,1);
    }

    public static void setRole_flag(int role_flag) {
        sharedPreferences.edit().putInt(ROLE_FLAG,role_flag).commit();
    }
    /**
     * Also falls back to 1 when unset.
     */
    public static int getStar() {
        return sharedPreferences.getInt(STAR,1);
    }

    public static void setStar(int star) {
        sharedPreferences.edit().putInt(STAR,star).commit();
    }
    public static String getLast_ip() {
        return sharedPreferences.getString(LAST_IP,"");
    }

    public static void setLast_ip(String last_ip) {
        sharedPreferences.edit().putString(LAST_IP,last_ip).commit();
    }
    public static String getSummary() {
        return sharedPreferences.getString(SUMMARY,"");
    }

    public static void setSummary(String summary) {
        sharedPreferences.edit().putString(SUMMARY,summary).commit();
    }
    public static String getHead() {
        return sharedPreferences.getString(HEAD,"");
    }

    public static void setHead(String head) {
        sharedPreferences.edit().putString(HEAD,head).commit();
    }
    public static long getBirthday() {
        return sharedPreferences.getLong(BIRTHDAY, 0);
    }

    public static void setBirthday(long birthday) {
        sharedPreferences.edit().putLong(BIRTHDAY,birthday).commit();
    }
    public static long getTour_count() {
        return sharedPreferences.getLong(TOUR_COUNT, 0);
    }

    public static void setTour_count(long tour_count) {
        sharedPreferences.edit().putLong(TOUR_COUNT,tour_count).commit();
    }
    public static long getLast_login() {
        return sharedPreferences.getLong(LAST_LOGIN, 0);
    }

    public static void setLast_login(long last_login) {
        sharedPreferences.edit().putLong(LAST_LOGIN,last_login).commit();
    }
    public static long getCreate_time() {
        return sharedPreferences.getLong(CREATE_TIME, 0);
    }

    public static void setCreate_time(long create_time) {
        sharedPreferences.edit().putLong(CREATE_TIME,create_time).commit();
    }

    /**
     * Stored as an int, so the balance kept here is a whole number; an unset balance reads 0.
     */
    public static int getMoney() {
        return sharedPreferences.getInt(MONEY,0);
    }

    public static void setMoney(int money) {
        sharedPreferences.edit().putInt(MONEY,money).commit();
    }

    public static int getSex() {
        return sharedPreferences.getInt(SEX,0);
    }

    public static void setSex(int sex) {
        sharedPreferences.edit().putInt(SEX,sex).commit();
    }
    public static int getReview() {
        return sharedPreferences.getInt(REVIEW,0);
    }

    public static void setReview(int review) {
        sharedPreferences.edit().putInt(REVIEW,review).commit();
    }
    /**
     * Reads any key with the "" fallback; SharedPreferences throws ClassCastException if that key
     * holds a non-string, e.g. USERID, which is stored with putLong.
     */
    public static String getString(String key) {
        return sharedPreferences.getString(key, "");
    }
    /**
     * Same as getString but for longs; keys written with putLong such as AREA, BIRTHDAY or
     * LAST_LOGIN fit here, while an int key such as MONEY would throw ClassCastException.
     */
    public static long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }
    /**
     * The area code is kept as a long under AREA, apart from the string address kept under
     * FULL_AREA.
     */
    public static void setArea(long area) {
        sharedPreferences.edit().putLong(AREA,area).commit();
    }
    public static long getArea() {
        return sharedPreferences.getLong(AREA, 0);
    }
    public static void setFull_area(String full_area) {
        sharedPreferences.edit().putString(FULL_AREA,full_area).commit();
    }
    public static String getFull_area() {
        return sharedPreferences.getString(FULL_AREA,"");
    }
    public static void setFixed_Phone(long fixed_phone) {
        sharedPreferences.edit().putLong(FIXED_PHONE,fixed_phone).commit();
    }
    public static long getfFixed_Phone() {
        return sharedPreferences.getLong(FIXED_PHONE, 0);
    }
    /**
     * Writes 21 fields in the order listed, each as its own synchronous commit, so another thread
     * reading mid-way can see a mix of old and new values. The user argument must be non-null. A
     * null String from User goes to putString, which treats null as removing the key, so the
     * matching getter then returns "".
     */
    public static void setUser(User user){
        setUser_id(user.getRid());
        setName(user.getName());
        setPassward(user.getPassward());
        setPhone(user.getPhone());
        setIdentity(user.getIdentity());
        setLast_login(user.getLast_login());
        setCreate_time(user.getCreate_time());
        setLast_ip(user.getLast_ip());
        setSession_id(user.getSession_id());
        setSummary(user.getSummary());
        setSex(user.getSex());
        setMoney(user.getMoney());
        setReview(user.getReview());
        setArea(user.getArea());
        setBirthday(user.getBirthday());
        setHead(user.getHead());
        setFull_area(user.getFull_area());
        setFixed_Phone(user.getFixed_phone());
        setRole_flag(user.getRole_flag());
        setStar(user.getStar());
        setTour_count(user.getTour_count());
    }
    /**
     * Resets 16 fields: ids, times, area, fixed phone and money to 0, strings to "", and sex to 1.
     * Phone, session id, role flag, star and tour count are not written here and keep whatever
     * setUser last stored.
     */
    public static void deleteUser(){
        setUser_id(0);
        setName("");
        setPassward("");
        setIdentity("");
        setLast_login(0);
        setCreate_time(0);
        setLast_ip("");
        setSummary("");
        setMoney(0);
        setSex(1);
        setReview(0);
        setArea(0);
        setBirthday(0);
        setHead("");
        setFixed_Phone(0);
        setFull_area("");
    }
}
