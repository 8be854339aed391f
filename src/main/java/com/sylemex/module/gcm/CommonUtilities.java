/*
 * Static helpers used around push messaging. They cover default SharedPreferences storage, package
 * info lookups, wake and Wi-Fi locks kept in static fields, and form posts that report push events
 * to server URLs taken from string resources. getPhoneNumber and getNetworkName read the
 * preferences first and write back what they detect through TelephonyManager, so later calls reuse
 * the stored value. The remaining methods parse referrer URLs for a host or a search keyword,
 * format the current date and time, check connectivity and reshape strings. WifiLock and CpuLock
 * each pair with a release method that clears the shared field.
 */
package com.sylemex.module.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.quasatia.gif.maker.R;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.module.utils.PushURLConn;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class CommonUtilities {
    private static final String TAG = "###" + CommonUtilities.class.getSimpleName() + "###";

    /**
     * There is one shared instance per lock kind for the whole process. The lock methods create
     * and acquire only while the field is null, and the release methods null it so the next lock
     * call creates a new one.
     */
    private static WifiLock wifilock = null;
    private static WakeLock sCpuWakeLock = null;
    private static Context context;
    /**
     * 키 값 세팅
     */
    public static void setKeyValue(Context con, String key, String value) {
        // commit writes synchronously and returns only after the value is stored in the default
        // preferences.
        SharedPreferences myPrefs = PreferenceManager
                .getDefaultSharedPreferences(con);
        Editor ed = myPrefs.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public static void setKeyValue(Context con, String key, int value) {
        // getKeyValue reads strings only. Reading a key saved through this int overload with it
        // makes getString throw ClassCastException.
        SharedPreferences myPrefs = PreferenceManager
                .getDefaultSharedPreferences(con);
        Editor ed = myPrefs.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public static String getKeyValue(Context con, String key) {
        SharedPreferences myPrefs = PreferenceManager
                .getDefaultSharedPreferences(con);
        // Null means the key was never stored. getPhoneNumber and getNetworkName treat null and
        // empty alike as missing.
        return myPrefs.getString(key, null);
    }

    /**
     * 앱의 패키지명을 반환
     */
    public static String PackageName(Context ctx) {

        // Stays null if the package manager throws NameNotFoundException, and that null is
        // returned.
        String packgeName = null;
        try {
            packgeName = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).packageName;
        } catch (NameNotFoundException e) {
        }
        CommonUtil.w(TAG, "GetPackage Name : " + packgeName);
        return packgeName;
    }

    /**
     * 앱의 버전을 숫자로 반환
     */
    public static int PackageVersion(Context ctx) {
        // Returns 0 when the lookup throws.
        int packgeName = 0;
        try {
            packgeName = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        CommonUtil.w(TAG, "GetPackage Version : " + String.valueOf(packgeName));
        return packgeName;
    }

    /**
     * 앱의 버전의명을 문자로 반환
     */
    public static String PackageVersionName(Context ctx) {
        // Returns the empty string when the lookup throws; otherwise it returns whatever
        // versionName holds.
        String packgeNameStr = "";
        try {
            packgeNameStr = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        CommonUtil.w(TAG, "GetPackage Version : " + packgeNameStr);

        return packgeNameStr;
    }

    /**
     * 전원관리 객체를 반환녖한다.
     */
    public static WakeLock getPowerManager(Context context) {
        // Each call builds a new lock that is not yet acquired, so the caller is responsible for
        // acquiring and releasing it. CpuLock builds the same kind of lock but keeps it in the
        // static field.
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "hello");
        return wakeLock;
    }

    /**
     * 헬스체크 푸시를 받았음을 서버에 알린다. 서버의 응답을 반환하고, 실패하면 null.
     */
    public static String HealthCheck(Context ctx, String feedkey, String feedno, String etc_code1,
                                     String etc_code2, String etc_code3, String etc_code4, String etc_code5) {
        // The seven values are passed by position; SendFeed pairs them with its field names in the
        // same order.
        return SendFeed(ctx.getString(R.string.gcm_health_check_url), feedkey, feedno,
                etc_code1, etc_code2, etc_code3, etc_code4, etc_code5);
    }

    /**
     * 푸시를 보여주었음을 서버에 알린다 (라이브 체크). 서버의 응답을 반환하고, 실패하면 null.
     */
    public static String FeedBack(Context ctx, String feedkey, String feedno, String etc_code1,
                                  String etc_code2, String etc_code3, String etc_code4, String etc_code5) {
        return SendFeed(ctx.getString(R.string.gcm_feedback_url), feedkey, feedno,
                etc_code1, etc_code2, etc_code3, etc_code4, etc_code5);
    }

    /**
     * Needs at least seven values, and fewer throw ArrayIndexOutOfBoundsException. Example:
     * feedkey "a b" with every other value null posts
     * feedkey=a+b&feedno=&etc_code1=&etc_code2=&etc_code3=&etc_code4=&etc_code5=.
     */
    private static String SendFeed(String url, String... values) {
        // The values are posted as a form, in the order of these names; a null value is sent empty.
        String[] names = {"feedkey", "feedno", "etc_code1", "etc_code2", "etc_code3", "etc_code4", "etc_code5"};
        StringBuilder param = new StringBuilder();
        try {
            for (int i = 0; i < names.length; i++) {
                if (i > 0) param.append('&');
                param.append(names[i]).append('=').append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // The 15000 is handed unchanged to PushURLConn.SendData, and its return value becomes this
        // method's result.
        return PushURLConn.SendData(url, param.toString(), 15000);
    }

    /**
     * 오늘 날짜를 반환 (년, 월, 일을 자릿수 맞춤 없이 이어 붙임)
     */
    public static String getDate() {
        Calendar c = Calendar.getInstance();
        StringBuffer s = new StringBuffer();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the plus one. With no padding the length of the result
        // varies: month 3 and day 5 append "35".
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        s.append(year);
        s.append(month);
        s.append(day);
        CommonUtil.w(TAG, "current Date:" + s.toString());
        return s.toString();
    }

    /**
     * 와이파이를 연결시 디바이스의 수면상태를 방지하기 위함.
     */

    public static void WifiLock(Context ctx) {
        // The lock is reference counted and acquired once per creation. Calling again before
        // WifiLockRelease does nothing, so a single release balances it.
        if (wifilock == null) {
            WifiManager wm = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            wifilock = wm.createWifiLock("wifilock");
            wifilock.setReferenceCounted(true);
            wifilock.acquire();
        }
    }

    /**
     * With no lock held, this only resets the field to null.
     */
    public static void WifiLockRelease(Context ctx) {
        if (wifilock != null)
            wifilock.release();
        wifilock = null;
    }

    public static void CpuLock(Context context) {
        // Same pattern as WifiLock: one acquire per created lock, and repeat calls are ignored
        // until CpuLockRelease clears the field.
        if (sCpuWakeLock == null) {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "hello");
            sCpuWakeLock.acquire();
        }

    }

    public static void CpuLockRelease() {
        if (sCpuWakeLock != null)
            sCpuWakeLock.release();
        sCpuWakeLock = null;
    }

    /**
     * The number is stored under PHONE_NUMBER, and only a missing or empty stored value triggers a
     * TelephonyManager read. Example: +82 10-0000-0000 becomes 0 10-0000-0000, then 01000000000
     * once spaces and dashes are removed. replace changes every "+82" in the string, not only the
     * prefix.
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = CommonUtilities.getKeyValue(context, "PHONE_NUMBER");
        if (phoneNumber == null || "".equals(phoneNumber)) {
            try {
                TelephonyManager mgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A null line number or a refused permission throws inside the try. The catch then
                // returns the empty string and stores nothing, so the next call tries again.
                phoneNumber = mgr.getLine1Number().toString();
                // 국가번호(82)가 붙어서 오는 경우도 있음
                if (phoneNumber.startsWith("+82"))
                    phoneNumber = phoneNumber.replace("+82", "0");
                else if (phoneNumber.startsWith("82"))
                    phoneNumber = "0" + phoneNumber.substring(2);

                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("-", "");
                CommonUtilities.setKeyValue(context, "PHONE_NUMBER", phoneNumber);
            } catch (Exception e) {
                phoneNumber = "";
            }
        }

        return phoneNumber;
    }

    /**
     * Stores one of three short codes chosen by the prefix of the operator name, with "oll" also
     * mapping to the third; any other name stores the empty string. Because empty counts as
     * missing, unmatched operators are looked up again on every call.
     */
    public static String getNetworkName(Context con) {
        String networkStr = CommonUtilities.getKeyValue(con, "PHONE_NETWORK");
        if (networkStr == null || "".equals(networkStr)) {
            try {
                TelephonyManager mgr = (TelephonyManager) con
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String networkName = mgr.getNetworkOperatorName();

                if (networkName.startsWith("SK"))
                    networkStr = "SK";
                else if (networkName.startsWith("LG"))
                    networkStr = "LG";
                else if (networkName.startsWith("KT")
                        || networkName.startsWith("oll"))
                    networkStr = "KT";
                else
                    networkStr = "";

                CommonUtilities.setKeyValue(con, "PHONE_NETWORK", networkStr);

            } catch (Exception e) {
                CommonUtil.e(TAG, "통신사 정보를 가져오는데 실패.");
                networkStr = "";
            }
        }

        return networkStr;
    }

    public static String GetUrlString(Context context, int id) {
        return context.getString(id);
    }

    /**
     * 리퍼러를 통해 넘어온 domain 값을 반환
     */
    public static String GetDomainNameFromUrl(String url) {
        // Returns the text between the scheme and the first slash, port included. Schemes other
        // than http and https give null, and a null url throws NullPointerException.
        if (url.startsWith("http://")) {
            String[] splits = url.substring(7).split("/");
            return splits[0];
        } else if (url.startsWith("https://")) {
            String[] splits = url.substring(8).split("/");
            return splits[0];
        } else {
            return null;
        }
    }

    /**
     * 리퍼러를 통해 넘어온 URL에 포함된 키워드를 반환
     */
    public static String GetKeywordFromUrl(String url) {

        // Splits the text after the scheme on slashes. A keyword is only looked for when there are
        // at least two pieces, that is, a host followed by a path.
        String domain = "";
        String[] splits = null;
        try {
            if (url.startsWith("http://")) {
                splits = url.substring(7).split("/");
                domain = splits[0];
            } else if (url.startsWith("https://")) {
                splits = url.substring(8).split("/");
                domain = splits[0];
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        if (splits.length <= 1) {
            // 추출 할 수 있는 값이 없음 ( 기타 처리)
            return null;
        }

        /**
         * 구글
         */
        String str = null;
        // Hosts are tried in a fixed order, and the first one that yields a keyword wins. Matching
        // uses contains, and a mobile host also contains its shorter desktop name, so checking the
        // m. hosts first keeps them on UTF-8 decoding. A host matched only by search.nate.com is
        // decoded as EUC-KR.
        if ((str = GetKeywordFromUrlSub(domain, "google.com", splits.clone(),
                "q=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }

        /**
         * 네이버
         */
        if ((str = GetKeywordFromUrlSub(domain, "m.search.naver.com",
                splits.clone(), "query=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }
        if ((str = GetKeywordFromUrlSub(domain, "naver.com", splits.clone(),
                "query=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }

        /**
         * 네이트
         */
        if ((str = GetKeywordFromUrlSub(domain, "m.search.nate.com",
                splits.clone(), "q=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }
        if ((str = GetKeywordFromUrlSub(domain, "search.nate.com", splits
                .clone(), "q=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }

        /**
         * 야후
         */
        if ((str = GetKeywordFromUrlSub(domain, "kr.search.yahoo.com", splits
                .clone(), "p=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }
        /**
         * 다음
         */
        if ((str = GetKeywordFromUrlSub(domain, "m.search.daum.net", splits
                .clone(), "q=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }
        if ((str = GetKeywordFromUrlSub(domain, "search.daum.net", splits
                .clone(), "q=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }

        if ((str = GetKeywordFromUrlSub(domain, "google.co.kr", splits.clone(),
                "q=")) != null) {
            CommonUtil.w(TAG, "받은 키워드 값 : " + str);
            return str;
        }
        return null;
    }

    /**
     * 사이트에 맞게 키워드 값 파싱.
     *
     * @param url    받아온 URL의 도메인 값
     * @param site   파싱 할 사이트명
     * @param splits URL값을 "/"로 나눈 스트링 배열
     * @param param  리퍼러를 통해 넘어온 URL에서 "/"로 나눈 값 이후로 키워드를 추출하기 위한 파라미터
     * @return 받아온 url에서 parma을 이용해 추출 한 키워드
     */
    private static String GetKeywordFromUrlSub(String url, String site,
                                               String[] splits, String param) {

        // Only the last slash-separated piece is searched, so the parameter must appear in the
        // final path segment or in the query.
        if (url.contains(site)) {

            CommonUtil.i(TAG, site + " 키워드 분석 , param : " + param
                    + ", splits[last]:" + splits[splits.length - 1]);
            if (splits[splits.length - 1].contains(param)) {
                try {
                    // Example: the last piece search?q=gif+maker&hl=ko splits on q= into search?
                    // and gif+maker&hl=ko. The text before the first & is gif+maker, which decodes
                    // to "gif maker". If nothing follows the parameter, split drops the trailing
                    // empty piece, splits[1] throws, and the catch returns null.
                    splits = splits[splits.length - 1].split(param);
                    CommonUtil.i(TAG, "splits : " + splits[1]);
                    String keyword = splits[1].split("&")[0];
                    CommonUtil.i(TAG, "추출한 키워드 : " + keyword);
                    if ("search.nate.com".equals(site)
                            || "nate.search.empas.com".equals(site))
                        keyword = URLDecoder.decode(keyword, "EUC-KR");
                    else
                        keyword = URLDecoder.decode(keyword, "utf-8");

                    CommonUtil.i(TAG, "디코딩한 키워드 : " + keyword);
                    return keyword;
                } catch (Exception e) {
                    CommonUtil.e(TAG, "키워드 분석실패.");
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wifi나 3G 가 연결되어 있는지 체크한다.
     */
    public static boolean NetworkCheck(Context ctx) {
        // True when the Wi-Fi, mobile or WiMAX network reports connected. Mobile and WiMAX info
        // may be null, which counts as not connected.
        CommonUtil.i(TAG, "1");
        ConnectivityManager connManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        CommonUtil.i(TAG, "2");
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifi.isAvailable();
        boolean isWifi = wifi.isConnected();
        CommonUtil.i(TAG, "Wifi Conn:" + isWifi);
        NetworkInfo network3G = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean is3G = false;
        if (network3G != null) {
            network3G.isAvailable();
            is3G = network3G.isConnected();
        }
        CommonUtil.i(TAG, "3G Conn:" + is3G);
        NetworkInfo networkLTE = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        boolean isLTE = false;
        if (networkLTE != null) {
            networkLTE.isAvailable();
            isLTE = networkLTE.isConnected();
        }

        CommonUtil.i(TAG, "LTE Conn:" + isLTE);
        return isWifi || is3G || isLTE;
    }

    public static String getDateTime() {
        Calendar c = Calendar.getInstance();
        // These formats use the default locale and time zone, and HH is the 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(c.getTime()).toString();

    }

    public static String getToday() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(c.getTime()).toString();
    }

    public static String getTime() {
        Calendar c = Calendar.getInstance();
        // Six digits, hours through seconds, with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
        return formatter.format(c.getTime()).toString();
    }

    /**
     * 요일 숫자 반환
     */
    public static String getNumberOfDay() {
        Calendar c = Calendar.getInstance();

        // Calendar numbers the week from Sunday as 1; this switch remaps it to Monday as 1 through
        // Sunday as 7.
        int day = c.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                day = 7;
                break;
            case Calendar.MONDAY:
                day = 1;
                break;
            case Calendar.TUESDAY:
                day = 2;
                break;
            case Calendar.WEDNESDAY:
                day = 3;
                break;
            case Calendar.THURSDAY:
                day = 4;
                break;
            case Calendar.FRIDAY:
                day = 5;
                break;
            case Calendar.SATURDAY:
                day = 6;
                break;
            default:
                day = 1;
                break;
        }
        return String.valueOf(day);
    }

    // "," 구분 데이터 처리
    public static String getCommaData(int data) {
        // Grouping follows the default locale, so 1234567 becomes 1,234,567 where commas group
        // thousands.
        NumberFormat df = NumberFormat.getInstance();
        df.setMaximumFractionDigits(3);
        return df.format(data);
    }

    // 파라 값중 첫번째 두번째 값을 제외한 나머지 매치만큼 * 처리
    public static String getDecodePasswordString(String prevpwd) {

        // Keeps the first two characters and replaces each remaining one with a star, so abcdef
        // becomes ab****. Input of one or two characters comes back unchanged, and null or empty
        // input gives the empty string.
        if (prevpwd != null && prevpwd.length() > 0) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < prevpwd.length(); i++) {
                if (i == 0 || i == 1)
                    sb.append(prevpwd.charAt(i));
                else
                    sb.append("*");
            }

            return sb.toString();

        } else
            return "";

    }

    public static String getUTF8String(String sValue) {
        if (sValue == null || sValue.length() <= 0)
            return "";

        try {
            // ISO-8859-1 turns each char from 0 to 255 into one byte of the same value, so a
            // string holding raw UTF-8 bytes as chars is rebuilt as real text. Any exception
            // yields the empty string.
            byte[] bSource = sValue.getBytes("iso-8859-1");
            return new String(bSource, "UTF-8");

        } catch (Exception e) {
            CommonUtil.e(TAG, "Character UTF8 Encoding failed.");
            return "";
        }
    }

    public static String getLastFileName(String sValue) {
        String sFileName = "";

        try {
            // split drops trailing empty pieces, so a/b/ yields b. Input made only of slashes
            // gives an empty array; that case, like null input, is caught and returns the empty
            // string.
            String array[] = sValue.split("[/]");
            sFileName = array[array.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sFileName;
    }

    /**
     * 외부 SDCard 유무에 따른 값 리턴
     *
     * @return true 외부 메모리 마운트, false 마운트 실패(off 상태)
     */
    public static boolean availableSDCard() {
        boolean result = false;
        String externalStorage = Environment.getExternalStorageState();

        // Only the plain mounted state counts as available; a read-only mount or any other state
        // returns false.
        if (externalStorage.equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        }

        return result;
    }
}
