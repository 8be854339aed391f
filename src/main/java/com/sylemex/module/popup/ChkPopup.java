/*
 * Fetches popup settings from a server on a background thread and hands the result to two
 * overridable callbacks. The constructor builds a form POST body from device and app values.
 * doInBackground posts that body with a 15-second timeout and parses the reply as a JSON object.
 * It cancels the task when the reply is empty or is not valid JSON, and cancellation reaches
 * RecvErrorPopupData through onCancelled. Otherwise onPostExecute reads four keys into a
 * PopupData, stores it in pData and passes it to RecvSuccessPopupData, or calls RecvErrorPopupData
 * if any key is missing or malformed.
 */
package com.sylemex.module.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에서 팝업 정보를 조회
 *
 */

public class ChkPopup extends AsyncTask<Void, Void, JSONObject> {

    Context context;
    String bannerUrl = "", bannerParam = "";
    String jsonResult = "";

    String start_popup_state = "", end_popup_state = "", end_popup_url = "";


    ArrayList<String> arraystart_popup_url = null;

    /**
     * Builds the body once. Every value is Base64-encoded with CommonUtil's variant, either here
     * or inside its getter, so no value contains '+', '/' or '=', which would clash with the form
     * syntax.
     */
    public ChkPopup(Context context, String url, String market){
        this.context = context;
        this.bannerUrl = url;
        this.bannerParam = "market=" + CommonUtil.Base64Encoding(market) +
                "&uuid=" + CommonUtil.Base64Encoding(CommonUtil.getUniqueID(context)) +
                "&version=" +CommonUtil.getAppVersion(context)+
                "&corp=" + CommonUtil.getOperatorCode(context)  +
                "&model=" + CommonUtil.getModelName(context) +
                "&codename=" + CommonUtil.Base64Encoding(CommonUtil.getAndroidCodeName(Build.VERSION.SDK_INT)) +
                "&package=" +CommonUtil.getAppPackageName(context);
        pData = null;
    }
    public PopupData pData;

    /***
     * 메인보드가 백그라운드로 수행되는 함수입니다.
     */
    @Override
    protected JSONObject doInBackground(Void... params) {

        // 최신 정보를 요청(Check)
        jsonResult = CommonUtil.requestJsonData(bannerUrl, bannerParam, 15000);
        if(jsonResult==null || jsonResult.equals("")){
            // cancel(false) makes the framework run onCancelled on the UI thread instead of
            // onPostExecute, so a failed fetch reaches RecvErrorPopupData there.
            cancel(false);
        }else{
            try {
                return(new JSONObject(jsonResult));
            } catch (JSONException e) {
                e.printStackTrace();
                cancel(false);
            }
        }
        return(null);
    }

    /**
     * 백그라운드 작업이 취소되었을때 실행된다.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        LOG.e("배너정보를 불러오지 못했습니다.");
        RecvErrorPopupData();


    }

    /**
     * 백그라운드 작업 전에 실행
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 백그라운드 작업이 끝나고 실행된다.
     */
    @Override
    protected void onPostExecute(JSONObject jObject) {
        super.onPostExecute(jObject);

        // 배너정보를 가져오지 못했으면, 본앱 진행
        if (jObject == null || isCancelled()) {

            return;
        }

        //-----
        //some initiallize again!!!
        start_popup_state = "";// Reset
        arraystart_popup_url= null;// Reset
        end_popup_state = "";// Reset
        end_popup_url = "";// Reset

        //-----

        //----
        // Open Json data!!
        try {


            LOG.i("수신데이터 : " + jObject.toString());

            // JSON형식의 문자열을 파싱한다.

            start_popup_state = jObject.getString("start_popup_state").trim();
            // The start_popup_url value is itself a JSON array held as a string, so it is parsed a
            // second time; "[\" a \",\"b\"]" yields the list a, b after trimming.
            String start_popup_url_sz = jObject.getString("start_popup_url").trim();
            arraystart_popup_url = new ArrayList<String>();

            JSONArray jArraystart_popup_url = new JSONArray(start_popup_url_sz);

            for(int i = 0 ; i <jArraystart_popup_url.length() ; i++){
                arraystart_popup_url.add(jArraystart_popup_url.getString(i).trim().toString());
            }



            // getString throws when a key is missing, which drops to the catch below and reports
            // an error instead of building a partial PopupData.
            end_popup_state = jObject.getString("end_popup_state").trim();
            end_popup_url = jObject.getString("end_popup_url").trim();


            pData = new PopupData();// Reference PopupData class
            // Boolean.parseBoolean is true only for "true" in any letter case, so values such as
            // "1" or "Y" count as false.
            pData.setStart_popup_state(Boolean.parseBoolean(start_popup_state));
            pData.setStart_popup_url(arraystart_popup_url);
            pData.setEnd_popup_state(Boolean.parseBoolean(end_popup_state));
            pData.setEnd_popup_url(end_popup_url);

            LOG.i("start_popup_state: " + Boolean.parseBoolean(start_popup_state));
            for(int j = 0 ; j< arraystart_popup_url.size() ; j++){
                LOG.i(arraystart_popup_url.get(j));
            }
            LOG.i("end_popup_state: " + Boolean.parseBoolean(end_popup_state));
            LOG.i("end_popup_url: " + end_popup_url);
            RecvSuccessPopupData(pData);

        } catch (Exception e) {
            e.printStackTrace();
            LOG.e("배너정보를 불러오지 못했습니다.");
            RecvErrorPopupData();

        }
    }

    public void RecvSuccessPopupData(PopupData pData){

    }

    public void RecvErrorPopupData(){

    }
}
