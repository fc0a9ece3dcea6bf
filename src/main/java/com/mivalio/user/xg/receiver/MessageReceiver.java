/*
 * Handles callbacks from the Tencent XG push SDK. A shown notification or a pass-through text
 * message has its custom JSON content parsed into XGpushModel, is stored through
 * NotificationService with the current time, and is announced with the UPDATE_LISTVIEW broadcast.
 * A tapped notification opens MainActivity, and a successful registration stores the new token and
 * may start a bind request that retries until the server answers OK. Tag and unregister results
 * are only logged.
 */
package com.mivalio.user.xg.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mivalio.user.MainActivity;
import com.mivalio.user.model.InputBaseModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.model.ResultType;
import com.mivalio.user.model.XGpushModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.xg.common.NotificationService;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

@SuppressLint("HandlerLeak") 
public class MessageReceiver extends XGPushBaseReceiver {
	
	public static final String LogTag = "worker";
	
	/**
	 * One Intent object is reused for every broadcast and carries no extras, so a receiver gets
	 * only the signal, not the message.
	 */
	private final Intent intent = new Intent("com.mivalio.user.activity.UPDATE_LISTVIEW");
	
	private final ConnectServer connectServer = ConnectServer.getInstance();
	
	/**
	 * No-argument Handler, tied to the Looper of the thread that builds this receiver; it runs the
	 * first bind attempt and every retry.
	 */
	private final Handler runHandler = new Handler();
	
	/**
	 * The pending bind job; each qualifying registration replaces it, and BandTokenHandler reposts
	 * whatever is stored here.
	 */
	private bandTokenRunnable runnable;
	
	public static final String T = "t";

	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) {
		
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
	    XGNotification notific = new XGNotification();
		// When JsonToT returns null the message is neither saved nor broadcast.
		XGpushModel data = MapperUtil.JsonToT(null, notifiShowedRlt.getCustomContent(), XGpushModel.class);
		if (data == null) {
			return;
		}
	    notific.setType(data.type);
	    notific.setContent(data.content);
	    notific.setTime(System.currentTimeMillis());
	    // save returns only after the insert, so the row is already in the table when the
	    // broadcast below goes out.
	    NotificationService.getInstance(context).save(notific);
		
		ConnectServer.Print(notific.toString());
		
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		
		if (context == null) {
			return;
		}

		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		
		if (context == null) {
			return;
		}
		
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		
		Log.d(LogTag, text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
		if (context == null) {
			return;
		}
		
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		
	    Log.d(LogTag, text);
	}
	
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		
		if (context == null || message == null) {
			return;
		}
		
		// Only the clicked action type opens the app; any other action type does nothing.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			
			Intent aIntent = new Intent();

			// A receiver context has no task of its own, so NEW_TASK is always added.
			aIntent.addFlags("true".equals(MainActivity.IsActivi) ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED : Intent.FLAG_ACTIVITY_NEW_TASK);

			aIntent.setClass(context, MainActivity.class);

		    context.startActivity(aIntent);
			
		}
	}
	
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		
		if (context == null || message == null) {
			return;
		}
		
		LoginManager loginManager = LoginManager.getInstance(context);

		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			
			String token = message.getToken();
			
			// This reads the token stored before this registration, since setToken runs only
			// afterwards; when it equals this fixed value and a user is logged in, the new token
			// is bound to that user after 100 ms.
			if("1111111111111111111111111111111111111111".equals(loginManager.getToken()) && loginManager.isLogin()){
				runnable = new bandTokenRunnable();
				runnable.user_id = loginManager.getUserId();
				runnable.token = token;
				runHandler.postDelayed(runnable, 100);
			}
			
			loginManager.setToken(token);
			
			ConnectServer.Print("注册成功:" + token);
		} else {
		    ConnectServer.Print("注册失败，错误码：" + errorCode);
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message){
		
	    XGNotification notific = new XGNotification();
		// Same save-and-broadcast path as onNotifactionShowedResult, for pass-through messages.
		XGpushModel data = MapperUtil.JsonToT(null, message.getCustomContent(), XGpushModel.class);
		if (data == null) {
			return;
		}
	    notific.setType(data.type);
	    notific.setContent(data.content);
	    notific.setTime(System.currentTimeMillis());
	    NotificationService.getInstance(context).save(notific);
		
	    ConnectServer.Print("透传="+ notific.toString());
		context.sendBroadcast(intent);
	}
	
	/* binds the push token to the user on the server */
	class bandTokenRunnable implements Runnable{
		public String token;
		
		public String user_id;
		
		@Override
		public void run() {
			BandToken(user_id, token);
		}
    }
	
	/**
	 * Retries the same runnable every 30 s (1000 * 30 ms) while the server gives no reply or an rs
	 * other than OK. There is no retry limit, and only an rs of OK stops it.
	 */
	private final Handler BandTokenHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg == null || msg.obj == null){
				runHandler.postDelayed(runnable, 1000 * 30);
			}else{
				// msg.obj is read as reply text and parsed into OutputBaseModel, whose rs is
				// compared with ResultType.OK.
				OutputBaseModel ob = MapperUtil.JsonToT(null, msg.obj.toString(), OutputBaseModel.class); 
				if(ob == null || !ResultType.OK.equals(ob.rs)){
					runHandler.postDelayed(runnable, 1000 * 30);
				}
			}
		}
	};
	
	public void BandToken(String user_id, String token){
		// Builds the path by joining user id and token, with an InputBaseModel of all-null fields;
		// connectPost gets BandTokenHandler and the tag "BandTokenHandler" for the result.
		connectServer.connectPost(BandTokenHandler, "/extoken/g/" + user_id + "/" + token ,"BandTokenHandler",new InputBaseModel(null, null, null, null));
	}
	
}
