/*
 * Fetches popup settings in the background and shows start and end popup dialogs from them. Each
 * constructor checks its inputs and the network, then starts an anonymous ChkPopup task whose
 * callbacks store popupData, set bAvailable and call ShowStartPopup. ShowStartPopup, ShowEndPopup
 * and onKeyUp act only once that callback has set bAvailable to true with non-null data. Before
 * showing a URL, each builds a key of today's date string, "-" and the URL's hash, and reads a
 * stored flag for it that defaults to true.
 */
package com.sylemex.module.popup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;

import com.sylemex.module.popup.listener.CyPopupListener;
import com.sylemex.module.popup.listener.PopupDialogListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class CyPopup {
	
	/**
	 * Each instance keeps its own context; onPostExecute casts it to Activity, so it must be an Activity.
	 */
	public Context context;
	
	public String popupUrl;
	public String market;
	public String marketAppCode;
	
	/**
	 * Null until the task's success callback stores non-null data.
	 */
	PopupData popupData;
	
	/**
	 * False after any failed constructor check or error callback; it becomes true only when the
	 * task delivers non-null data, and it gates every Show method and the end popup in onKeyUp.
	 */
	private boolean bAvailable;

	
	private ChkPopup chkPopupTask;
	
	/**
	 * Built only when bShowDialog is true, and set back to null once dismissed.
	 */
	private ProgressDialog loadingDialog;
	
	/**
	 * Stays null with the first constructor, so the shared code checks it before each call.
	 */
	private CyPopupListener cyPopupListener;
	
	
	/**
	 * Values a caller can pass as market; the constructors only check that it is non-empty.
	 */
	public static final String MARKET_GOOGLE = "GOOGLE";
	public static final String MARKET_ONE = "ONE";
	public static final String MARKET_OLLEH = "OLLEH";
	public static final String MARKET_UPLUS = "UPLUS";
	public static final String MARKET_TSTORE = "TSTORE";
	public static final String MARKET_NAVER = "NAVER";
	
	
	/**
	 * Each failed check returns early, leaving bAvailable false and starting no task.
	 */
	public CyPopup(Context context, String url, String market, String marketAppCode, final boolean bShowDialog) {
		this.context = context;
		this.popupUrl = url;
		this.market = market;
		this.marketAppCode = marketAppCode;
		
		this.loadingDialog = null;
		this.popupData = null;
		this.chkPopupTask = null;
		
		if(context == null) {
			this.bAvailable = false;
			return;
		}
		
		if(CommonUtil.isNetworkCheck(context) == false) {
			this.bAvailable = false;
			return;
		}
		
		
		if(popupUrl == null || "".equals(popupUrl)) {
			this.bAvailable = false;
			return;
		}
		
		//마켓과 마켓 코드가 없으면 실행하지 않음
		if(market == null || "".equals(market)) {
			this.bAvailable = false;
			return;
		}
		
		if(marketAppCode == null || marketAppCode.equals("")) {
			this.bAvailable = false;
			return;
		}
		
		
		// Built here but shown in onPreExecute, after the task has been started.
		if(bShowDialog) {
			this.loadingDialog = new ProgressDialog(context);
			this.loadingDialog.setMessage(context.getString(R.string.cypopup_progress_msg));
		}
		
		// The task gets context, URL and market; marketAppCode is used only later by the exit
		// dialogs.
		this.chkPopupTask = new ChkPopup(context, popupUrl, market) {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(bShowDialog) {
					loadingDialog.show();
				}
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
				// The helper covers a finishing activity; the block below dismisses the dialog
				// while the activity is still alive.
				dismissLoadingDialogIfFinishing();
				if(!((Activity) context).isFinishing()) {
					if(bShowDialog) {
						if(loadingDialog != null) {
							if(loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
					}
				}
				
			}
			
			@Override
			public void RecvErrorPopupData() {
				CyPopup.this.bAvailable = false;
			}
			
			@Override
			public void RecvSuccessPopupData(PopupData popupData) {
				
				if(popupData != null) {
					CyPopup.this.popupData = popupData;
					CyPopup.this.bAvailable = true;
					
				} else {
					CyPopup.this.popupData = null;
					CyPopup.this.bAvailable = false;
				}
				
				// Called even when the data is null; ShowStartPopup then returns at once because
				// bAvailable was just set to false.
				ShowStartPopup();
				
			}
			
			
		};
		
		// From API 11 the thread pool executor lets this task run alongside other AsyncTasks
		// instead of queueing on the serial default.
		if(Build.VERSION.SDK_INT >= 11) {	
			chkPopupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			chkPopupTask.execute();
		}
		
		return;
	}
	
	
	/**
	 * Same flow as the first constructor, but a listener is required and is told onSuccess or
	 * onFail before any start popup shows.
	 */
	public CyPopup(Context context, String url, String market, String marketAppCode, final boolean bShowDialog, CyPopupListener listener) {
		this.context = context;
		this.popupUrl = url;
		this.market = market;
		this.marketAppCode = marketAppCode;
		this.cyPopupListener = listener;
		
		this.loadingDialog = null;
		this.popupData = null;
		this.chkPopupTask = null;
		
		if(context == null) {
			this.bAvailable = false;
			return;
		}
		
		if(CommonUtil.isNetworkCheck(context) == false) {
			this.bAvailable = false;
			return;
		}
		
		
		if(popupUrl == null || "".equals(popupUrl)) {
			this.bAvailable = false;
			return;
		}
		
		//마켓과 마켓 코드가 없으면 실행하지 않음
		if(market == null || "".equals(market)) {
			this.bAvailable = false;
			return;
		}
		
		if(marketAppCode == null || marketAppCode.equals("")) {
			this.bAvailable = false;
			return;
		}
		
		
		// None of the early returns calls the listener, so a rejected setup reports neither
		// success nor failure.
		if(cyPopupListener == null) {
			this.bAvailable = false;
			return;
		}
		
		if(bShowDialog) {
			this.loadingDialog = new ProgressDialog(context);
			this.loadingDialog.setMessage(context.getString(R.string.cypopup_progress_msg));
		}
		
		this.chkPopupTask = new ChkPopup(context, popupUrl, market) {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(bShowDialog) {
					loadingDialog.show();
				}
			}
			
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
				dismissLoadingDialogIfFinishing();
				if(!((Activity) context).isFinishing()) {
					if(bShowDialog) {
						if(loadingDialog != null) {
							if(loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
						}
					}
				}
				
			}
			
			@Override
			public void RecvErrorPopupData() {
				CyPopup.this.bAvailable = false;
				// The error path does not call ShowStartPopup.
				cyPopupListener.onFail();
			}
			
			@Override
			public void RecvSuccessPopupData(PopupData popupData) {
				
				if(popupData != null) {
					CyPopup.this.popupData = popupData;
					CyPopup.this.bAvailable = true;
					cyPopupListener.onSuccess();
					
				} else {
					CyPopup.this.popupData = null;
					CyPopup.this.bAvailable = false;
					cyPopupListener.onFail();
				}
				
				ShowStartPopup();
				
			}
			
			
		};
		
		
		if(Build.VERSION.SDK_INT >= 11) {
			chkPopupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			chkPopupTask.execute();
		}
	
		
		return;
	}
	
	/**
	 * Closes the progress dialog when this instance's activity is finishing, before its window goes.
	 */
	private void dismissLoadingDialogIfFinishing() {
		// Runs only when the activity is finishing; the caller's own block handles the live case.
		if(((Activity) context).isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch(IllegalArgumentException e) {
				LOG.printStackTrace(e);
			}
			loadingDialog = null;
		}
	}
	
	
	
	/**
	 * Shows one dialog per non-empty URL in the list, so several dialogs can open one after
	 * another.
	 */
	public void ShowStartPopup() {
		if(bAvailable == false)
			return;
		
		if(popupData != null) {
			if(popupData.getStart_popup_state()) {
				// 팝업 사용
				
				final ArrayList<String> arrUrl = popupData.getStart_popup_url();
				
				if(arrUrl != null) {
					
					
					String hash;
					String today;
					String url;
					
					for(int i=0; i<arrUrl.size(); i++) {
						url = arrUrl.get(i);
						
						if( url == null || "".equals(url)) continue;
						
						today = CommonUtil.getToday();
						hash = CommonUtil.encryptHash(url);
						
						final String key = today + "-" + hash;
						
						// With a default of true, a key that was never stored counts as "show".
						boolean bCheck = CommonUtil.getKeyValue(context, key, true);
						
						// Only the key-string close is passed on to cyPopupListener; the
						// no-argument close does nothing.
						if(bCheck) showDialog(url, true, new PopupDialogListener() {
							
							@Override
							public void onClose(String k) {
								if(cyPopupListener != null) cyPopupListener.onCallback(k);
							}
							
							@Override
							public void onClose() {
								
							}
						});
					}
					
				}
				
			}
			
		}
	}
	
	/**
	 * Same gate and key check as the start popup, applied to the single end URL, shown in an exit
	 * dialog with market and app code.
	 */
	public void ShowEndPopup() {
		if(bAvailable == false)
			return;
		
		if(popupData != null) {
			if(popupData.getEnd_popup_state()) {
				// 팝업 사용
				String url = popupData.getEnd_popup_url();
				
				
				if(url != null && !"".equals(url)) {
					
									
					String hash;
					String today;
					
					today = CommonUtil.getToday();
					hash = CommonUtil.encryptHash(url);
					
					final String key = today + "-" + hash;
					
					boolean bCheck = CommonUtil.getKeyValue(context, key, true);
					
					if(bCheck) showEndDialog(url, true, new PopupDialogListener() {
						
						@Override
						public void onClose(String k) {
							if(cyPopupListener != null) cyPopupListener.onCallback(k);
						}
						
						@Override
						public void onClose() {
							
						}
					});
					
				}
				
			}
			
		}
	}
	
	/**
	 * Passes the caller's listener straight to the exit dialog, so that listener gets both close
	 * callbacks.
	 */
	public void ShowEndPopup(PopupDialogListener listener) {
		if(bAvailable == false)
			return;
		
		if(popupData != null) {
			if(popupData.getEnd_popup_state()) {
				// 팝업 사용
				String url = popupData.getEnd_popup_url();
				
				if(url != null && !"".equals(url)) {
					
					String hash;
					String today;
					
					today = CommonUtil.getToday();
					hash = CommonUtil.encryptHash(url);
					
					final String key = today + "-" + hash;
					
					boolean bCheck = CommonUtil.getKeyValue(context, key, true);
					
					if(bCheck) showEndDialog(url, true, listener);
					
				}
				
			}
			
		}
	}
	
	/**
	 * Errors from building or showing the dialog are logged, not thrown.
	 */
	private void showDialog(String key, boolean bCheck) {
		try {
			PopupDialog dialog = new PopupDialog(context, key, bCheck);
			dialog.show();
		} catch(Exception e) {
			LOG.printStackTrace(e);
			LOG.e("일반 팝업창을 여는데 문제가 발생하였습니다.");	
		}
	}
		
	public void showDialog(String key, boolean bCheck, PopupDialogListener listener) {
		try {
			PopupDialog dialog = new PopupDialog(context, key, bCheck, listener);
			dialog.show();
		} catch(Exception e) {
			LOG.printStackTrace(e);
			LOG.e("일반 팝업창을 여는데 문제가 발생하였습니다.");	
		}
	}
	
	private void showEndDialog(String key, boolean bCheck) {
		try {
			PopupExitDialog dialog = new PopupExitDialog(context, key, market, marketAppCode, bCheck);
			dialog.show();
		} catch(Exception e) {
			LOG.printStackTrace(e);
			LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");	
		}
	}
	
	private void showEndDialog(String key, boolean bCheck, PopupDialogListener listener) {
		try {
			PopupExitDialog dialog = new PopupExitDialog(context, key, market, marketAppCode, bCheck, listener);
			dialog.show();
		} catch(Exception e) {
			LOG.printStackTrace(e);
			LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");	
		}
	}
	
	/**
	 * Consumes every back-key ACTION_UP and returns true for it; other keys and actions return
	 * false. With the end popup enabled and its flag set, the dialog's plain close finishes the
	 * activity; in every other case FinishUtil.Finish handles the key.
	 */
	public boolean onKeyUp(final Activity activity, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch(event.getAction()) {
			case KeyEvent.ACTION_UP:{
				
				// 종료 팝업을 사용함
				if(bAvailable && popupData != null && popupData.getEnd_popup_state()) {
					
					String url = popupData.getEnd_popup_url();
					
					if(url != null && !"".equals(url)) {
						
						String hash;
						String today;
						
						today = CommonUtil.getToday();
						hash = CommonUtil.encryptHash(url);
						
						final String key = today + "-" + hash;
						
						boolean bCheck = CommonUtil.getKeyValue(context, key, true);
						
						if(bCheck) {
							
							try {
								// The key-string close is left empty here, so cyPopupListener is
								// not told about this dialog.
								PopupExitDialog dialog = new PopupExitDialog(context, url, market, marketAppCode, true, new PopupDialogListener() {
									
									@Override
									public void onClose(String k) {
										
									}
									
									@Override
									public void onClose() {
										activity.finish();
										
									}
								});
								dialog.show();
								
								return true;
							} catch(Exception e) {
								LOG.printStackTrace(e);
								e.printStackTrace();
								LOG.e("종료팝업을 창을 여는데 문제가 발생하였습니다.");	
							}
							
							// If the dialog fails to build or show, the event is still consumed
							// and the activity is not finished.
							return true;
						} else {
							FinishUtil.Finish(activity, keyCode, event);
							return true;
						}
						
					} else {
						FinishUtil.Finish(activity, keyCode, event);
						return true;
						
					}
				} else {
					FinishUtil.Finish(activity, keyCode, event);
					return true;
				}

			}
			}
		}
		return false;
	}
	
	public PopupData getPopupData() {
		return popupData;
	}
	
	/**
	 * Reads false until the task's success callback has run with non-null data.
	 */
	public boolean isAvailable() {
		return bAvailable;
	}
	
	
	
}
