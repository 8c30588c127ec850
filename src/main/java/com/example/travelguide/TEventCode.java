/*
 * Constants that name the events: a screen pushes one with its parameters and checks getEventCode
 * against it in onEventRunEnd to tell its own results apart.
 */
package com.example.travelguide;

/**
 * Event codes of the app's runners (see TravelApplication.initDravaRia). They start at 1001 so they
 * never meet the framework's EventCode values.
 */
public class TEventCode {
	/**
	 * The values run without gaps from 1001 to 1047, so a new code takes 1048 and no two codes
	 * collide.
	 */
	public static final int Regist = 1001;
	public static final int Login = 1002;
	public static final int SELECT_DY = 1003;
	public static final int SELECT_JOb = 1004;
	public static final int Get_Areas = 1005;
	public static final int Get_Assest_Areas = 1006;
	public static final int Post_Runner = 1007;
	public static final int Get_share_msg = 1008;
	public static final int Update_personal_detial = 1009;
	public static final int Creat_Support = 1010;
	public static final int Creat_Commnet = 1011;
	public static final int Delete_Support = 1012;
	public static final int Delete_Commnet = 1013;
	public static final int Delete_Content = 1014;
	public static final int Update_Calendar = 1015;
	public static final int Get_Calendar = 1016;
	public static final int Selset_Guide = 1017;
	public static final int Update_Tour = 1018;
	public static final int Requset_Job = 1019;
	public static final int Requset_Confirm = 1020;
	public static final int Cancel_Applying = 1021;
	public static final int Request_Cancel = 1022;
	/**
	 * SendJobActivity pushes this with the job's tgid and the guide's rid; on failure it shows
	 * return index 0 as the message.
	 */
	public static final int Send_Job = 1023;
	public static final int Select_Notice = 1024;
	public static final int Select_Travel = 1025;
	public static final int Select_Guide_By_Type = 1026;
	/**
	 * SendJobActivity pushes this with 2, and its handler reads return index 0 as a JSON array of
	 * TourData.
	 */
	public static final int Select_Tour_By_Type = 1027;
	public static final int Set_Familia_Tour = 1028;
	public static final int Get_Familia_Tour = 1029;
	public static final int Notice_Red = 1030;
	public static final int Select_Comment = 1031;
	public static final int Creat_Job_Comment = 1032;
	public static final int Modify_Job_Comment = 1033;
	public static final int Friend_Comment = 1034;
	public static final int Select_Attention = 1035;
	public static final int Delete_Attention = 1036;
	public static final int Check_Attention = 1037;
	public static final int Attention = 1038;
	public static final int GET_PHONR_MSG = 1039;
	public static final int Change_Password = 1040;
	public static final int Delete_Tour = 1041;
	public static final int ORM_Country = 1042;
	public static final int ORM_Province = 1043;
	public static final int ORM_City = 1044;
	public static final int ORM_Area = 1045;
	// Pushed with no runner: a GPS fix broadcast to the listening screens.
	public static final int Location = 1046;
	public static final int Change_Phone = 1047;
}
