/*
 * Static helpers for recycling bitmaps, looking up layout tables by image count, switching the
 * locale, restarting the app, and sending a form-encoded POST and reading the reply as text. The
 * network pair runs in order: requestJsonData gets a configured POST connection from
 * getUrlConnection, then writes the body and reads the whole response.
 */
package com.sylemex.makegif.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class MakeGifUtil {

    private static final String TAG = "###" + MakeGifUtil.class.getSimpleName() + "###";
    private static String Registration_ID = null;
    private static String UUID = null;
    private static final int MAX_ATTEMPTS = 1;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    /**
     * Only a non-recycled Bitmap is recycled; other objects and null are ignored, since instanceof
     * is false for null. The result is true in every case, so it signals nothing.
     */
    public static boolean ClearBuffer(Object bitmap) {
        if (bitmap instanceof Bitmap) {
            if (bitmap != null) {
	            Bitmap bitMap = (Bitmap) bitmap;
	            if(!bitMap.isRecycled()){
	                bitMap.recycle();
	            }
            }
        }
        return true;
    }

    /**
     * Recycles each Bitmap element not yet recycled, skips other elements, then empties the
     * caller's list object. The local is set to null after clearing, and a null argument comes
     * back unchanged, so the return value is null for every input.
     */
    public static ArrayList<?> clearCaptureList(ArrayList<?> arrayObject) {
        if (arrayObject != null) {
            for (Object str : arrayObject) {
                if (str instanceof Bitmap) {
                	if(str != null) {
                		Bitmap tmpBmp = (Bitmap) str;
	                    if(!tmpBmp.isRecycled()){
	                        tmpBmp.recycle();
	                    }
                	}
                    
                }
            }
            arrayObject.clear();
            arrayObject = null;
            LOG.i(TAG, "clearCaptureList()");
        }
        return arrayObject;
    }

    /**
     * Maps an image count from 2 to 9 onto its constant table; any other count, such as 1 or 10,
     * falls through the switch and yields null.
     */
    public static int[] getTemplet(int num){
        int[] grid = null;

        switch (num){
            case 2 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_02;break;
            case 3 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_03;break;
            case 4 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_04;break;
            case 5 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_05;break;
            case 6 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_06;break;
            case 7 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_07;break;
            case 8 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_08;break;
            case 9 : grid = Constants.GATHER_IMAGE_TEMPLET_ARRAY_09;break;
        }

        return grid;
    }

    /**
     * Uses the same 2-to-9 keys as getTemplet, but returns the resource tables; out-of-range
     * counts give null.
     */
    public static int[] getTempletImgResource(int num){
        int[] imgResouce = null;

        switch (num){
            case 2 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_02;break;
            case 3 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_03;break;
            case 4 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_04;break;
            case 5 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_05;break;
            case 6 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_06;break;
            case 7 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_07;break;
            case 8 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_08;break;
            case 9 : imgResouce = Constants.GATHER_IMAGE_TEMPLET_IMAGE_RESOURCE_09;break;
        }

        return imgResouce;
    }


    /**
     * Chinese needs the full tag: "zh_CN" and "zh_TW" match the simplified and traditional
     * locales, while plain "zh" or any other zh variant falls back to English. A null language
     * throws at startsWith.
     */
    public static void changeLocale(Activity baseActivity,String language){
        Locale locale = null;

        if(language.startsWith("zh")){
            if(language.equals(Locale.SIMPLIFIED_CHINESE.toString())){
                LOG.d(TAG, "간체!!");
                locale = Locale.SIMPLIFIED_CHINESE;
            }
            else if(language.equals(Locale.TRADITIONAL_CHINESE.toString())){
                LOG.d(TAG, "번체!!");
                locale = Locale.TRADITIONAL_CHINESE;
            }
            else {
                locale = Locale.ENGLISH;
            }

        } else {
            // The whole string becomes the language part, so "ko" gives Korean, but "en_US" is
            // kept as one language code rather than split into language and country.
            locale = new Locale(language);
        }
        Configuration config = new Configuration();
        config.locale = locale;
        baseActivity.getBaseContext().getResources().updateConfiguration(config, baseActivity.getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Schedules the launch intent 2000 ms ahead, then finishes the activity and ends the process.
     * The alarm has to be set before System.exit(0), because nothing after that call runs.
     */
    public static void restartApp(Activity baseActivity){
        Intent intent = baseActivity.getPackageManager()
                .getLaunchIntentForPackage(baseActivity.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(baseActivity.getBaseContext(), 0,
                intent, 0);

        AlarmManager mgr = (AlarmManager) baseActivity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + BACKOFF_MILLI_SECONDS, restartIntent);

        baseActivity.finish();

        System.exit(0);
    }

    /**
     * Sets up a UTF-8 form POST with one timeout, in milliseconds, for both connect and read. The
     * connection is not opened here. A malformed URL, a rejected method or an I/O error is logged
     * and gives null.
     */
    public static HttpURLConnection getUrlConnection(String sUrl, int iTimeout){
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(sUrl);
            httpConn = (HttpURLConnection) url.openConnection();

            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);

            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(iTimeout);
            httpConn.setReadTimeout(iTimeout);

            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpConn.setRequestProperty("Content-Language", "utf-8");

        } catch (MalformedURLException e) {
            e.printStackTrace();
            CommonUtil.e(TAG, "잘못된 URL정보 입니다.");
            return null;
        } catch (ProtocolException e) {
            e.printStackTrace();
            CommonUtil.e(TAG, "커넥션 옵션 설정실패.");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtil.e(TAG, sUrl + "으로 커넥션을 생성할 수 없습니다.");
            return null;
        } finally {

            // This block runs after each catch too. With no connection object it returns null
            // itself; otherwise it only logs, so when a setter throws after opening, the null from
            // the catch is still returned.
            if (httpConn == null) {
                CommonUtil.e(TAG, "url openconnection failed.");
                return null;
            }
            CommonUtil.i(TAG, "url openconnection success.");
        }
        CommonUtil.i(TAG, "정상적으로 커넥션을 생성하였습니다.");
        return httpConn;
    }

    /**
     * Returns the response body, or null on any exception. A null connection from getUrlConnection
     * also ends in the catch at the first call on it.
     */
    public static String requestJsonData(String callUrl, String data, int timeOut){
        boolean bSend = false;
        boolean bReceive = false;
        String result = null;

        HttpURLConnection httpConn = getUrlConnection(callUrl, timeOut);
        try {
            int dataSize = 0;
            if (data != null) {
                // Content-Length counts UTF-8 bytes, not characters: "a=é" has 3 characters but 4
                // bytes.
                byte[] dataByte = data.toString().getBytes("UTF-8");
                dataSize = dataByte.length;
                httpConn.setRequestProperty("Content-Length", Integer.toString(dataSize));

                CommonUtil.i(TAG, "전송데이터 : " + data);
                OutputStream out = httpConn.getOutputStream();
                out.write(dataByte);
                out.close();
                bSend = true;

                CommonUtil.i(TAG, "전송완료!");
            }

            StringBuffer sb = new StringBuffer();

            String msgStr = null;
            BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));

            // readLine strips line breaks, so a multi-line reply is joined with no separator.
            while ((msgStr = in.readLine()) != null) {
                sb.append(msgStr);
            }
            in.close();

            CommonUtil.i(TAG, "respone code : " + httpConn.getResponseCode());
            httpConn.disconnect();
            CommonUtil.i(TAG, "수신완료 :" + sb.length());
            bReceive = true;

            result = sb.toString();
            CommonUtil.i(TAG, "수신완료 :" + result.length());

        } catch (Exception e) {
            CommonUtil.e(TAG, "Exception..");
            e.printStackTrace();

            // bSend is set only when data is non-null, so a request with no body that fails while
            // reading is logged as both a send and a receive failure.
            if (bReceive == false && bSend == false) {
                CommonUtil.e(TAG, "송/수신 실패.");
            } else if (bReceive == false) {
                CommonUtil.e(TAG, "수신 실패.");
            } else if (bSend == false) {
                CommonUtil.e(TAG, "송신 실패.");
            }
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return result;
    }

    /**
     * Flattens a row and a column into an index with three columns per row: row 1, col 2 gives 1*3
     * + 1 = 4.
     */
    public static int checkOrder(int row,int col){
        return row * 3 + (col -1);
    }
}
