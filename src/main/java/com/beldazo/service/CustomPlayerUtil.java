/*
 * Static helpers for the player: millisecond durations as clock text, query parameters and a
 * #list_ marker rewritten in page URLs, request parameters with the device id, a stored account id
 * and the language, and the system share chooser. getAddPath and getAppPramates follow the same
 * steps: a device id from preferences, created and saved on first use, stored ids Base64 and then
 * URL encoded, and two Chinese locale codes mapped to fixed forms. The URL helpers edit with plain
 * string replacement and use Uri only to read current values.
 */
package com.beldazo.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.beldazo.service.sylemex_util.CommonUtil;
import com.beldazo.service.sylemex_util.CryptUtil;
import com.quasatia.gif.maker.R;

import java.net.URLEncoder;

public class CustomPlayerUtil {

    /**
     * Input is milliseconds; the remainder below one second is dropped. Example: 3725000 is 3725
     * s, giving hours 1, minutes 2, seconds 5 and "01:02:05"; 65000 gives "01:05". The hour part
     * appears only from one hour up.
     */
    public static String secondsToString(int time) {
        int hours = 0;
        int minutes = 0;
        int seconds = time / 1000;

        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds = seconds - hours * 3600;
            minutes = seconds / 60;
            seconds = seconds - minutes * 60;
        } else {
            minutes = seconds / 60;
            seconds = seconds - minutes * 60;
        }

        if (hours > 0) {
            return String.format("%s:%s:%s", placeZeroIfNeede(hours), placeZeroIfNeede(minutes), placeZeroIfNeede(seconds));
        } else {
            return String.format("%s:%s", placeZeroIfNeede(minutes), placeZeroIfNeede(seconds));
        }
    }

    /**
     * Pads a single digit with a leading zero; 10 and above are unchanged, so 100 hours gives
     * "100".
     */
    private static String placeZeroIfNeede(int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }

    /**
     * Replaces every occurrence of the text name=old when the URL has a non-empty value, else
     * appends with '?' or '&' by whether '?' appears after index 0. Example: "a.com/p" with player
     * and 1 gives "a.com/p?player=1"; "a.com/p?x=2" with x and 3 gives "a.com/p?x=3".
     */
    public static String changeQueryValue(String url, String sParram, String sValue)
    {
        boolean bnotQuery =  url.indexOf("?") > 0 ? false : true;
        String sRetURL = url;

        String uuid = Uri.parse(sRetURL).getQueryParameter(sParram);
        if (uuid != null && !uuid.equals("")) {
            if (!uuid.equals(sValue)) {
                sRetURL = sRetURL.replace(String.format("%s=%s", sParram, uuid), String.format("%s=%s", sParram, sValue));
            }
        } else {
            if (bnotQuery)
                sRetURL += "?" + sParram + "=" + sValue;
            else
                sRetURL += "&" + sParram + "=" + sValue;
        }

        return sRetURL;
    }

    /**
     * Makes player=1 present, replacing any other value.
     */
    public  static  String playerChekcParamate(String url)
    {
        String sRetURL = url;

        String player = Uri.parse(sRetURL).getQueryParameter("player");
        if (player == null || !player.equals("1")) {
            sRetURL = changeQueryValue(sRetURL, "player", "1");
        }

        return  sRetURL;
    }

    /**
     * First forces player=1, then makes the URL end with #list_newID. If #list_oldID occurs after
     * index 0 and is followed by the end or '&', that marker is cut and the new one appended.
     * Otherwise the first #list_ marker, up to the next '&' or the end, is cut before appending,
     * and with no marker the new one is simply appended. Example: "u?player=1#list_7" with 7 and 9
     * gives "u?player=1#list_9".
     */
    public  static  String changePlayerID(String url, String oldID, String newID)
    {
        String sRetURL = playerChekcParamate(url);

        String oldlist = String.format("#list_%s", oldID);
        String newlist = String.format("#list_%s", newID);

        int nOld = sRetURL.indexOf(oldlist);
        int nOldEnd = nOld + oldlist.length();
        if (nOld > 0 && (oldID != null && !oldID.equals(""))
                && (nOldEnd == sRetURL.length() || sRetURL.charAt(nOldEnd) == '&')) {
            sRetURL=sRetURL.replace(oldlist, "");
            sRetURL +=newlist;
        }
        else
        {
            int nIndex = sRetURL.indexOf("#list_");
            if ( nIndex <= 0)
            {
                sRetURL +=newlist;
            }
            else {
                String replace;
                int nVariableIndex = sRetURL.indexOf("&",nIndex+1);

                if(nVariableIndex <= 0)
                {
                    replace = sRetURL.substring(nIndex);
                    // String.replace removes every occurrence of this text, not only the one found
                    // at nIndex.
                    sRetURL = sRetURL.replace(String.format("%s", replace), "");
                }
                else
                {
                    replace = sRetURL.substring(nIndex, nVariableIndex);
                    sRetURL = sRetURL.replace(String.format("%s", replace), "");
                }

                sRetURL +=newlist;
            }
        }

        return  sRetURL;
    }

    /**
     * Caller supplies the current value and whether the URL lacks a query. Uri.getQueryParameter
     * returns decoded values, so if name=curVal is not found the URL-encoded form is tried.
     * Example: curVal "a b" read from "q=a+b": "q=a b" is absent, so "q=a+b" is replaced. A null
     * or empty curVal appends the parameter.
     */
    public static String changeQueryValue(String url, String sParram, String curVal, String newVal, boolean bNoQuery)
    {
        String sRetURL = url;

        if (curVal != null && !curVal.equals("")) {
            if (!curVal.equals(newVal)) {
                String sOld = String.format("%s=%s", sParram, curVal);
                if (!sRetURL.contains(sOld))
                    sOld = String.format("%s=%s", sParram, URLEncoder.encode(curVal));
                sRetURL = sRetURL.replace(sOld, String.format("%s=%s", sParram, newVal));
            }
        } else {
            if (bNoQuery)
                sRetURL += "?" + sParram + "=" + newVal;
            else
                sRetURL += "&" + sParram + "=" + newVal;
        }

        return sRetURL;
    }

    /**
     * Never returns null: a null or empty URL, or a missing or empty parameter, gives "".
     */
    public static String getQueryParaeter(String BaseURL, String sParRam)
    {
        if(BaseURL == null || BaseURL.equals(""))
            return "";

        String value = Uri.parse(BaseURL).getQueryParameter(sParRam);
        if (value != null && !value.equals(""))
            return value;

        return "";
    }

    /**
     * Builds key=val plus uuid, google_id and lan. google_id is "" when no id is stored, but is
     * left out when decryption or encoding yields an empty string.
     */
    public static ContentValues getAppPramates(Context context, String key, String val)
    {
        ContentValues pramates =new ContentValues();

        //path
        pramates.put(key, val);

        //uuid
        String deviceId = CommonUtil.getKeyValue(context,"SAVED_UUID","");
        // The id is created once and saved, so later calls send the same value.
        if ( deviceId== null ||  deviceId.equals("")){
            deviceId = CommonUtil.getUniqueID(context);
            CommonUtil.setKeyValue(context,"SAVED_UUID", deviceId);
        }
        String encUID = "";
        try {
            // Base64 without line breaks, then URL encoding so '+', '/' and '=' become escapes.
            encUID = URLEncoder.encode(Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP));
        }catch (Exception ex){
            encUID = "";
        }

        pramates.put("uuid", encUID);

        //FaceBook
        String _faceBook = CommonUtil.getKeyValue(context, "SAVED_FACEBOOK", "");

        // Falls back to the SAVED_GOGLEID key when SAVED_FACEBOOK is empty.
        if (_faceBook == null ||  _faceBook.equals("")){
            _faceBook = CommonUtil.getKeyValue(context, "SAVED_GOGLEID", "");
        }

        if(!_faceBook.equals("")){
            String decrypted = CryptUtil.decryptData(_faceBook);
            if (decrypted != null && !decrypted.equals("")) {
                String _facebook = "";

                try {
                    _facebook = URLEncoder.encode(Base64.encodeToString(decrypted.getBytes(), Base64.NO_WRAP));
                } catch (Exception ex) {
                    _facebook = "";
                }

                if (!_facebook.equals(""))
                    pramates.put("google_id", _facebook);
            }
        } else {
            pramates.put("google_id", "");
        }

        String locale = CommonUtil.getKeyValue(context, "SAVED_LOCALE", "");
        try {
            // Both underscore and hyphen spellings map to the same code; any other locale is sent
            // as stored.
            if(locale.equals("zh_rcn") || locale.equals("zh-rcn")) {
                locale = "ZH-CN";
            } else if(locale.equals("zh_rtw") || locale.equals("zh-rtw")) {
                locale = "ZH-TW";
            }

            locale = URLEncoder.encode(locale);
            pramates.put("lan", locale);
        } catch (Exception ex) {
            pramates.put("lan", "");
        }

        return pramates;
    }

    /**
     * Writes the same values as getAppPramates into the URL's query through changeQueryValue: an
     * existing uuid, google_id or lan value is replaced, otherwise the parameter is appended. Only
     * the uuid step uses bNoQuery; later steps append with '&' because by then a query exists.
     */
    public static String getAddPath(String url, Context context){
        String retPath = "";
        if (url == null || url.equals(""))
            return retPath;

        // Current values come from the original URL and serve as the text to replace.
        Uri uri           =  Uri.parse(url);
        String uuID    =  uri.getQueryParameter("uuid");
        String googleId   =  uri.getQueryParameter("google_id");
        String lanID   =  uri.getQueryParameter("lan");

        boolean bNoQuery = url.indexOf("?") > 0 ? false : true;
        //uuid
        String deviceId = CommonUtil.getKeyValue(context,"SAVED_UUID","");
        if ( deviceId== null ||  deviceId.equals("")){
            deviceId = CommonUtil.getUniqueID(context);
            CommonUtil.setKeyValue(context,"SAVED_UUID", deviceId);
        }
        String encUID = "";
        try {
            encUID = URLEncoder.encode(Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP));
        }catch (Exception ex){
            encUID = "";
        }
        retPath = changeQueryValue(url, "uuid", uuID, encUID, bNoQuery );

        //FaceBook
        String _faceBook = CommonUtil.getKeyValue(context,"SAVED_FACEBOOK","");

        if ( _faceBook == null ||  _faceBook.equals("")){
            _faceBook = CommonUtil.getKeyValue(context,"SAVED_GOGLEID","");
        }

        if(!_faceBook.equals("")){
            String decrypted = CryptUtil.decryptData(_faceBook);
            if (decrypted != null && !decrypted.equals("")) {
                String _facebook = "";

                try {
                    _facebook = URLEncoder.encode(Base64.encodeToString(decrypted.getBytes(), Base64.NO_WRAP));
                } catch (Exception ex) {
                    _facebook = "";
                }

                if (!_facebook.equals(""))
                    retPath = changeQueryValue(retPath, "google_id", googleId, _facebook, false );
            }
        } else {
            // With no stored id, an empty curVal makes changeQueryValue append "&google_id=".
            retPath = changeQueryValue(retPath, "google_id", "", "", false );
        }

        String locale = CommonUtil.getKeyValue(context, "SAVED_LOCALE", "");

        // A failure here is swallowed and retPath keeps the uuid and google_id changes.
        try {
            if(locale.equals("zh_rcn") || locale.equals("zh-rcn")) {
                locale = "ZH-CN";
            } else if(locale.equals("zh_rtw") || locale.equals("zh-rtw")) {
                locale = "ZH-TW";
            }

            String sEncLan = URLEncoder.encode(locale);

            retPath = changeQueryValue(retPath, "lan", lanID, sEncLan, false );

        } catch (Exception ex) {
        }

        return retPath;
    }

    /**
     * Sends msg and url joined by CRLF as plain text through a chooser titled with
     * R.string.js_appshare. NEW_TASK lets a context that is not an activity start it. If the first
     * try throws, the same intent is rebuilt without the flag on the inner intent and sent again;
     * an exception there is not caught.
     */
    public static void Share(Context context, String title, String msg, String url) {

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg + "\r\n" + url);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent receiver = Intent.createChooser(sendIntent, context.getString(R.string.js_appshare));
            receiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(receiver);
        }catch (Exception ex){
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg + "\r\n" + url);

            Intent receiver = Intent.createChooser(sendIntent, context.getString(R.string.js_appshare));
            receiver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(receiver);
        }
    }
}
