package com.sylemex.module.popup.uni;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;

import java.util.ArrayList;

import org.json.JSONObject;
import com.sylemex.module.popup.R;
import com.sylemex.makegif.util.LOG;

/**
 * <pre>
 * 1. 설명 : 팝업 모듈
 * 2. 패키지명 : com.sylemex.module.popup.uni
 * 3. 클래스명 : CyPopup.java
 * </pre>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CyPopup {
	private ChkPopup chkPopupTask = null;
	private boolean bAvailable = false;
	/**
	 * These fields are static, so a newer CyPopup overwrites them. Each instance keeps its own
	 * context and market values in the private fields below.
	 */
	public static String popupUrl;
	public static String market;
	public static String marketAppCode;
	private ProgressDialog loadingDialog = null;
	PopupData popupData = null;
	public static Context context = null;
	private CyPopupListener listener;
	private Context popupContext = null;
	private String popupMarket;
	private String popupMarketAppCode;
	
	public CyPopup(Context context, String param, String market, String marketAppCode, boolean progress) {
		
		this.context = context;
		this.popupUrl = param;
		this.market = market;
		this.marketAppCode = marketAppCode;
		
		// 팝업 요청 정보 취득 처리
		if( context == null ) { //context 정보가 없으면 넘어감.
			bAvailable = false;
			return;
		}
		
		if( CommonUtil.isNetworkCheck(context) == false ) { //네트워크 안됨
			bAvailable = false;
			return;
		}
		
		if(param == null || "".equals(param)) { //Url 정보 없으면 동기화 요청 안함.
			bAvailable = false;
			return;
		}
		
		if(market == null || "".equals(market)) { //Market 정보 없으면 동기화 요청 안함.
			bAvailable = false;
			return;
		}
		
		if( marketAppCode == null || marketAppCode.equals("") ) {
			bAvailable = false;
			return;
		}
		
		// The dialog is created before the task starts, so onPreExecute can show it.
		if( progress ) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage( context.getString(R.string.cypopup_progress_msg) );
		}
		
		popupContext = context;
		popupMarket = market;
		popupMarketAppCode = marketAppCode;
		chkPopupTask =  null;
		chkPopupTask =  new ChkPopup(context, param, market) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				if( progress ) loadingDialog.show();
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				// The super call parses the result and runs RecvSuccess/RecvError, which may open
				// start popups, before the progress dialog is dismissed below.
				super.onPostExecute(result);
				
				if( progress && loadingDialog != null ) {
					if( loadingDialog.isShowing() == true ) { //화면에 Progress가 출력되고 있으면 닫음
						try { loadingDialog.dismiss(); } catch( IllegalArgumentException e ) { } //액티비티가 이미 종료되어 창이 없는 경우
						loadingDialog = null;
					}
				}
			}  

			@Override
			public void RecvErrorPopupData() {
				bAvailable = false;
			}

			@Override
			public void RecvSuccessPopupData(PopupData pData) {
				if( pData != null ) {
					popupData = pData;
					bAvailable = true;
				} else {
					popupData = null;
					bAvailable = false;
				}
				
				//시작 팝업 노출
				ShowStartPopup();
			}

		};
		
		// From Honeycomb on, execute() runs tasks one at a time. The thread pool lets this request
		// run alongside other AsyncTasks.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			chkPopupTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new Void[0] );
		}  
		else {
			chkPopupTask.execute(new Void[0]);
		}
	}
	
	public CyPopup(Context context, String param, String market, String marketAppCode, boolean progress, CyPopupListener listener) {
		
		this.context = context;
		this.popupUrl = param;
		this.market = market;
		this.marketAppCode = marketAppCode;
		this.listener = listener;
		popupContext = context;
		popupMarket = market;
		popupMarketAppCode = marketAppCode;
		
		// 팝업 요청 정보 취득 처리
		if( context == null ) { //context 정보가 없으면 넘어감.
			bAvailable = false;
			return;
		}
		
		if( CommonUtil.isNetworkCheck(context) == false ) { //네트워크 안됨
			bAvailable = false;
			return;
		}
		
		if(param == null || "".equals(param)) { //Url 정보 없으면 동기화 요청 안함.
			bAvailable = false;
			return;
		}
		
		if(market == null || "".equals(market)) { //Market 정보 없으면 동기화 요청 안함.
			bAvailable = false;
			return;
		}
		
		if( marketAppCode == null || marketAppCode.equals("") ) {
			bAvailable = false;
			return;
		}
		
		// This constructor needs a listener. Without one, no request is made and no callback
		// fires.
		if( listener == null ) {
			bAvailable = false;
			return;
		}
		
		if( progress ) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage( context.getString(R.string.cypopup_progress_msg) );
		}
		
		chkPopupTask =  new ChkPopup(context, param, market) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if( progress ) loadingDialog.show();
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
				if( progress && loadingDialog != null ) {
					if( loadingDialog.isShowing() == true ) { //화면에 Progress가 출력되고 있으면 닫음
						try { loadingDialog.dismiss(); } catch( IllegalArgumentException e ) { } //액티비티가 이미 종료되어 창이 없는 경우
						loadingDialog = null;
					}
				}
			}  

			@Override
			public void RecvErrorPopupData() {
				bAvailable = false;
				// Also reached on cancellation, when there was a network failure or bad JSON.
				listener.onFail();
			}

			@Override
			public void RecvSuccessPopupData(PopupData pData) {
				if( pData != null ) {
					popupData = pData;
					bAvailable = true;
					listener.onSuccess();
				} else {
					popupData = null;
					bAvailable = false;
					listener.onFail();
				}
				
				//시작 팝업 노출
				ShowStartPopup();
			}

		};
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			chkPopupTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new Void[0] );
		}  
		else {
			chkPopupTask.execute(new Void[0]);
		}
	}
	
	public void ShowStartPopup() {
		//시작 팝업 노출
		if( bAvailable && popupData != null ) {
			if( popupData.getStart_popup_state() ) {
				ArrayList<String> ArrayUrl = popupData.getStart_popup_url();
				if(ArrayUrl != null ) {
					for(int i=0;i<ArrayUrl.size();i++) {
						String url = ArrayUrl.get(i);
						if(url == null || "".equals(url)) continue;
						// The key is a yyyy-MM-dd date, a dash, and 64 hex characters. A stored
						// flag only matches on the same day, so "not today" expires the next day.
						String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(url);
						
						//오늘 이 팝업을 다시 보지 않도록 했는지 여부 확인
						if( CommonUtil.getKeyValue(popupContext, popupKey, true) ) {
							showDialog(url, true); //일반 팝업 노출
						}
					}
				}
				
			}
		}
	}
	
	public void ShowEndPopup() {
		//엔드 팝업 노출
		if( bAvailable && popupData != null ) {
			if( popupData.getEnd_popup_state() ) {
				String url = popupData.getEnd_popup_url();
				if(url == null || "".equals(url)) return;
				String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(url);
				
				//오늘 이 팝업을 다시 보지 않도록 했는지 여부 확인
				if( CommonUtil.getKeyValue(popupContext, popupKey, true) ) {
					showEndDialog(url, true); //종료 팝업 노출
				}
			}
		}
	}
	
	public void ShowEndPopup(PopupExitDialog.PopupDialogListener listener) {
		//엔드 팝업 노출
		if( bAvailable && popupData != null ) {
			if( popupData.getEnd_popup_state() ) {
				String url = popupData.getEnd_popup_url();
				if(url == null || "".equals(url)) return;
				String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(url);
				
				//오늘 이 팝업을 다시 보지 않도록 했는지 여부 확인
				if( CommonUtil.getKeyValue(popupContext, popupKey, true) ) {
					showEndDialog(url, true, listener); //종료 팝업 노출
				}
			}
		}
	}
	
	private void showDialog(String url, boolean bShowControl) {
		try {
			PopupDialog invitationDialog = new PopupDialog( popupContext, url, bShowControl );
			invitationDialog.show();
		} catch ( Exception e ) {
			LOG.printStackTrace(e);
			LOG.e("일반 팝업창을 여는데 문제가 발생하였습니다.");
		}
	}
	
	private void showEndDialog(String url, boolean bShowControl) {
		try {
			PopupExitDialog invitationDialog = new PopupExitDialog( popupContext, url, popupMarket, popupMarketAppCode, bShowControl );
			invitationDialog.show();
		} catch ( Exception e ) {
			LOG.printStackTrace(e);
			LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");
		}
	}
	
	private void showEndDialog(String url, boolean bShowControl, PopupExitDialog.PopupDialogListener listener) {
		try {
			PopupExitDialog invitationDialog = new PopupExitDialog( popupContext, url, popupMarket, popupMarketAppCode, bShowControl, listener );
			invitationDialog.show();
		} catch ( Exception e ) {
			LOG.printStackTrace(e);
			LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");
		}
	}
	
	/**
	 * Returns true only for a back-key release, which marks the event as consumed.
	 */
	public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) {
		boolean result = false;
		
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			
			final Activity a = activity;
			if( bAvailable && popupData != null ) {
				if( popupData.getEnd_popup_state() ) {
					String url = popupData.getEnd_popup_url();
					if(url == null || "".equals(url)) {
						// An empty end URL finishes the activity immediately.
						FinishUtil.Finish(a, keyCode, event);
						result = true;
						return result;
					}
					String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(url);
					
					//오늘 이 팝업을 다시 보지 않도록 했는지 여부 확인
					if( CommonUtil.getKeyValue(popupContext, popupKey, true) ) {
						try {
							// The activity finishes only when this exit dialog closes.
							PopupExitDialog invitationDialog = new PopupExitDialog( popupContext, url, popupMarket, popupMarketAppCode, true, new PopupExitDialog.PopupDialogListener() {
								@Override
								public void onClose() {
									a.finish();
								}
							} );
							invitationDialog.show();
						} catch ( Exception e ) {
							LOG.printStackTrace(e);
							e.printStackTrace();
							LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");
						}
						
					} else { //종료 팝업을 띄우지 않을 때는, 바로 어플종료 명령 날림.
						FinishUtil.Finish(a, keyCode, event);
					}
				} else { //모듈을 사용하지 않을 때는, 바로 어플종료 명령 날림.
					FinishUtil.Finish(a, keyCode, event);
				}
				
			} else { //모듈을 사용하지 않을 때는, 바로 어플종료 명령 날림.
				FinishUtil.Finish(a, keyCode, event);
			}
			
			result = true;
			return result;
		}
		return result;
	}
	
	public interface CyPopupListener {
		public void onSuccess();
		public void onFail();
	}
	
	/**
	 * Null until a successful response arrives.
	 */
	public PopupData getPopupData() {
		return this.popupData;
	}
	
	public boolean isAvailable() {
		return this.bAvailable;
	}
}
