package com.sylemex.module.popup.uni;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.sylemex.makegif.util.LOG;

/**
 * 팝업 정보를 서버에서 받아오는 AsyncTask.
 * 결과는 RecvSuccessPopupData / RecvErrorPopupData 콜백으로 전달된다.
 */
public class ChkPopup extends AsyncTask<Void, Void, JSONObject> {
	
	//전송변수
	Context context;
	String bannerUrl = "";
	String bannerParam = "";
	
	//수신 데이터 변수
	String start_popup_state = "";       //시작팝업상태
	ArrayList<String> arraystart_popup_url = null;       //시작팝업url 목록
	String end_popup_state = "";         //종료팝업상태
	String end_popup_url = "";           //종료팝업url
	
	String jsonResult = "";
	public PopupData pData;
	
	/**
	 * @param c
	 * @param url
	 * @param market
	 */
	public ChkPopup(Context c, String url, String market) {
		
		this.context = c;
		this.bannerUrl = url;
		
		// Every value is passed through Base64Encoding, either here or inside the CommonUtil
		// getters. That encoding swaps '+', '/' and '=' for other characters, so no value can
		// carry an '=' that would split a key=value pair in this form body.
		this.bannerParam = "market="+ CommonUtil.Base64Encoding(market) +"&"+
				"version="+ CommonUtil.getAppVersion(context) +"&"+
				"corp="+ CommonUtil.getOperatorCode(context) +"&"+
				"package="+ CommonUtil.getAppPackageName(context);
		
		pData = null;
		
	}
	
	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject jObject = null;
		// 15000 ms bounds connecting and each read. A null or empty result means the request failed
		// in some way.
		jsonResult = CommonUtil.requestJsonData(bannerUrl, bannerParam, 15000);
		if(jsonResult == null || jsonResult.equals("")){
			// cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so the
			// failure reaches RecvErrorPopupData from there.
			this.cancel(false); //데이터를 받기 못함(네트워크 문제)
			return null;
		}
		
		try { jObject = new JSONObject(jsonResult);	} 
		catch (JSONException e) { 
			e.printStackTrace();
			// Unparseable text is handled the same way as a network failure. jObject stays null.
			this.cancel(false);	//데이터를 받기 못함(네트워크 문제)
		}  
		
		return jObject;  // 백그라운드 처리 결과. onPostExecute 메소드의 파라미터로 전달됩니다.
	} 
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		LOG.e("배너정보를 불러오지 못했습니다.");
		RecvErrorPopupData();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	} 

	@Override
	protected void onPostExecute(JSONObject jsonResult) {
		super.onPostExecute(jsonResult);
		
		// Null and cancelled results were already reported through onCancelled. Returning here
		// keeps a second callback from firing.
		if(jsonResult == null){ return;  }
		if(isCancelled() == true){ return;  }
		
		//데이터값 초기화
		start_popup_state = "";       
		// Reset first so a parse that fails partway never leaves values from an earlier response.
		arraystart_popup_url = null;  
		end_popup_state = "";         
		end_popup_url = "";           
		
		try {
			
			JSONObject jObject = jsonResult;
			
			LOG.i("수신데이터 : " + jObject.toString());
			
			//-----------------------------------------------------
			//JSON 데이터 셋에서 데이터 빼내기(String 타입으로)
			//-----------------------------------------------------
			start_popup_state = jObject.getString("start_popup_state").trim();
			// This field holds the text of a JSON array and is parsed a second time. A missing key
			// or a malformed array lands in the catch and ends in the error callback.
			String start_popup_url = jObject.getString("start_popup_url").trim();
			arraystart_popup_url = new ArrayList<String>();
			JSONArray jsonArray = new JSONArray(start_popup_url);
			
			//낡아온 JSONArray를 반복문으로 풀어 헤친다.(String타입으로)
			for(int idx=0;idx < jsonArray.length();idx++) {
				arraystart_popup_url.add( jsonArray.getString(idx).trim().toString() );
			}
				
			end_popup_state = jObject.getString("end_popup_state").trim();
			end_popup_url = jObject.getString("end_popup_url").trim();
			
			
			//-----------------------------------------------------
			//결과리턴
			//-----------------------------------------------------
			pData = new PopupData();
			// parseBoolean is true only for "true" in any letter case. Any other text, including
			// "", means off.
			pData.setStart_popup_state( Boolean.parseBoolean(start_popup_state) );
			pData.setStart_popup_url( arraystart_popup_url );
			pData.setEnd_popup_state( Boolean.parseBoolean(end_popup_state) );
			pData.setEnd_popup_url( end_popup_url );
			
			//로그 남기기
			LOG.i("start_popup_state: " + Boolean.parseBoolean(start_popup_state));
			for(int i=0;i<arraystart_popup_url.size();i++) {
				LOG.i( arraystart_popup_url.get(i) );
			}
			
			LOG.i("end_popup_state: " + Boolean.parseBoolean(end_popup_state) );
			LOG.i("end_popup_url: " + end_popup_url );
			
			//콜백 명령 수신
			RecvSuccessPopupData(pData);
		} catch ( Exception e ) {
			e.printStackTrace();
			LOG.e("배너정보를 불러오지 못했습니다.");
			RecvErrorPopupData();
		}
		
	}

	/**
	 * Empty hooks for subclasses to override. They are called on the UI thread from onPostExecute
	 * or onCancelled.
	 */
	public void RecvErrorPopupData() {
	}

	public void RecvSuccessPopupData(PopupData popupData) {
	}
}
