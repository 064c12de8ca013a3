/*
 * Constants shared across the app: keys for extras and other named values, names used with
 * receivers, Handler message codes, web request kinds, activity request codes, and fixed codes for
 * payment types, evaluation types, survey question types and car locking. The numeric groups sit
 * in separate ranges: 99 to 111 for messages, 200s for web requests, 300s for request codes and
 * 400s for evaluation types, so codes from different groups don't collide.
 */
package com.mitevia.jzsq.util;

public interface IConstant
{
	public static final String String_Service_Protocol = "service_protocol";
	public static final String String_Responsible_Article = "responsible_artical";
	public static final String String_Discount = "discount";
	public static final String String_Goods_Category = "goods_category";
	public static final String String_Around_Seller = "around_seller";
	public static final String String_Goods_Order = "goods_order";
	public static final String String_Load_Type = "loadType";
	/**
	 * Messages shown to the user: no network connection, a network communication error, and a
	 * prefix for when the current client number has nothing of something.
	 */
	public static final String String_Not_Connect_Network = "没有连接网络";
	public static final String String_Network_Communicate_Error = "网络通信错误";
	public static final String String_Current_ClientCode_Has_No = "抱歉，当前客户号没有";
	
	
	/**
	 * The stored strings don't match the constant names in spelling, so code that reads these keys
	 * has to use the constants rather than retyping the names.
	 */
	public static final String From_Which_Activity = "FormWhichAcivity";
	public static final String Is_Form_MyAcivitySignupActivity = "isFromMySignupActivity";
	
	public static final String EvaluateType = "EvaluateType";
	/**
	 * Complaint is 401 and service application is 402.
	 */
	public static final int EvaluateType_Compaint = 401;
	public static final int EvaluateType_Service_Apply = 402;
	
	public static final String EvaluateOption = "evaluate_option";
	
	public static final String intend_cmd = "intend_cmd";
	public static final String cmd_start_ble = "cmd_start_ble";
	
	
	/**
	 * Survey question types: 1 for category, 2 for score, 3 for short answer.
	 */
	public static final int ResearchTypeId_Category = 1;
	public static final int ResearchTypeId_Score = 2;
	public static final int ResearchTypeId_ShortAnswer = 3;
	
	
	/**
	 * Every Receiver_ value is a different string, so each one names a separate event.
	 */
	public static final String Receiver_Request_Community_Info = "request_community_info";
	public static final String Receiver_Request_Community_Info_Failed = "request_community_info_failed";
	public static final String Receiver_Property_Company_Id_Changed = "property_company_id_changed";
	public static final String Receiver_Change_Default_Community = "change_default_community";
	public static final String Receiver_Get_Owner_Info_Success = "get_owner_info_success";
	public static final String Receiver_Service_Type_Changed = "service_type_changed";
	public static final String Receiver_Change_Ad_Picture = "change_ad_picture";
	public static final String Receiver_Exit_Login = "exit_login";
	public static final String Receiver_Login_Success = "login_success";
	public static final String Receiver_HuJiaoWuYe = "hujiaowuye";
	public static final String Receiver_Switch_Tab_ZhouBian = "tab_zhoubian";
	public static final String Receiver_Switch_Tab_WoDe = "tab_wode";
	public static final String Receiver_Pay_Success = "pay_success";
	public static final String Receiver_Not_Bind_Client_Code = "receiver_not_bind_client_code";
	public static final String Receiver_Login_Not_Bind_Client_Code = "login_not_bind_client_code";
	public static final String Receiver_Finish_Bind_Client_Code = "finishbind";
	public static final String Receiver_Finish_Change_Client_Code = "finishchange";
	
	
	public static final int PayType_CarNum = 1;
	public static final int PayType_TemporaryCard = 2;
	
	
	/**
	 * Message codes run from 99 to 111, and 104 is not assigned.
	 */
	public static final int Msg_Submit_Success = 100;
	public static final int Msg_Post = 99;
	public static final int Msg_Not_Bind_Client_Code = 103;
	public static final int Msg_Refresh_Signup_Remain_Time = 102;
	public static final int Msg_Request_Info_Success = 105;
	public static final int Msg_Update_RoomList_Info = 106;
	public static final int Msg_Server_Error = 107;
	public static final int Msg_Connection_Timeout = 108;
	public static final int Msg_Close_Progress_Dialog = 109;
	public static final int Msg_Get_Order_Info_Success = 110;
	public static final int Msg_Submit_Alipay = 111;
	
	
	/**
	 * 202 is for requesting info and 201 for submitting data.
	 */
	public static final int Web_Request_Info = 202;
	public static final int Web_Submit_Data = 201;
	
	
	/**
	 * Request codes run from 301 to 307 with no gaps, and each must stay distinct so results can
	 * be told apart when they come back.
	 */
	public static final int RequestCode_Signup_Number = 301;
	public static final int RequestCode_Goods_Search_Condition = 302;
	public static final int RequestCode_Edit_Deal = 303;
	public static final int RequestCode_GoToPay = 304;
	public static final int RequestCode_Service_Evaluate = 305;
	public static final int RequestCode_Rebind_MobileNumber = 306;
	public static final int RequestCode_Lock_Unlock_Car = 307;
	
	public static final String Union_Pay_Mode = "00";
	
	public static final int Pic_Quality_Thumbnail = 60;
	
	/**
	 * Lock is 0 and unlock is 1.
	 */
	public static final int LockOrUnlockCar_Lock = 0;
	public static final int LockOrUnlockCar_Unlock = 1;
}
