/*
 * Handles push callbacks from the GCM library for this app. Registration and unregistration post
 * the registration ID, with app and device details, to a server URL built from string resources,
 * and a non-empty reply records the server-side state through GCMRegistrar. An incoming message
 * passes two opt-in checks and then goes to generateNotification. That method reads the payload
 * extras and either sends a health-check report on a background thread, or builds a status-bar
 * notification and/or a popup activity. It then optionally sends feedback and keeps the CPU awake
 * for 15 seconds.
 */
package com.quasatia.gif.maker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.sylemex.makegif.task.SendPostTask;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.sylemex.module.gcm.CommonUtilities;
import com.sylemex.module.gcm.NotiPopup;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * GCM 푸쉬를 수신 처리
 */
public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "###" + GCMIntentService.class.getSimpleName() + "###";
	
	/**
	 * Request codes passed to sendGCMRegId; they pick the server path and decide which
	 * registered-on-server value its reply callback stores.
	 */
	private static final int GCM_TYPE_REG = 100;
	private static final int GCM_TYPE_UN_REG = 101;

	public GCMIntentService() {
		super("");
	}

	/**
	 * GCM 등록 후 Registration ID 를 서버로 전송
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtil.i(TAG, "Device registered: regId = " + registrationId);
		sendGCMRegId(registrationId, GCM_TYPE_REG);
	}

	/**
	 * GCM 삭제처리
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtil.i(TAG, getString(R.string.gcm_unregistered));
		// The unregister is reported to the server only if an earlier registration reply set the
		// registered-on-server flag; otherwise nothing is sent.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			sendGCMRegId(registrationId, GCM_TYPE_UN_REG);
		} else {
			LOG.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * GCM 수신 받는 부분
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = getString(R.string.gcm_message);
		CommonUtil.i(TAG, message);
		// Two gates must both pass: the resource flag must equal "y" in any letter case, and the
		// user's stored push preference must be true.
		if ((getString(R.string.gcm_use)).equalsIgnoreCase("y")) {
			// 환경설정에서 푸쉬 사용이면 처리.
		    boolean isEventPush = (Boolean) CommonUtil.getMakeGifPreferences(context, 101, "make_gif_use_push");
			if (isEventPush) {
				generateNotification(context, intent, message);
			}
		}
	}

	/**
	 * Deleted-message notices are only logged; nothing is fetched or shown.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		LOG.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		LOG.i(TAG, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		LOG.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		LOG.i(TAG, "Received recoverable error: " + errorId);
		LOG.i(TAG, getString(R.string.gcm_recoverable_error, errorId));
		// The superclass result is returned unchanged, so the library's own rule decides whether
		// registration is retried.
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Any type other than GCM_TYPE_REG takes the unregister path. The request runs asynchronously,
	 * so the registered-on-server flag changes only later, in RecvData.
	 */
	private void sendGCMRegId(String regId, final int type) {
		String gcmRegServerUrl;
		
		if (type == GCM_TYPE_REG) {
			gcmRegServerUrl = new StringBuilder(getString(R.string.gcm_thirdparty_server)).append(getString(R.string.gcm_reg_url)).toString();
		} else {
			gcmRegServerUrl = new StringBuilder(getString(R.string.gcm_thirdparty_server)).append(getString(R.string.gcm_unreg_url)).toString();	
		}
		
		// Sent as form pairs: registration ID, sender ID, app name, package name, version code and
		// a device ID from CommonUtil.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reg_id", regId));
		params.add(new BasicNameValuePair("sender_id", getString(R.string.gcm_sender_id)));
		params.add(new BasicNameValuePair("program_name", getString(R.string.app_name)));
		params.add(new BasicNameValuePair("package_name", this.getPackageName()));
		params.add(new BasicNameValuePair("version", String.valueOf(CommonUtil.getAppVersionCode(getApplicationContext()))));
		params.add(new BasicNameValuePair("uuid", CommonUtil.getUniqueID(getApplicationContext())));
		
		SendPostTask sendPost = new SendPostTask(null) {
			@Override
			public void RecvData(String result) {
				LOG.d(TAG, "[POST_GCM_ID] : result = " + result);
				// A null or empty reply counts as failure and leaves the registered-on-server flag
				// as it was.
				if (result == null || result.equals("")) {
					return;
				}
				
				String message;
				
				if (type == GCM_TYPE_REG) {
					// This flag is what onUnregistered checks before reporting an unregister to
					// the server.
					GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
					message = getString(R.string.server_registered);
				} else {
					GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
					message = getString(R.string.server_unregistered);
				}
				
				LOG.i(TAG, "[POST_GCM_ID] : " + message);
			}
		};
		
		// From Honeycomb on, the task runs on the shared thread pool instead of the default
		// executor. The older branch also passes a third "post" argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			sendPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gcmRegServerUrl, params);
		} else {
			sendPost.execute(gcmRegServerUrl, params, "post");
		}
	}

	/**
	 * Builds the user-visible result of one push message from the intent extras; every step before
	 * showing the notification can end the method early with nothing displayed.
	 */
	private static void generateNotification(final Context context, Intent intent, String message) {
		
		// Final copy so the background threads below can use the context.
		final Context ctx = context;							// 컨텍스트
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);							// 노티바

		String msgtype = "";
		String notitype = "";
		String appdata = "";
		String title = "";
		String msg = "";
		String notimsg = "";
		boolean isSound = false;
		boolean isVib = false;
		boolean isLive = false;
		String icontype = "";
		final String feedkey;	// 피드백 키
		final String feedno;	// 피드백 번호
		final String etc_code1;	// 추가코드1
		final String etc_code2;
		final String etc_code3;
		final String etc_code4;
		final String etc_code5;
		boolean isHeathy = false; // 서버 헬스 체크 유무
		
		// A message without extras is dropped silently.
		if (intent == null || intent.getExtras() == null) return;
		
		msgtype = intent.getExtras().getString("msgType");
		notitype = intent.getExtras().getString("notiType");
		appdata = intent.getExtras().getString("appdata");
		title = intent.getExtras().getString("title");
		msg = intent.getExtras().getString("msg");
		notimsg = intent.getExtras().getString("notimsg");
		
		
		icontype = intent.getExtras().getString("iconType");
		feedkey = intent.getExtras().getString("feedkey");	// 피드백 키
		feedno = intent.getExtras().getString("feedno");	// 피드백 번호
		etc_code1 = intent.getExtras().getString("etc_code1");	// 추가코드1
		etc_code2 = intent.getExtras().getString("etc_code2");
		etc_code3 = intent.getExtras().getString("etc_code3");
		etc_code4 = intent.getExtras().getString("etc_code4");
		etc_code5 = intent.getExtras().getString("etc_code5");
		
		// Only the exact string "true" enables the health path; a missing or other value keeps the
		// normal notification path.
		String temp = intent.getExtras().getString("healthy");
		if("true".equals(temp)){
			isHeathy = true;
		}
		
		LOG.w(TAG, "메세지 타입 : " + msgtype);
		LOG.w(TAG, "아이콘 타입 : " + icontype);
		LOG.w(TAG, "알림 타입 : " + notitype);
		LOG.w(TAG, "추가데이터 : " + appdata);
		LOG.w(TAG, "받은 제목 : " + title);
		LOG.w(TAG, "받은 메세지 : " + msg);
		LOG.w(TAG, "받은 상태바 메세지 : " + notimsg);
		LOG.w(TAG, "소리알림 : " + isSound);
		LOG.w(TAG, "진동알림 : " + isVib);
		LOG.w(TAG, "라이브 체크 : " + isLive);
		LOG.w(TAG, "피드백 키 : " + feedkey);
		LOG.w(TAG, "피드백 번호 : " + feedno);
		LOG.w(TAG, "헬스체크 : " + isHeathy);
		
		// Health-check messages show no notification and skip feedback and the wake lock. The
		// catch covers only creating and starting the thread; errors inside run are not caught
		// here.
		if(isHeathy){
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonUtilities.HealthCheck(ctx, feedkey, feedno, etc_code1, etc_code2,etc_code3, etc_code4, etc_code5);
	                    LOG.i(TAG, "health state sended");
					}
				}).start();
				
			} catch (Exception e) {
				LOG.printStackTrace(e);
				LOG.e(TAG, "health check error");
			}
		}else{
			// msgtype과 나머지 필요한 데이터가 없을 경우
			if (msgtype == null || notitype == null || title == null || msg == null || notimsg == null) {
				CommonUtil.e(TAG, "null 데이터");
				return;
			}

			// 진동/소리 알림 여부 설정
			temp = intent.getExtras().getString("ring");
			// Sound, vibrate and live are parsed only on this path, so the earlier log lines
			// always print their initial false values.
			if ("true".equals(temp)) isSound = true;
			temp = intent.getExtras().getString("vibrate");
			if ("true".equals(temp)) {isVib = true;}
			// 라이브 체크 여부 설정
			temp = intent.getExtras().getString("live");
			if ("true".equals(temp)) {isLive = true;}
			
			PendingIntent contentIntent;
			if (msgtype.equals("noti")) {
				contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
						, PendingIntent.FLAG_UPDATE_CURRENT);
			}else if (msgtype.equals("link")){
	            String webUrl = "http://" + appdata;
	            contentIntent = PendingIntent.getActivity(context, 0
	            		, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
	            		, PendingIntent.FLAG_UPDATE_CURRENT);
			}else if (msgtype.equals("update")){
				String marketUrl = "market://details?id=" + appdata;
	            contentIntent = PendingIntent.getActivity(context, 0
	            		, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
	            		, PendingIntent.FLAG_UPDATE_CURRENT);	
			}else{
				CommonUtil.e(TAG, "빠짐");
				return;
			}
			
			Notification notification = null;
			// A missing or empty iconType gets the plain icon.
			if("link".equals(icontype)){
				notification = new Notification(R.drawable.linkicon, notimsg, System.currentTimeMillis());
			}else if("market".equals(icontype)){
				notification = new Notification(R.drawable.marketicon, notimsg, System.currentTimeMillis());
			}else{
				notification = new Notification(R.drawable.icon, notimsg, System.currentTimeMillis());	
			}

			// If neither flag is set, defaults stays 0 and the notification is silent.
			if(isSound && isVib){
				notification.defaults = android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE;
			}else if(isSound && !isVib){
				notification.defaults = android.app.Notification.DEFAULT_SOUND;
			}else if(!isSound && isVib){
				notification.defaults = android.app.Notification.DEFAULT_VIBRATE;
			}

			notification.setLatestEventInfo(context, title, msg, contentIntent);
			// Tapping the notification removes it from the status bar.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			if(notitype.equals("sbarOnly")){
				// 상태바 노티
				CommonUtil.i(TAG, "sbarOnly 들어옴");
				// The ID comes from a string resource parsed as an integer and is the same for
				// every message, so each new status-bar notification replaces the previous one.
				int noti_id = Integer.valueOf(context.getString(R.string.gcm_noti_id));
				notificationManager.notify(noti_id, notification);
			}else if(notitype.equals("popupOnly")){
				// The popup gets the payload under different key names: appdata becomes appData,
				// title becomes notiTitle, msg becomes notiMessage and notimsg becomes
				// notiMessageDetail. It is launched at once through a one-shot PendingIntent, and
				// a cancelled send is ignored.
				CommonUtil.i(TAG, "popupOnly 들어옴");
				Bundle bun = new Bundle();
				bun.putString("msgType", msgtype);
				bun.putString("iconType", icontype);
				bun.putString("appData", appdata);
				bun.putString("notiTitle", title);
				bun.putString("notiMessage", msg);
				bun.putString("notiMessageDetail", notimsg);
				
				Intent popupIntent = new Intent(context.getApplicationContext(), NotiPopup.class);
				popupIntent.putExtras(bun);
				popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent intent2 = PendingIntent.getActivity(context.getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);

				// 팝업 노티
				try {
					intent2.send();
				} catch (PendingIntent.CanceledException e) {

				}
			}else if(notitype.equals("both")){
				// Same as sbarOnly followed by popupOnly. Any other notiType shows nothing but
				// still goes on to feedback and the wake lock.
				CommonUtil.i(TAG, "both 들어옴");
				int noti_id = Integer.valueOf(context.getString(R.string.gcm_noti_id));
				notificationManager.notify(noti_id, notification);

				Bundle bun = new Bundle();
				bun.putString("msgType", msgtype);
				bun.putString("iconType", icontype);
				bun.putString("appData", appdata);
				bun.putString("notiTitle", title);
				bun.putString("notiMessage", msg);
				bun.putString("notiMessageDetail", notimsg);

				Intent popupIntent = new Intent(context.getApplicationContext(), NotiPopup.class);
				popupIntent.putExtras(bun);
				popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent intent2 = PendingIntent.getActivity(context.getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);

				// 팝업 노티
				try {
					intent2.send();
				} catch (Exception  e) {
					CommonUtil.i(TAG, "exception");
				}
			}
			
			// Live feedback runs on its own thread with the same keys and extra codes as the
			// health check. It starts after the notification calls have been made and does not
			// wait for them.
			if(isLive){
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonUtilities.FeedBack(ctx, feedkey, feedno, etc_code1, etc_code2,etc_code3, etc_code4, etc_code5);
					}
				}).start();
			}
	
			// 일정시간 동안 CPU 사용하게 하자
			final PowerManager.WakeLock lock = CommonUtilities.getPowerManager(context);
			// The lock is acquired right away and released only by the timer task below, 15000 ms
			// (15 seconds) later on the Timer's thread.
			lock.acquire();
	
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
	
				@Override
				public void run() {
					lock.release();
				}
			};
			timer.schedule(task, 15000);
			
		}
	}
}
