/*
 * Wraps ksoap2 calls to a SOAP service whose methods take one JSON string and return JSON text.
 * CallWebService builds a SOAP 1.1 request carrying the JSON in a "strParams" property, posts it,
 * and returns the response as a string; it blocks until the reply arrives. getServiceResponse
 * calls it against StaticBean.URL and turns the reply into messages on the caller's Handler.
 */
package com.mitevia.jzsq.webservice;

import android.os.Handler;
import android.view.View;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtil implements View.OnClickListener {

	@SuppressWarnings("unchecked")
	private static final String tag = WebServiceUtil.class.getSimpleName();

	//调用webService的方法，传入链接地址，命名空间，方法名，传递的参数。
	@SuppressWarnings("null")
	public static String CallWebService(String url, String namespace, String methodName, String params) throws Exception{
		
		LogUtil.e("----CallWebService-----"+ methodName +"      url="+url);
		SoapObject request = new SoapObject(namespace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
		request.addProperty("strParams", params);
		// Switches ksoap2 to the encoding style used by .NET web services.
		envelope.dotNet = true;  
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTranstation = new HttpTransportSE(url);
        LogUtil.e("----CallWebService-----method="+methodName);
        httpTranstation.call(namespace+methodName, envelope);
        Object object= envelope.getResponse();
        // A null response makes this throw a NullPointerException, which reaches the caller like
        // any transport error.
        String results = object.toString();
        LogUtil.e("----CallWebService-----result="+results);
		return results;
	}
	
	/**
	 * Result codes (IConstant): success sends Action, except Web_Request_Info (202) becomes
	 * Msg_Request_Info_Success (105) and Web_Submit_Data (201) becomes Msg_Submit_Success (100).
	 * IsRightUser "false" sends an empty Msg_Not_Bind_Client_Code (103). Any other failure, and any
	 * exception, sends Msg_Server_Error (107) with text. A null reply sends nothing.
	 */
	public static void getServiceResponse(String namespace, String methodName, String param,
			int Action, Handler mHandler) {
		try {
			LogUtil.w("----getServiceResponse-----"+ methodName);
			// Always posts to StaticBean.URL; only the namespace and method come from the caller.
			String replyText=CallWebService(StaticBean.URL,namespace,methodName,param);
			  LogUtil.w("----getServiceResponse-----"+ "replyText="+replyText);
			  if (replyText != null) {
				  // A reply that is not JSON throws here and is reported through the catch block
				  // as Msg_Server_Error.
				  JSONObject item = new JSONObject(replyText);
				  String success = item.optString("IsSuccess");
				  String error = item.optString("ErrorMessage");
				  if (success.equals("true")) {
					  if(Action == IConstant.Web_Request_Info){
						  mHandler.obtainMessage(IConstant.Msg_Request_Info_Success, replyText).sendToTarget();
					  }else if(Action == IConstant.Web_Submit_Data){
						  mHandler.obtainMessage(IConstant.Msg_Submit_Success, replyText).sendToTarget();
					  }else{
						  mHandler.obtainMessage(Action, replyText).sendToTarget();
					  }
				   }
				  else {
					   // Checked only when IsSuccess is not "true", so the IsRightUser field has
					   // no effect on successful replies.
					   if("false".equals(item.optString("IsRightUser"))){
						   mHandler.sendEmptyMessage(IConstant.Msg_Not_Bind_Client_Code);
					   }else{
						   mHandler.obtainMessage(IConstant.Msg_Server_Error, error).sendToTarget();
					   }
				   }
			  }
		 } catch (Exception e) {
			 	e.printStackTrace();
			 	LogUtil.w("----getServiceResponse-----"+ methodName + "网络通信异常：" + e.toString());
		 	    // The message text is fixed here, so the exception's details go only to the log.
		 	    mHandler.obtainMessage(IConstant.Msg_Server_Error, "网络通信异常").sendToTarget();
		}
	}

		/**
		 * Has an empty body, so clicks routed here do nothing.
		 */
		@Override
		public void onClick(View v) {
			
		}
		
}
