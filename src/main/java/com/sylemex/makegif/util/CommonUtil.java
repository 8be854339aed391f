package com.sylemex.makegif.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quasatia.gif.maker.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 * 어플리케이션 단위 공통 메서드 클래스
 * 
 */
public class CommonUtil {

	// getScaledBitmapForGather 에서 사용하는 샘플링 기준 크기
	private static final int MAX_IMAGE_SIZE_LARGE = 3000;
	private static final int MAX_IMAGE_SIZE_MEDIUM = 2000;
	private static final int MAX_IMAGE_SIZE_REGULAR = 1024;
	private static final int MIN_IMAGE_SIZE = 800;

	private static final String TAG = "###" + CommonUtil.class.getSimpleName()
			+ "###";

	private static ArrayList<Activity> arrAcivity = new ArrayList<Activity>();
	private static ActivityManager activityManager = null;

	private Context context;

	public CommonUtil(Context context) {
		this.context = context;
	}

	public static void setKeyValue(Context context, String strFile,
			String key, String value) {
		if (context != null) {
			// commit writes synchronously, and a null context makes this a no-op.
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}

	public static void setKeyValue(Context context, String strFile,
			String key, int value) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt(key, value);
			edit.commit();
		}
	}

	public static void setKeyValue(Context context, String strFile,
			String key, long value) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putLong(key, value);
			edit.commit();
		}
	}

	public static void setKeyValue(Context context, String strFile,
			String key, boolean value) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(key, value);
			edit.commit();
		}
	}

	public static String getStringKeyValue(Context context, String strFile,
			String key, String defValue) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			// A value stored under a different type than the one read throws ClassCastException. A
			// null context returns defValue.
			return pref.getString(key, defValue);
		}

		return defValue;
	}

	public static int getIntKeyValue(Context context, String strFile,
			String key, int defValue) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			return pref.getInt(key, defValue);
		}

		return defValue;
	}

	public static long getLongKeyValue(Context context, String strFile,
			String key, long defValue) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			return pref.getLong(key, defValue);
		}

		return defValue;
	}

	public static boolean getBooleanKeyValue(Context context, String strFile,
			String key, boolean defValue) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(strFile, Context.MODE_PRIVATE);
			return pref.getBoolean(key, defValue);
		}

		return defValue;
	}

	/**
	 * 단위 변환기능 dip로 표시된  값을 pixel로변환하여 리턴하는 기능
	 * 
	 * @param context
	 * @param dip
	 * @return
	 */
	public static int dipToint(Context context, float dip) {
		// The result is truncated, not rounded. For example, 10.5 dip at density 1.5 is 15.75 and
		// becomes 15 px.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
						.getDisplayMetrics());
	}

	public static int dipToint(Context context, int dip) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * 예외를 담은 메세지를 생성한다.
	 * 
	 * @param throwable
	 *            예외
	 * @param finish
	 *            finish flag. true/false
	 */
	public static void exceptionToastOtherThread(Context context,
			Exception throwable, boolean finish) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		ExceptionParcelable exceptionParcelable = new ExceptionParcelable();
		exceptionParcelable.setContext(context);
		exceptionParcelable.setException(throwable);

		bundle.putParcelable("EXCEPTION", exceptionParcelable);

		msg.setData(bundle);

	}

	/**
	 * 예외를 담은 메세지를 생성한다.
	 * 
	 * @param throwable
	 *            예외
	 */
	public static void exceptionAlertOtherThread(Context context,
			Exception throwable) {
		exceptionAlertOtherThread(context, throwable, 0);
	}

	/**
	 * 예외와 finish flag를 담은 메세지를 생성한다.
	 * 
	 * @param throwable
	 *            예외
	 */
	public static void exceptionAlertOtherThread(Context context,
			Exception throwable, int finishFlag) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		ExceptionParcelable exceptionParcelable = new ExceptionParcelable();
		exceptionParcelable.setContext(context);
		exceptionParcelable.setException(throwable);
		exceptionParcelable.setFinishFlag(finishFlag);

		bundle.putParcelable("EXCEPTION", exceptionParcelable);

		msg.setData(bundle);

	}

	/**
	 * 예외를 담은 메세지를 생성한다.
	 * 
	 * @param throwable
	 *            예외
	 */
	public static void exceptionToastOtherThread(Context context,
			Exception throwable) {
		exceptionToastOtherThread(context, throwable, false);
	}

	/**
	 * 맵 형태의 데이터를 String 배열로 변환한다.
	 * 
	 * @param map
	 *            변환할 맵 데이터
	 * @return String 배열
	 */
	public static String[] MapToArrString(LinkedHashMap<String, Object> map) {
		Iterator<String> iter = map.keySet().iterator();
		String[] arrObj = null;
		// An empty map gives null rather than an empty array. Elements follow the map's insertion
		// order, and a null value throws NullPointerException.
		if (map.keySet().size() > 0) {
			arrObj = new String[map.keySet().size()];
		} else {
			return null;
		}
		int i = 0;
		while (iter.hasNext()) {
			String key = iter.next();

			String strValue = "";
			if (map.get(key) != "") {
				strValue = map.get(key).toString();
			}

			arrObj[i] = strValue;
			i++;
		}
		return arrObj;
	}

	/**
	 * 맵 형태의 데이터를 컨텐트밸류 데이터로 변환한다
	 * 
	 * @param map
	 *            변환할 맵 데이터
	 * @return 컨텐트밸류
	 */
	public static ContentValues MapToContentValues(
			LinkedHashMap<String, Object> map) {
		ContentValues values = new ContentValues();
		Iterator<String> iter = map.keySet().iterator();
		if (map.keySet().size() > 0) {
			while (iter.hasNext()) {
				String key = iter.next();
				String strValue = "";
				if (map.get(key) != "") {
					strValue = map.get(key).toString();
				}

				// Every value is stored as a String whatever its original type. An empty map gives
				// an empty ContentValues.
				values.put(key, strValue);
			}
		}

		return values;
	}

	/**
	 * 하위 뷰 요소들을 배열 형태로 반환한다.
	 * 
	 * @param vg
	 *            요소들을 배열형태로 변환할 부모 뷰
	 * 
	 * @return 하위뷰 배열
	 */
	public static View[] getChildrenViews(ViewGroup vg) {
		int cnt = vg.getChildCount();
		View[] views = new View[cnt];

		for (int i = 0; i < cnt; i++) {
			views[i] = vg.getChildAt(i);
		}
		return views;
	}

	/**
	 * 데이터 개수에 따라서 하위 행을 숨길 수 있게 만들어 놓았다.
	 * 
	 * 
	 * 
	 * @param act
	 *            대상 뷰가 있는 액티비티.
	 * @param resid
	 *            하위 행들을 담은 LinearLayout의 리소스 ID
	 * 
	 * @param rowCnt
	 *            데이터개수. 0부터 표시한다. ex) 2이면 Row 0,1 은 VISIBLE, Row2부터는
	 *            GONE
	 */
	public static void initList(Activity act, int resid, int rowCnt) {
		LinearLayout ll = (LinearLayout) act.findViewById(resid);
		View[] views = getChildrenViews(ll);

		// The index counts every child, but only LinearLayout children are shown or hidden. For
		// example, with rowCnt 2, rows 0 and 1 are visible and rows from index 2 on are GONE.
		for (int i = 0; i < views.length; i++) {
			if (views[i] instanceof LinearLayout) {
				LinearLayout tll = (LinearLayout) views[i];
				if (i >= rowCnt) {
					tll.setVisibility(View.GONE);
				} else {
					tll.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 액티비티에서 문자열 리소스 ID를 입력해서 문자열을 얻어오는 기능
	 * 
	 * @param act
	 * @param id
	 *            스트링 리소스 아이디
	 * @return
	 */
	public static String getResString(Activity act, int id) {
		return act.getResources().getString(id);
	}

	/**
	 * 컨텍스트에서 문자열 리소스 ID를 입력해서 문자열을 얻어오는 기능
	 * 
	 * @param context
	 * @param id
	 *            스트링 리소스 아이디
	 * @return
	 */
	public static String getResString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * 뷰에서 문자열 리소스 ID를 입력해서 문자열을 얻어오는 기능
	 * 
	 * @param view
	 * @param id
	 *            스트링 리소스 아이디
	 * @return
	 */
	public static String getResString(View view, int id) {
		return view.getResources().getString(id);
	}

	public static Drawable getResDrawable(Activity act, int id) {
		return act.getResources().getDrawable(id);
	}

	public static Drawable getResDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}

	public static Drawable getResDrawable(View view, int id) {
		return view.getResources().getDrawable(id);
	}

	/**
	 * String id를 이용해 Resorce를 검색할 때 필요
	 * 
	 * @param context
	 * @param name
	 *            :type/name string type일 경우는 반드시 "string"
	 * @param defType
	 *            :type명
	 * @return
	 */
	public static int getResByName(Context context, String name, String defType) {
		Resources resources = context.getResources();
		return resources.getIdentifier(name, defType,
				context.getPackageName());
	}

	/**
	 * 0부터 ix 미만의 값을 랜덤하게 추출한다.
	 * 
	 * @param ix
	 *            최대값
	 * @return 랜덤한 값
	 */
	public static int getRandom(int ix) {
		// Math.random() * 100, rounded, gives 0..100. The result therefore stays within 0..ix-1
		// and never exceeds 100. An ix of 0 throws ArithmeticException.
		double a = Math.random() * 100;
		a = Math.round(a);
		int random = (int) a;
		return random % ix;
	}

	/**
	 * act액티비티를 종료하고 nextAct 액티비티를 실행한다.
	 * 
	 * @param act
	 *            종료할 액티비티
	 * @param nextAct
	 *            실행할 액티비티
	 */
	public static void goActivity(Activity act, Class<?> nextAct) {
		// The next activity is started before this one finishes.
		act.startActivity(new Intent(act.getApplicationContext(), nextAct));
		act.finish();
	}

	/**
	 * 토스트메세지를 출력한다 .
	 * 
	 * @param context
	 * @param text
	 *            출력할 에러 메세지
	 */
	public static void viewToast(Context context, String text) {
		viewToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 토스트메세지를 출력한다 .
	 * 
	 * @param context
	 * @param text
	 *            출력할 에러 메세지
	 */
	public static void viewToast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	/**
	 * 토스트메세지를 출력한다 .
	 * 
	 * @param context
	 * @param text
	 *            출력할 에러 메세지
	 */
	public static void viewToast(Context context, String text, int duration,
			boolean centerGravity) {

		Toast toast = Toast.makeText(context, text, duration);
		if (centerGravity) {
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}

		toast.show();
	}

	/**
	 * 경고메세지를 띄운다. 진행버튼 눌렀을 때만 finish시키고 싶을 때
	 * 
	 * @param context
	 * @param msg
	 *            출력할 메세지
	 */
	public static void commonAlert(final Context context, String msg) {
		commonAlert(context, msg, 0);
	}

	/**
	 * 경고메세지를 띄운다.
	 * 
	 * @param context
	 * @param msg
	 *            출력할 메세지
	 * @param type
	 *            종류 0 : 닫기 버튼 1: 액티비티 종료, 2: 어플리케이션 종료
	 */
	public static void commonAlert(final Context context, String msg, int type) {
		commonAlert(
				context,
				"\u022e\ufffd\ufffd",
				msg,
				"\u022e\ufffd\ufffd",
				type == 1 ? new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				} : type == 2 ? new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.exit(-1);
					}
				} : null);
	}

	/**
	 * 경고메세지를 띄운다.
	 * 
	 * @param context
	 * @param title
	 *            출력할 타이틀명
	 * @param msg
	 *            출력할 에러 메세지
	 */
	public static void commonAlert(Context context, String title, String msg,
			String buttomMsg, DialogInterface.OnClickListener onclick) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setPositiveButton(buttomMsg, onclick);
		alert.show();
	}

	/**
	 * 알림창을 띄어서 프로그램 종료 권유
	 * 
	 * @param act
	 *            종료될 액티비티
	 */
	public static void closeApp(final Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("확인");
		builder.setMessage("프로그램을\n종료하시겠습니까?");
		builder.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				});
		builder.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * 중복되지 않는 랜덤넘버를 얻어오는 기능
	 * 
	 * @param rownum
	 *            추출할 숫자 개수
	 * @param randnum
	 *            추출할 숫자 최대 값범위 0~randnum-1
	 * @param isZeroMiniMum
	 *            true 최소값이 0일 경우 false 최소값이 1일경우
	 * @return 랜덤으로 추출된 값.
	 */
	public static int[] randomNumer(int rownum, int randnum,
			boolean isZeroMiniMum) {
		// With isZeroMiniMum true, values fall in 0..randnum-1; otherwise they fall in 1..randnum.
		// For rownum distinct values to exist, rownum must not exceed randnum, or the loop below
		// never ends.
		int[] returnarr = new int[rownum];
		for (int i = 0; i < returnarr.length; i++) {
			if (isZeroMiniMum) {
				double a = Math.random() * randnum;
				a = (int) a;
				returnarr[i] = (int) a;
			} else {
				double a = (Math.random() * randnum) + 1;
				a = (int) a;
				returnarr[i] = (int) a;
			}
		}

		// 중복여부 확인.
		boolean redo = false;
		// Whenever a duplicate pair is found, one member is redrawn and the scan starts over. The
		// loop ends only after a full pass finds every value distinct. Drawing 5 of 5 therefore
		// returns a shuffle of 1..5.
		do {
			redo = false;
			for (int i = 0; i < returnarr.length; i++) {
				int pos = i + 1;
				for (int j = pos; j < returnarr.length; j++) {
					if (isZeroMiniMum) {
						double a = Math.random() * randnum;
						a = (int) a;

						if (returnarr[i] == returnarr[j]) {
							returnarr[i] = (int) a;
							redo = true;
							break;
						}
					} else {
						double a = (Math.random() * randnum) + 1;
						a = (int) a;
						// 같은 값이 나오거나 0이 있을 경우
						if (returnarr[i] == returnarr[j] || returnarr[i] == 0
								|| returnarr[j] == 0) {
							if (returnarr[j] == 0) {
								returnarr[j] = (int) a;
							} else {
								returnarr[i] = (int) a;
							}

							redo = true;
							break;
						}
					}
				}
				if (redo) {
					break;
				}
			}
		} while (redo);

		return returnarr;
	}

	/**
	 * String을 byte기준으로 특정 문자열을 주어진 길이에 맞게 자른다 파라미터의 toggle은 짝수/홀수에 따라 +또는 -
	 * 
	 * @param org
	 *            잘라낼 문자열
	 * @param intCnt
	 *            문자열을 잘라낼 위치
	 * @param toggle
	 *            짝수/홀수에 따라 +또는 -
	 * @return 잘려나간 문자열
	 */
	public static String cutString(String org, int intCnt, char toggle) {

		byte[] bytes = org.getBytes();
		int byteLength = 0;
		int check_kor = 0;
		byteLength = bytes.length;
		// When the string is no longer than intCnt bytes, it is padded with spaces up to intCnt.
		// For example, "ab" with intCnt 5 becomes "ab" followed by three spaces.
		if (intCnt >= byteLength) {
			StringBuffer sb = new StringBuffer();
			sb.append(org);
			for (int i = 0; i < intCnt - byteLength; i++) {
				sb.append(' ');
			}
			return sb.toString();

		} else {
			// Counts bytes with the high bit set in the first intCnt bytes. An odd count is
			// treated as a cut through the middle of a two-byte character. For example, with
			// intCnt 5 and three such bytes, '+' keeps 6 bytes and '-' keeps 4.
			for (int i = intCnt - 1; i >= 0; i--) {
				if ((bytes[i] & 0x80) != 0) {
					check_kor++;
				}
			}
			if (toggle == '+') {

				return new String(bytes, 0, intCnt + check_kor % 2);
			} else if (toggle == '-') {
				return new String(bytes, 0, intCnt - check_kor % 2);
			}
			return new String(bytes, 0, intCnt - check_kor % 2);
		}

	}

	/**
	 * String을 byte기준으로 특정 문자열을 주어진 길이에 맞게 자른다
	 * 
	 * @param org
	 *            잘라낼 문자열
	 * @param intCnt
	 *            문자열을 잘라낼 위치
	 * @param toggle
	 *            멀티바이트 문자 한 글자의 바이트 수
	 * @return 잘려나간 문자열
	 */
	public static String cutString(String org, int intCnt, int toggle) {

		byte[] bytes = org.getBytes();
		int check_kor = 0;
		int tempI;
		intCnt = Math.min(intCnt, bytes.length);
		try {
			// toggle is the byte length of one multibyte character. For example, with toggle 3 and
			// intCnt 5 over "a" followed by two three-byte characters, four high bytes are
			// counted, 4 % 3 is 1, and the cut moves to 4 bytes, which is "a" plus one character.
			for (tempI = 0; tempI < intCnt; tempI++) {
				if ((bytes[tempI] & 0x80) == 0x80) {
					check_kor++;
				}
			}
			// 마지막 바이트가 멀티바이트 문자의 일부이고 toggle로 나누어 떨어지지 않으면 남는 바이트를 잘라낸다.
			if ((bytes[tempI - 1] & 0x80) == 0x80) {
				if (check_kor % toggle > 0) {
					intCnt = intCnt - check_kor % toggle;
					check_kor = 0;
				}
			}
			return new String(bytes, 0, intCnt);
		} catch (ArrayIndexOutOfBoundsException ex) {
			return "";
		}
	}

	/**
	 * 창의 배경을 어둡게 표시한다.
	 * 
	 * @param w
	 *            배경을 어둡게 처리할 창
	 * @param level
	 *            어두운 정도의 값(0.0 ~ 1.0f; 수치가 작을 수록 어둡다)
	 */
	public static void setDimmedBackground(Window w, float level) {
		WindowManager.LayoutParams p = w.getAttributes();
		p.alpha = level;
		w.setAttributes(p);
	}

	/**
	 * 정해진 시간에 pending intent을 실행해주는 명령을 내린다.
	 * 
	 * @param context
	 * @param alarmType
	 *            알람 타입
	 * @param pi
	 *            pending intent
	 * @param whenMiliSeconds
	 *            실행 시각(밀리초)
	 */
	public static void setAlarm(Context context, int alarmType,
			PendingIntent pi, long whenMiliSeconds) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// 지정한 시각에 팬딩 인텐드를 실행한다.
		am.set(alarmType, whenMiliSeconds, pi);
	}

	/**
	 * 정해진 팬딩 인텐드의 알람을 해제한다.
	 * 
	 * @param context
	 * @param pi
	 */
	public static void cancelAlarm(Context context, PendingIntent pi) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// 알람을 해제한다.
		am.cancel(pi);
	}

	/**
	 * URL에 접속해서 리턴되는 스트림을 반환한다
	 * 
	 * @param urlString
	 *            대상 URL
	 * @return 리턴되는 스트림
	 */
	public static InputStream openHttpConnection(String urlString) {
		InputStream in = null;
		int response = -1;

		try {
			URL url = new URL(urlString);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			// Any status other than HTTP 200 gives a null stream, as does any exception.
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (in == null) {
			d(TAG, "Stream is null!!!!!!!!!!!");
		}

		return in;
	}

	/**
	 * URL 주소에 접속해서 Bitmap형태로 이미지를 리턴한다
	 * 
	 * @param url
	 *            이미지 URL
	 * @return Bitmap 타입 이미지
	 */
	public static Bitmap loadImage(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		in = openHttpConnection(url);
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * URL 주소에 접속해서 Bitmap형태로 이미지를 리턴한다
	 * 
	 * @param url
	 *            이미지 URL
	 * @return Bitmap 타입 이미지
	 */
	public static Bitmap loadImageFromCach(String url) {
		return loadImage(url);
	}

	/**
	 * 리스트뷰가 처음 나타나는 애니메이션 설정 : 위에서 아래로 애니메이션 설정
	 * 
	 * @param v
	 *            애니메이션 설정할 뷰그룹
	 * @param context
	 * @param from
	 *            애니메이션 시작점
	 * @param to
	 *            애니메이션 끝점
	 * @param speed
	 *            애니메이션 속도
	 */
	public static void setLayoutAnim_slidedownFromTop(ViewGroup v,
			Context context, float from, float to, int speed) {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to);
		animation.setDuration(speed);
		set.addAnimation(animation);

		// Each child starts 0.25 of the animation's duration after the previous one, for example
		// 100 ms apart when speed is 400. from and to are fractions of each child's own height.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		v.setLayoutAnimation(controller);
	}

	/**
	 * 리스트뷰가 처음 나타나는 애니메이션 설정 : 아래서 위로 애니메이션 설정
	 * 
	 * @param v
	 *            애니메이션 설정할 뷰그룹
	 * @param context
	 * @param from
	 *            애니메이션 시작점
	 * @param to
	 *            애니메이션 끝점
	 * @param speed
	 *            애니메이션 속도
	 */
	public static void setLayoutAnim_slideupFromBottom(ViewGroup v,
			Context context, float from, float to, int speed) {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to);
		animation.setDuration(speed);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		v.setLayoutAnimation(controller);
	}

	/**
	 * 입력된 폴더와 그 아래 하위 디렉터리 파일들을 삭제
	 * 
	 * @param delFolderName
	 *            삭제할 폴더 이름
	 * @return 결과
	 */
	public static boolean deleteFolder(File delFolderName) {
		File delFolder = delFolderName;
		File[] delFolderList = delFolder.listFiles();

		// listFiles returns null for a path that is not a directory or does not exist. In that
		// case nothing is deleted and false is returned.
		if (delFolderList == null) {
			return false;
		}

		int cnt = delFolderList.length;
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				if (delFolderList[i].isFile()) {
					delFolderList[i].delete();
				} else {
					// Subfolders are cleared first, so the folder is already empty when it is
					// deleted below.
					deleteFolder(delFolderList[i]);
				}
			}
		}
		delFolder.delete();

		// The result reflects whether the folder is gone, not whether each child delete succeeded.
		return !delFolder.exists();
	}

	/**
	 * 입력된 이미지의 가로 길이를 반환한다
	 * 
	 * @param fileName
	 *            이미지 파일명
	 * @return 이미지 가로 길이
	 */
	public static int getBitmapOfWidth(String fileName) {
		int width = 0;
		// Only bounds are decoded, so no pixels are loaded. A file that cannot be decoded leaves
		// -1 in outWidth, and 0 comes back only when an exception is thrown.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			width = options.outWidth;
		} catch (Exception e) {
			width = 0;
		}

		return width;
	}

	/**
	 * 입력된 이미지의 세로 길이를 반환한다
	 * 
	 * @param fileName
	 *            이미지 파일명
	 * @return 이미지 세로 길이
	 */
	public static int getBitmapOfHeight(String fileName) {
		int height = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			height = options.outHeight;
		} catch (Exception e) {
			height = 0;
		}

		return height;
	}

	/**
	 * 단말기의 가로길이를 반환한다
	 * 
	 * @param act
	 * @return
	 */
	public static int getDeviceWidth(Activity act) {
		return act.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 단말기의 세로길이를 반환한다
	 * 
	 * @param act
	 * @return
	 */
	public static int getDeviceHeight(Activity act) {
		return act.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * url 주소의 유효성 체크
	 * 
	 * @param url
	 *            유효성을 검사할 url 스트링
	 * @return 결과
	 */
	public static boolean isValideUrl(String url) {
		try {
			new URL(url);
		} catch (Exception e) {
			e(TAG, "MalformedURI!!!!");
			return false;
		}
		return true;
	}

	/**
	 * 객체가 널값인지 확인한다.
	 * 
	 * @param obj
	 *            체크할 객체
	 * @return 널인지 여부 결과
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;

		if (obj instanceof ArrayList) {
			if (((ArrayList<?>) obj).size() == 0)
				return true;
		}

		// A false Boolean, an empty ArrayList, an empty Map and an empty String all count as
		// empty. Other collection types count as empty only when null.
		if ((obj instanceof Map<?, ?>) && ((Map<?, ?>) obj).size() == 0)
			return true;

		if ((obj instanceof Boolean) && !((Boolean) obj).booleanValue()) {
			return true;
		}

		return (obj instanceof String)
				&& ((String) obj).length() == 0;
	}

	/**
	 * 더미 액티비티를 목록에 추가한다
	 * 
	 * @param activity
	 */
	public static void addDummyActivity(Activity activity) {
		// The static list holds strong references to each activity until clearDummyAcitivy runs.
		arrAcivity.add(activity);
	}

	/**
	 * 목록의 더미 액티비티를 전부 종료하고 목록을 비운다.
	 */
	public static void clearDummyAcitivy() {
		for (Activity act : arrAcivity) {
			d(TAG, "clearDummyAcitivy >> activity : "
					+ act.getClass().getSimpleName());
			// For an Activity, isEmpty is true only when the reference is null.
			if (!isEmpty(act)) {
				act.finish();
			}
		}
		arrAcivity.clear();
		System.gc();
	}

	/**
	 * 입력값이 한글,영문,숫자로 10자 이내인지 체크
	 * 
	 * @param text
	 *            체크할 입력 스트링
	 * @return 결과
	 */
	public static boolean checkFormValid(String text) {

		// note : (-)하이픈을 체크 안한다.
		boolean check = Pattern.matches(
				"[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3a-zA-Z0-9]{1,10}", text);

		// The pattern already requires 1 to 10 characters from the listed ranges, so an empty
		// string fails either way. A null text throws.
		if (text.length() > 0 && check == true) {
			return true;
		}
		return false;
	}

	/**
	 * 스페이스가 있는지 검사
	 * 
	 * @param text
	 *            체크할 입력 스트링
	 * @return 결과
	 */
	public static boolean checkSpace(String text) {
		// \s matches any whitespace, including tabs and line breaks, not only spaces.
		Pattern p = Pattern.compile("\\s", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		if (m.find()) {
			return true;
		}
		return false;

	}

	/**
	 * 실행 중인 태스크 정보를 로그로 출력한다. 항상 false를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkRunningTask(Context context) {
		// activityManager is cached statically after the first call, whichever context supplied
		// it.
		if (activityManager == null) {
			activityManager = (ActivityManager) (context
					.getSystemService(Context.ACTIVITY_SERVICE));
		}
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(50);
		// Only logs the tasks; the result is always false.
		for (int i = 0; i < tasks.size(); i++) {
			i(TAG, "RunningTask : " + tasks.get(i).topActivity.getPackageName());

			i(TAG, "RunningTask Num : " + tasks.get(i).numActivities);

			i(TAG, "RunningTask BaseActivity : " + tasks.get(i).baseActivity);
		}
		return false;
	}

	/**
	 * 특정 Activity가 백그라운드에서 실행중인지 확인한다
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static boolean checkRunningTask(Context context, Class<?> cls) {
		if (activityManager == null) {
			activityManager = (ActivityManager) (context
					.getSystemService(Context.ACTIVITY_SERVICE));
		}
		List<ActivityManager.RunningTaskInfo> recenttasks = activityManager
				.getRunningTasks(50);
		// Only the top activity of each of at most 50 tasks is compared, by both package name and
		// class name.
		for (ActivityManager.RunningTaskInfo task : recenttasks) {
			String pkgName = task.topActivity.getPackageName();
			String className = task.topActivity.getClassName();

			i("MYLOG", "pkgName : " + pkgName);
			i("MYLOG", "className : " + className);

			if (pkgName.equals(cls.getPackage().getName())
					&& className.equals(cls.getName())) {
				i("MYLOG", cls.getSimpleName() + " is running");
				return true;
			}
		}

		return false;
	}

	/**
	 * 특정 서비스가 실행중인지 확인한다
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static boolean checkServiceTask(Context context, Class<?> cls) {
		if (activityManager == null) {
			activityManager = (ActivityManager) (context
					.getSystemService(Context.ACTIVITY_SERVICE));
		}

		List<ActivityManager.RunningServiceInfo> recenttasks = activityManager
				.getRunningServices(50);
		// Matches on class name alone, among at most 50 running services.
		for (ActivityManager.RunningServiceInfo task : recenttasks) {
			i(TAG, "Service name : " + task.service.getClassName());
			if (task.service.getClassName().equals(cls.getName())) {
				i(TAG, "Service is.... : true");
				return true;
			}
		}
		return false;
	}

	/**
	 * Bitmap을 Resize한다.
	 * 
	 * 
	 * @param bm
	 *            resize할 bitmap
	 * @param newWidth
	 *            바꿀 가로 pixel 값
	 * @param newHeight
	 *            바꿀 세로 pixel 값
	 * @param rotateDegree
	 *            회전각(바꾸고 싶을 경우에만 0이 아닌 값을 넣는다.)
	 * @return resized된 bitmap
	 */
	public static Bitmap resizeBitmap(Bitmap bm, int newWidth,
			int newHeight, int rotateDegree) {
		if (isEmpty(bm)) {
			return bm;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		// When the size already matches, the same instance is returned rather than a copy. The
		// rotation is applied after the scale.
		if (width == newWidth && height == newHeight) {
			return bm;
		}

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		if (rotateDegree != 0) {
			matrix.postRotate(rotateDegree);
		}

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	public static Bitmap resizeBitmap(Bitmap bm, int newSize) {

		int height = bm.getHeight();
		int width = bm.getWidth();
		int reSizeW = width, reSizeH = height;
		Bitmap reSizedBm = null;

		// Only the longer side is shrunk to newSize, and the bitmap is never enlarged. A square
		// bitmap goes through the height branch. For example, 2000x1000 with newSize 500 gives
		// 500x250.
		if (width > height) {
			if (newSize < width) {
				reSizeW = newSize;
				reSizeH = (int) (height * ((float) newSize / width));
			}
		} else {
			if (newSize < height) {
				reSizeH = newSize;
				reSizeW = (int) (width * ((float) newSize / height));
			}
		}

		// true : 크기를 변경할 때 필터링을 적용한다
		reSizedBm = Bitmap.createScaledBitmap(bm, reSizeW, reSizeH, true);

		return reSizedBm;
	}

	/**
	 * 이미지의 높이를 기준으로 크기변환
	 * 
	 * @param bitmap
	 *            원본 비트맵
	 * @param baseHeight
	 *            기준으로 삼는 높이 값
	 * @return resize된 bitmap
	 */
	public static Bitmap resizeBitmapByHeight(Bitmap bitmap, int baseHeight) {
		// Fit Height
		float heightRatio = (float) baseHeight / bitmap.getHeight();
		// Width follows the same ratio as height, so the aspect ratio is kept and small bitmaps
		// are enlarged. For example, 400x300 with baseHeight 600 gives 800x600.
		int nWidth = (int) (bitmap.getWidth() * heightRatio);

		// Resize Bitmap
		float scaleWidth = ((float) nWidth) / bitmap.getWidth();
		float scaleHeight = ((float) baseHeight) / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		LOG.w("bitmap width : " + bitmap.getWidth() + " bitmap height : "
				+ bitmap.getHeight() + " baseSize : " + baseHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizedBitmap;
	}

	/**
	 * 이미지의 크기를 변경한다.
	 * 
	 * @param bitmap
	 *            원본 비트맵
	 * @param baseSize
	 *            새로 적용될 기준 길이(비트맵의 긴 쪽 길이)
	 * @return resize된 bitmap
	 */
	public static Bitmap resizeBitmapByHeight2(Bitmap bitmap, int baseSize) {
		// original aspect True= 가로 , false : 세로

		float originalAspectRatio = 0;

		boolean isHorizon = false;

		// 가로 모드 일때
		if (bitmap.getWidth() > bitmap.getHeight()) {
			originalAspectRatio = (float) bitmap.getHeight()
					/ (float) bitmap.getWidth();
			isHorizon = true;
		} else {
			isHorizon = false;
			bitmap.getHeight();
			bitmap.getWidth();

		}
		LOG.w("bitmap width : " + bitmap.getWidth() + " bitmap height : "
				+ bitmap.getHeight() + " baseSize : " + baseSize + " isHorizon : "
				+ isHorizon);

		// fit new Width Height,  가로모드일때는 width을 고정한다.
		int nWidth;
		int nHeight;

		// The longer side becomes baseSize, and a square bitmap is treated as portrait. For
		// example, 1200x800 with baseSize 600 gives 600x400.
		if (isHorizon) {
			nWidth = baseSize;
			// 새로 정해지는 height
			nHeight = (int) (baseSize * originalAspectRatio);
		} else {
			nWidth = (int) (baseSize * ((float) bitmap.getWidth() / bitmap.getHeight()));
			nHeight = baseSize;
		}

		// Resize Bitmap
		float scaleWidth = ((float) nWidth) / bitmap.getWidth();
		float scaleHeight = ((float) nHeight) / bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizedBitmap;
	}

	/**
	 * 원본 이미지 사이즈에 가로세로 길이로 이미지를 resize
	 * 
	 * @param original
	 *            원본 비트맵
	 * @param width
	 *            새로 적용될 가로 길이
	 * @param height
	 *            새로 적용될 세로 길이
	 * @return resize된 bitmap
	 */
	public static Bitmap imgResize(Bitmap original, int width, int height) {
		Bitmap resizedBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resizedBitmap);
		canvas.drawBitmap(original, 0, 0, null);
		int originWidth = original.getWidth();
		int originHeight = original.getHeight();
		Rect originRect = new Rect(0, 0, originWidth, originHeight);
		Rect resizedRect = new Rect(0, 0, width, height);
		// The stretched draw covers the full width x height target, so the aspect ratio is not
		// kept. The output is always ARGB_8888.
		canvas.drawBitmap(original, originRect, resizedRect, null);

		return resizedBitmap;
	}

	/**
	 * 이미지를 중심 기준으로 회전한다. 새 비트맵이 만들어지면 원본은 recycle 된다.
	 * 
	 * @param rotationDegree
	 *            회전시키고자 하는 각도
	 * @return 회전된 bitmap, 메모리 부족 시 null
	 */
	public static Bitmap rotate(Bitmap source, int rotationDegree) {
		if (rotationDegree == 0 || source == null)
			return source;

		Matrix matrix = new Matrix();

		matrix.setRotate(rotationDegree, (float) source.getWidth() / 2,
				(float) source.getHeight() / 2);
		Bitmap target = null;
		try {
			target = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), matrix, true);
			// When a new bitmap is made, the source is recycled, so the caller must not touch the
			// source afterwards. On OutOfMemoryError the method returns null and the source is
			// left unrecycled, so it stays with the caller.
			if (source != target) {

				if (!source.isRecycled()) {
					source.recycle();
				}
				source = target;
			}
		} catch (OutOfMemoryError e) {
			LOG.e(TAG,
					"bitmap rotate OutOfMemoryError = " + e.getLocalizedMessage());
			source = null;
		}

		return source;
	}

	/**
	 * 비트맵 이미지의 중앙을 기준으로 좌우 + (widthMargin / 2) 길이, 상하 + (heightMargin / 2)
	 * 길이 만큼 이미지를 자른다.
	 * 
	 * @param bitmapTmp
	 *            원본 비트맵
	 * @param widthMargin
	 *            새로 적용될 가로 margin 값
	 * @param heightMargin
	 *            새로 적용될 세로 margin 값
	 * @return 잘라진 bitmap
	 */
	public static Bitmap cropCenterBitmap(Bitmap bitmapTmp, int widthMargin,
			int heightMargin) {
		if (bitmapTmp == null) {
			return null;
		}
		int width = bitmapTmp.getWidth();
		int height = bitmapTmp.getHeight();
		// 이미지의 가로세로 길이가 widthMargin, heightMargin 보다 작은 경우는 return
		if (width < widthMargin && height < heightMargin) {
			return bitmapTmp;
		}

		// The two "margin" arguments act as the crop width and height, each capped at the bitmap's
		// own size. For example, 1000x800 with 600x600 crops 600x600 starting at (200,100).
		return Bitmap.createBitmap(
				bitmapTmp,
				width > widthMargin ? (width - widthMargin) / 2 : 0,
				height > heightMargin ? (height - heightMargin) / 2 : 0,
				widthMargin > width ? width
						: widthMargin,
				heightMargin > height ? height
						: heightMargin);
	}

	/**
	 * 이미지 캐시 저장 폴더를 삭제한다.
	 */
	public static void deleteCacheDirectory() {
		deleteFolder(new File(Constants.CACHE_PATH));
	}

	/**
	 * 이미지 캐시가 있는지 확인한다.
	 * 
	 * @param url
	 *            이미지 URL
	 * @return Bitmap타입 이미지
	 */
	public static Bitmap checkCacheImage(String url) {
		URL realUrl = null;
		try {
			realUrl = new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}

		// The cache file is keyed on the URL path only. The host and the query string are ignored,
		// so URLs that differ only in those share one file.
		File file = new File(Constants.CACHE_PATH + realUrl.getPath());

		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				return BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return null;
	}

	/**
	 * URL에서 이미지를 읽어와 bitmap형태로 변환하여 반환
	 * 
	 * @param paramURL
	 *            이미지 URL
	 * @return Bitmap형태 이미지
	 */
	public static Bitmap readBitmapFromNetwork(URL paramURL) throws Exception {
		i(TAG, "getAvailableInternalMemorySize : "
				+ MemoryUtil.formatSize(MemoryUtil
						.getAvailableInternalMemorySize()));
		// 남은 내부 저장공간이 10MB 미만이면 캐시를 비운다
		if (MemoryUtil.getAvailableInternalMemorySize() < 10485760L) {
			deleteCacheDirectory();
			e(TAG, "### Memory left under "
					+ MemoryUtil.formatSize(10485760L)
					+ " >> "
					+ MemoryUtil.formatSize(MemoryUtil
							.getAvailableInternalMemorySize()));
		}

		Bitmap localBitmap = null;
		InputStream localInputStream = null;
		BufferedInputStream localBufferedInputStream = null;

		try {
			URLConnection localURLConnection = paramURL.openConnection();
			// Connect and read each time out after 15 seconds. The 16384-byte buffer is 16 KiB.
			localURLConnection.setConnectTimeout(15000);
			localURLConnection.setReadTimeout(15000);
			localURLConnection.connect();
			localInputStream = localURLConnection.getInputStream();
			localBufferedInputStream = new BufferedInputStream(
					localInputStream, 16384);
			localBitmap = BitmapFactory.decodeStream(localBufferedInputStream);

			return localBitmap;

		} catch (MalformedURLException localMalformedURLException) {
			e(TAG, "Bad ad URL",
					localMalformedURLException);
		} catch (IOException localIOException) {
			e(TAG, "Could not get remote ad image",
					localIOException);

		} catch (Exception exception) {

			// Every failure is caught here, so the caller gets null rather than an exception.
			e(TAG, "UnknownException", exception);

		} finally {

			try {
				if (localInputStream != null)
					localInputStream.close();
				if (localBufferedInputStream != null)
					localBufferedInputStream.close();
			} catch (IOException localIOException2) {
				w(TAG, "Error closing stream.");
			}
		}

		return localBitmap;
	}

	/**
	 * 네트워크 연결 상태 얻어오기
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(Context context, int networkType) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that is still connecting counts as available. A type the device does not know
		// returns false.
		NetworkInfo wifi = connManager.getNetworkInfo(networkType);
		if (wifi != null) {
			return wifi.isConnectedOrConnecting();
		}

		return false;
	}

	private static WifiManager wifiManager = null;
	private static WifiManager.WifiLock wifiLock = null;

	/**
	 * WIFI 전원 락
	 * 
	 * @param context
	 */
	public static void wifiLock(Context context) {
		// A lock is acquired only when none is held, so repeated calls do not stack. Because only
		// one acquire happens per cycle, the single release in wifiUnLock frees it even though it
		// is reference counted.
		if (wifiManager == null && wifiLock == null) {
			wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager
					.createWifiLock("makegif_wifi_lock");
			wifiLock.setReferenceCounted(true);
			wifiLock.acquire();
		}
	}

	/**
	 * WIFI 전원 언락
	 */
	public static void wifiUnLock() {
		if (wifiManager != null) {
			if (wifiLock != null) {
				wifiLock.release();
				wifiLock = null;
				wifiManager = null;
			}
		}
	}

	private static PowerManager powerManager = null;
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * CPU 전원 락
	 * 
	 * @param context
	 */
	public static void cpuLock(Context context) {
		// As with the Wi-Fi lock, only one wake lock is held at a time. cpuUnLock releases it and
		// clears both fields, so the next call acquires a new one.
		if (powerManager == null && wakeLock == null) {
			powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"makegif_cpu_lock");
			wakeLock.acquire();
		}

	}

	/**
	 * CPU 전원 언락
	 */
	public static void cpuUnLock() {
		if (powerManager != null) {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
				powerManager = null;
			}
		}
	}

	/**
	 * 날짜 얻어오기
	 * 
	 * @return
	 */
	public static String checkDate() {
		// Produces the same "yyyy-MM-dd" form that checkDateGap parses.
		SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return dateForm.format(new Date());
	}

	/**
	 * 날짜 비교
	 * 
	 * @param olddate
	 * @return 오늘과 olddate의 일수 차이, 형식이 짧으면 -1
	 */
	public static long checkDateGap(String olddate) {
		int length = olddate.length();
		d(TAG, "checkDateGap date length = " + length);
		// Expects "yyyy-MM-dd" and returns -1 when the text is shorter than 10 characters. The
		// month is reduced by one because Calendar months start at 0. The time of day comes from
		// getInstance for both dates, so the result counts whole days: milliseconds / 1000 /
		// 86400.
		if (length >= 10) {
			Calendar beforeDate = Calendar.getInstance();
			try {
				beforeDate.set(Integer.parseInt(olddate.split("-")[0]),
						Integer.parseInt(olddate.split("-")[1]) - 1,
						Integer.parseInt(olddate.split("-")[2]));
			} catch (Exception ne) {
			}

			Calendar currentDate = Calendar.getInstance();
			return (currentDate.getTimeInMillis() - beforeDate
					.getTimeInMillis()) / 1000 / 86400;
		}
		return -1;
	}

	/**
	 * 각종 pref 세팅
	 * 
	 * @param context
	 * @param type
	 *            100 = String, 101 = boolean, 102 = long, 103 = int
	 * @param key
	 * @param value
	 */
	public static void setMakeGifPreferences(Context context, int type,
			String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(
				"make_gif", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// 100 stores a String, 101 a boolean (any text other than "true", ignoring case, gives
		// false), 102 a long and 103 an int. A bad number throws NumberFormatException before
		// commit. An unknown type commits nothing.
		if (type == 100) {
			edit.putString(key, value);
		} else if (type == 101) {
			edit.putBoolean(key, Boolean.parseBoolean(value));
		} else if (type == 102) {
			edit.putLong(key, Long.parseLong(value));
		} else if (type == 103) {
			edit.putInt(key, Integer.parseInt(value));
		}

		edit.commit();
	}

	/**
	 * 각종 pref 가져오기
	 * 
	 * @param context
	 * @param type
	 *            100 = String, 101 = boolean, 102 = long, 그 외 = null
	 * @param key
	 * @return
	 */
	public static Object getMakeGifPreferences(Context context, int type,
			String key) {
		SharedPreferences pref = context.getSharedPreferences(
				"make_gif", Context.MODE_PRIVATE);
		// Reads from the same "make_gif" file as setMakeGifPreferences. Type 103 is not read here
		// and falls through to null.
		if (type == 100) {
			return pref.getString(key, "");
		} else if (type == 101) {
			return pref.getBoolean(key, false);
		} else if (type == 102) {
			return pref.getLong(key, 0);
		}

		return null;
	}

	/**
	 * These overloads read the same "make_gif" file that setMakeGifPreferences writes.
	 */
	public static boolean getKeyValue(Context context, String key,
			boolean defValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"make_gif", Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	public static long getKeyValue(Context context, String key, long defValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"make_gif", Context.MODE_PRIVATE);
		return pref.getLong(key, defValue);
	}

	public static String getKeyValue(Context context, String key,
			String defValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"make_gif", Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	/**
	 * 캐시 날짜 세팅
	 * 
	 * @param context
	 * @param value
	 *            저장할 날짜 문자열
	 */
	public static void setMakeGifCacheDate(Context context,
			String value) {
		SharedPreferences pref = context.getSharedPreferences(
				"make_gif", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("makeGifCacheDate", value);
		edit.commit();
	}

	/**
	 * 오래된 캐시 삭제
	 * 
	 * @param context
	 */
	public static void deleteLockNWidgetCache(Context context) {
		// CacheDate값이 없으면 Date만 세팅. 7일 넘었으면 delete폴더 및 Date 재세팅
		if (((String) CommonUtil.getMakeGifPreferences(context, 100,
				"makeGifCacheDate")).equals("")) {
			CommonUtil.setMakeGifCacheDate(context,
					CommonUtil.checkDate());
		} else {
			if (CommonUtil
					.checkDateGap((String) CommonUtil
							.getMakeGifPreferences(context, 100,
									"makeGifCacheDate")) >= 7) {
				CommonUtil.deleteCacheDirectory();
				CommonUtil.setMakeGifCacheDate(context,
						CommonUtil.checkDate());
				d(TAG, "delete Image Cache!!");
			}
		}
	}

	/**
	 * 범위 내 랜덤 넘버
	 * 
	 * @param Minimum
	 * @param Maximum
	 * @return
	 */
	public static int randomRange(int Minimum, int Maximum) {
		// Both ends are included. For example, (3, 5) yields 3, 4 or 5.
		return ((int) (Math.random() * (Maximum - Minimum + 1))) + Minimum;
	}

	/**
	 * 이미지 삭제
	 * 
	 * @param paths
	 * @param context
	 */
	public static void removeAllForPaths(String[] paths, Context context) {
		String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE };

		if (paths == null || paths.length == 0) {
			return;
		}

		// Builds one "DATA=?" clause per path joined with OR. paths supplies the matching
		// arguments in the same order.
		String whereClause = "";
		for (String path : paths) {
			if (!whereClause.equals("")) {
				whereClause += " OR ";
			}

			whereClause += MediaStore.Images.Media.DATA + "=?";
		}

		Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(imagesUri,
				projection, whereClause, paths, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Images.Media._ID));

			Uri uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			context.getContentResolver().delete(uri, null, null);

			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * 파일 수정 시각 기준 정렬
	 * 
	 * @param files
	 * @param isASC
	 * @return
	 */
	public static File[] sortFileList(File files[], final boolean isASC) {
		Arrays.sort(files, new Comparator<Object>() {
			public int compare(Object f1, Object f2) {
				String lastModified1 = ((File) f1).lastModified() + "";
				String lastModified2 = ((File) f2).lastModified() + "";

				if (isASC) {
					return lastModified1.compareTo(lastModified2);
				} else {
					return lastModified2.compareTo(lastModified1);
				}
			}
		});

		return files;
	}

	/**
	 * SDCARD 존재 유무 체크
	 * 
	 * @return
	 */
	public static boolean availableSDCard() {
		String str = Environment.getExternalStorageState();

		if (str.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * TELPHONY MANAGER에서 phone 번호 가져오기
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		// Any exception, including a null line number, gives an empty string.
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String phoneNumber = telManager.getLine1Number().toString();
			if (phoneNumber.startsWith("+82")) {
				phoneNumber = phoneNumber.replace("+82", "0");
			} else if (phoneNumber.startsWith("82")) {
				phoneNumber = "0" + phoneNumber.substring(2);
			}
			return phoneNumber.replace(" ", "").replace("-", "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 통신사 체크
	 * 
	 * @param context
	 * @return
	 */
	public static int getOperator(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String strOperatorCode = telManager.getSimOperator();

		// SKT:11, KT:12, LGT:13, 기타:14
		if (strOperatorCode.compareTo("45005") == 0) {
			return 11;
		} else if (strOperatorCode.compareTo("45002") == 0
				|| strOperatorCode.compareTo("45004") == 0
				|| strOperatorCode.compareTo("45008") == 0) {
			return 12;
		} else if (strOperatorCode.compareTo("45006") == 0) {
			return 13;
		} else {
			return 14;
		}
	}

	/**
	 * scaled된 비트맵 반환
	 * 
	 * @param strPicFileName
	 * @param fromFileOrByteStream
	 *            0 = 바이트 스트림, 1 = 파일(원본 크기), 그 외 = 파일
	 * @param bout
	 * @return
	 */
	public static Bitmap getScaledBitmap(String strPicFileName,
			int fromFileOrByteStream, ByteArrayOutputStream bout) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (fromFileOrByteStream == 0) {
				BitmapFactory.decodeByteArray(bout.toByteArray(), 0,
						bout.size(), options);
			} else if (fromFileOrByteStream == 1) {
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;

				return BitmapFactory.decodeFile(strPicFileName, options);
			} else {
				BitmapFactory.decodeFile(strPicFileName, options);
			}

			options.inJustDecodeBounds = false;
			// Every mode except 1 halves both sides. For example, a 1000x800 source comes back as
			// 500x400. Mode 1 returns above at full size.
			options.inSampleSize = 2;

			if (fromFileOrByteStream == 0) {
				return BitmapFactory.decodeByteArray(bout.toByteArray(), 0,
						bout.size(), options);
			} else {
				return BitmapFactory.decodeFile(strPicFileName, options);
			}

		} catch (OutOfMemoryError e) {
			LOG.e(TAG,
					"bitmap getScaledBitmap OutOfMemoryError = " + e.getLocalizedMessage());
			return null;
		} catch (Exception e) {
			LOG.printStackTrace(e);
			return null;
		}
	}

	/**
	 * scaled된 비트맵 반환
	 * 
	 * @param strPicFileName
	 * @param fromFileOrByteStream
	 *            0 = 바이트 스트림, 그 외 = 파일
	 * @param bout
	 * @return
	 */
	public static Bitmap getScaledBitmapForGather(String strPicFileName,
			int fromFileOrByteStream, ByteArrayOutputStream bout) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (fromFileOrByteStream == 0) {
				BitmapFactory.decodeByteArray(bout.toByteArray(), 0,
						bout.size(), options);
			} else if (fromFileOrByteStream == 1) {
				// Mode 1 also fills outWidth and outHeight while decoding, so the size thresholds
				// below apply in every mode.
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;

				BitmapFactory.decodeFile(strPicFileName, options);
			} else {
				BitmapFactory.decodeFile(strPicFileName, options);
			}

			int sizeOption = 0;
			// Sample size comes from the longer side. 3000 or more gives 4, 2000 to 2999 gives 3,
			// and 1024 to 1999 gives 2. Between 800 and 1023, both sides must reach 800 to get 2;
			// otherwise the image is decoded at full size. For example, 1200x900 is decoded at
			// 600x450, while 900x500 stays 900x500.
			if (options.outHeight >= MAX_IMAGE_SIZE_LARGE
					|| options.outWidth >= MAX_IMAGE_SIZE_LARGE) {
				sizeOption = 4;
				d(TAG, "scale large!!");
			} else if (options.outHeight >= MAX_IMAGE_SIZE_MEDIUM
					|| options.outWidth >= MAX_IMAGE_SIZE_MEDIUM) {
				sizeOption = 3;
				d(TAG, "scale medium!!");
			} else if (options.outHeight >= MAX_IMAGE_SIZE_REGULAR
					|| options.outWidth >= MAX_IMAGE_SIZE_REGULAR) {
				sizeOption = 2;
				d(TAG, "scale regualar!!");
			} else if (options.outHeight >= MIN_IMAGE_SIZE
					&& options.outWidth >= MIN_IMAGE_SIZE) {
				sizeOption = 2;
				d(TAG, "scale etc!!");
			} else {
				sizeOption = 1;
				d(TAG, "scale etc!!");
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = sizeOption;

			if (fromFileOrByteStream == 0) {
				return BitmapFactory.decodeByteArray(bout.toByteArray(), 0,
						bout.size(), options);
			} else {
				return BitmapFactory.decodeFile(strPicFileName, options);
			}

		} catch (OutOfMemoryError e) {
			LOG.e(TAG,
					"bitmap getScaledBitmap OutOfMemoryError = " + e.getLocalizedMessage());
			return null;
		} catch (Exception e) {
			LOG.printStackTrace(e);
			return null;
		}
	}

	// filename 추출
	public static String getLastFileName(String fullname) {
		try {
			// Trailing empty pieces are dropped by split, so "a/b/" gives "b" and "" gives "".
			String[] restrings = fullname.split("[/]");
			return restrings[restrings.length - 1];
		} catch (Exception e) {
			LOG.printStackTrace(e);
		}

		return "";
	}

	/**
	 * 태블릿 기기인지 스마트폰 기기인지 여부 확인
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTablet(Context context) {
		// The size bits run from 1 to 4, and only XLARGE (4) has bit 4 set. LARGE (3) ANDed with 4
		// gives 0, so only xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * 폰, 태블릿 UUID 값 생성(고유 아이디를 이용)
	 * 
	 * @param context
	 * @return
	 */
	public static String getUniqueID(Context context) {
		if (context == null) {
			return "";
		}

		// 태블릿
		if (isTablet(context)) {
			try {
				WifiManager wf = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				String macAddress = wf.getConnectionInfo().getMacAddress();

				String androidId = "" + Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				// On tablets the MAC address hash takes the place of the telephony values. Any
				// exception, such as a missing MAC address, gives an empty string.
				UUID deviceUuid = new UUID(androidId.hashCode(),
						macAddress.hashCode());
				return deviceUuid.toString();
			} catch (Exception e) {
				return "";
			}
		} else { // 폰
			try {
				final TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				final String tmDevice = "" + tm.getDeviceId();
				final String tmSerial = "" + tm.getSimSerialNumber();
				final String androidId = "" + Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				// The upper 64 bits come from the ANDROID_ID hash. The lower 64 bits come from the
				// device id hash shifted into the high 32 bits, ORed with the SIM serial hash. A
				// null identifier becomes the text "null" and still hashes.
				UUID deviceUuid = new UUID(androidId.hashCode(),
						((long) tmDevice.hashCode() << 32)
								| tmSerial.hashCode());
				return deviceUuid.toString();
			} catch (Exception e) {
				return "";
			}
		}

	}

	/**
	 * App VersionCode 가져오기
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		int versioncode = 0;
		if (context != null) {
			try {
				versioncode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				LOG.printStackTrace(e);
			}
		}
		return versioncode;
	}

	/**
	 * App VersionName 가져오기
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		if (context != null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;

			} catch (PackageManager.NameNotFoundException e) {
				LOG.printStackTrace(e);
			}
		}
		return versionName;
	}

	/**
	 * 루트 뷰 기준의 좌표를 구한다.
	 * 
	 * @param v
	 * @param entity_type
	 *            ( 1 : y축, 0 : x축 )
	 * @return
	 */
	public static int toViewRawXY(View v, int entity_type) {
		View vParent = v.getRootView();
		int aligned_parent = 0;
		int left = 0;
		int top = 0;
		int xx = 0;
		int yy = 0;

		View vv = v;
		while (aligned_parent == 0) {
			left = vv.getLeft();
			top = vv.getTop();
			// Adds each view's offset inside its parent until the root is reached. Scroll offsets
			// and the root's own position are not included.
			xx += left;
			yy += top;

			vv = (View) vv.getParent();
			if (vParent == vv) {
				aligned_parent = 1;
			}
		}

		// entity_type 0 returns x, 1 returns y, and any other value returns 0.
		if (entity_type == 0) {
			return xx;
		} else if (entity_type == 1) {
			return yy;
		}

		return 0;
	}

	/**
	 * URL에 쓸 수 있는 형태로 Base64 인코딩
	 * 
	 * @param txtstr
	 * @return
	 */
	public static String base64Encoding(String txtstr) {
		if (txtstr == null || txtstr.equals("")) {
			return "";
		}

		try {
			// The bytes use the platform default charset. '+', '/' and '=' are mapped to '-', '_'
			// and ',' so the text can go into a URL.
			String base64Encode = new String(Base64.encodeBase64(txtstr
					.getBytes())).replace('+', '-').replace('/', '_')
					.replace('=', ',');
			return base64Encode;
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * SDCARD 존재 유무 체크
	 * 
	 * @param context
	 *            컨텍스트
	 * @return
	 */
	public static boolean availableSDCard(Context context) {
		String str = Environment.getExternalStorageState();

		if (str.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static Activity getActivityFromContext(Context context) {
		// The context must be an Activity, or this throws ClassCastException. The install,
		// uninstall and market helpers below all rely on it.
		return (Activity) context;
	}

	public static void installPackage(Context context, String filename,
			int requestCode) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filename)),
					"application/vnd.android.package-archive");

			getActivityFromContext(context).startActivityForResult(intent,
					requestCode);
		}
	}

	public static void uninstallPackage(Context context, String pakage,
			int requestCode) {
		if (context != null) {
			Uri packageLocation = Uri.parse("package:" + pakage);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageLocation);

			getActivityFromContext(context)
					.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 구글 플레이스토어 마켓으로 이동
	 * 
	 * @param context
	 * @param pakage
	 * @param requestCode
	 */
	public static void openMarket(Context context, String pakage,
			int requestCode) {

		if (context != null) {
			String calUpdate = "market://details?id=" + pakage;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(calUpdate));

			// When no activity can handle the intent, a toast is shown instead of the exception
			// propagating.
			try {
				getActivityFromContext(context).startActivityForResult(intent,
						requestCode);
			} catch (Exception e) {
				Toast.makeText(
						context,
						context.getString(R.string.toast_error_text_not_valid_google_play_store),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * T스토어 상세화면 오픈
	 * 
	 * @param context
	 * @param pakage
	 * @param requestCode
	 */
	public static void openTStoreMarket(Context context, String pakage,
			int requestCode) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClassName("com.skt.skaf.A000Z00040",
				"com.skt.skaf.A000Z00040.A000Z00040");
		intent.setAction("COLLAB_ACTION");
		intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + pakage
				+ "/0").getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

		try {
			getActivityFromContext(context).startActivityForResult(intent,
					requestCode);
		} catch (Exception e) {
			Toast.makeText(
					context,
					context.getString(R.string.toast_error_text_not_valid_tstore),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * OLLE마켓 상세화면 오픈
	 * 
	 * @param context
	 * @param pakage
	 * @param requestCode
	 */
	public static void openOlleMarket(Context context, String pakage,
			int requestCode) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
		intent.putExtra("CONTENT_TYPE", "APPLICATION");
		intent.putExtra("P_TYPE", "c");
		intent.putExtra("P_ID", pakage);
		intent.putExtra("IS_ADULT", "");
		intent.putExtra("CAT_TYPE", "");
		intent.putExtra("IS_UPDATE", true);

		try {
			getActivityFromContext(context).startActivityForResult(intent,
					requestCode);
		} catch (Exception e) {
			Toast.makeText(
					context,
					context.getString(R.string.toast_error_text_not_valid_olleh_market),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * U+ 스토어 상세화면 오픈
	 * 
	 * @param context
	 * @param pakage
	 * @param requestCode
	 */
	public static void openUPlusMarket(Context context, String pakage,
			int requestCode) {

		Intent intent = new Intent();
		intent.setClassName("android.lgt.appstore",
				"android.lgt.appstore.ExternalUpdate");
		intent.putExtra("PID", pakage);

		try {
			getActivityFromContext(context).startActivityForResult(intent,
					requestCode);
		} catch (Exception e) {
			Toast.makeText(
					context,
					context.getString(R.string.toast_error_text_not_valid_u_plus_store),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 전체 대문자로 변환 & Trim
	 * 
	 * @param strOrigin
	 * @return
	 */
	public static String getUpperTrimString(String strOrigin) {
		// Null or empty input gives "". Upper-casing follows the default locale.
		if (strOrigin == null || strOrigin.equals("")) {
			return "";
		}

		return strOrigin.trim().toUpperCase();
	}

	/**
	 * 스트링 empty check
	 * 
	 * @return
	 */
	public static boolean strIsEmpty(String str) {

		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	public static HttpURLConnection getUploadUrlConnection(String strUrl,
			int intConnectTimeout) {
		HttpURLConnection con = null;
		try {
			// url 객체 생성 및 커넥션 생성
			URL url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			if (con == null) {
				return null;
			} else {
				i(TAG, "url 객체 생성 및 커넥션 생성 완료");
			}

			// 파일 업로드 커넥션 옵션 설정

			con.setDoInput(true);
			// Output must be enabled before getOutputStream is called in SendFile. Redirects are
			// not followed, so a redirect status reaches the caller as it is.
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(false);
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestMethod("POST");
			con.setConnectTimeout(intConnectTimeout);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=*****");

			i(TAG, "파일 업로드 커넥션 옵션 설정 완료");
		} catch (Exception e) {
			e.printStackTrace();
			i(TAG, "커넥션 생성 실패.");
			con = null;
			return con;
		}

		return con;

	}

	public static String SendFile(String strUrl, Map<String, Object> params,
			Map<String, Object> files, boolean bInBoundFile,
			int intConnectTimeout, int intReadTimeOut) {
		int tryCount = 0;
		boolean bSendFailed = false;
		boolean bReceiveFailed = false;

		// Tries up to three times. A connection that cannot be created moves on to the next
		// attempt. The first response body read in full is returned at once. After the third
		// failed attempt the result is an empty string.
		for (int c = 0; c < 3; c++) {
			tryCount++;

			i(TAG, tryCount + "번째 서버접속시도");
			HttpURLConnection con = getUploadUrlConnection(strUrl,
					intConnectTimeout);

			try {
				if (con == null) {
					if (tryCount >= 3) {
						return "";
					} else {
						continue;
					}
				}

				DataOutputStream ds = new DataOutputStream(con
						.getOutputStream());

				for (Iterator<String> keys = params.keySet().iterator(); keys
						.hasNext();) {
					String strKey = keys.next();
					i(TAG, "받아온 변수 파라미터 값 : key:" + strKey
							+ " value:" + params.get(strKey));
					// The boundary text here must match the one in the Content-Type header set in
					// getUploadUrlConnection, or the server cannot split the parts.
					ds.writeBytes("--*****\r\n");
					ds.writeBytes("Content-Disposition: form-data; name=\""
							+ strKey + "\"" + "\r\n");
					ds.writeBytes("\r\n");
					ds.writeBytes(String.valueOf(params.get(strKey)));
					ds.writeBytes("\r\n");

				}

				if (bInBoundFile) {
					i(TAG, "이미지 파일을 전달합니다.");
					for (Iterator<String> keys = files.keySet().iterator(); keys
							.hasNext();) {
						String strKey = keys.next();
						String strValue = String.valueOf(files.get(strKey));
						String fname = getLastFileName(strValue);

						i(TAG, "받아온 파일전송 파라미터 값 : key = " + strKey
								+ " filename = " + fname + " filepath= "
								+ strValue);

						FileInputStream fin = new FileInputStream(strValue);
						try {
						ds.writeBytes("--*****\r\n");
						ds.writeBytes("Content-Disposition: form-data; name=\""
								+ strKey + "\";" + "filename=\"" + fname
								+ "\"\r\n");
						ds.writeBytes("\r\n");

						int bufferSize = Math.min(fin.available(), 1024);
						byte[] buffer = new byte[bufferSize];

						int byteRead = fin.read(buffer, 0, bufferSize);

						while (byteRead > 0) {
							ds.write(buffer, 0, bufferSize);
							bufferSize = Math.min(fin.available(), 1024);
							byteRead = fin.read(buffer, 0, bufferSize);

						}

						ds.writeBytes("\r\n");
						} finally {
							fin.close();
						}
					}
					ds.writeBytes("--*****--\r\n");
				} else {
					// When no file is sent, an empty file part named "my_pimg" is still written,
					// so the body always ends with a closing boundary.
					e(TAG, "이미지 파일은 전달하지 않습니다.");
					ds.writeBytes("--*****\r\n");
					ds.writeBytes("Content-Disposition: form-data; name=\"my_pimg\";" + "filename=\""
							+ "\"\r\n");
					ds.writeBytes("\r\n");

					ds.writeBytes("--*****--\r\n");

				}

				ds.flush();
				ds.close();

				i(TAG, "전송완료!");
				// Set once the whole request body has been written and closed. bReceiveFailed is
				// set only after the response has been read in full. Only the log lines below read
				// them.
				bSendFailed = true;

				// 리턴받는 값을 담을 스트링과 버퍼.
				String resultStr = "";
				String line = null;
				StringBuffer result = new StringBuffer();
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						con.getInputStream()));

				while ((line = rd.readLine()) != null) {
					result.append(line);
				}

				i(TAG, "respone code : "+ con.getResponseCode());
				con.disconnect();

				i(TAG, "수신완료 :" + result.length());
				resultStr = result.toString();
				i(TAG, "리턴 msg : " + resultStr);
				bReceiveFailed = true;

				return resultStr;

			} catch (Exception e) {
				if (con != null) {
					con.disconnect();
				}
				e(TAG, "Exception..");
				e.printStackTrace();
			}

			if (tryCount >= 3) {
				if ((bReceiveFailed == false) && (bSendFailed == false)) {
					e(TAG, "송/수신 실패.");
				} else if (bReceiveFailed == false) {
					e(TAG, "수신 실패.");
				} else if (bSendFailed == false) {
					e(TAG, "송신 실패.");
				}

				return "";
			}
		}

		return null;
	}

	public static String getFileExtension(String fileName) {
		if (isEmpty(fileName) == true) {
			return "";
		}
		// Splits only at the last dot that has text after it. "a.b.gif" gives "gif", while "name."
		// or a name with no dot gives "".
		String[] fileNameArr = fileName.split("\\.(?=[^\\.]+$)");

		if (fileNameArr.length != 2) {
			return "";
		}
		return fileNameArr[1];

	}

	/**
	 * 파일 확장자 추출 메서드
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileExtension2(String fileName){
		if(fileName == null){
			return null;
		}

		// Unlike getFileExtension, "name." gives "" here, ".bashrc" gives "bashrc", and null gives
		// null.
		int idx = fileName.lastIndexOf(".");

		if(idx >= 0){
			return fileName.substring(idx + 1);
		}else{
			return "";
		}
	}

	/**
	 * download url에서 디렉토리 path만 추출할 때
	 * ex) http://host/from/to/download.do?key=12
	 * 		-> /from/to
	 * 
	 * @param url
	 * @return
	 */
	public static String getDirPathOnly(String url){		
		try {
			Uri uri = Uri.parse(url);
			
			List<String> pathList = uri.getPathSegments();
			
			StringBuffer sbPath = new StringBuffer();
			
			for (int i = 0; i < pathList.size() - 1; i++) {				
				sbPath.append("/" + pathList.get(i));
			}

			return sbPath.toString();
		} catch (Exception e) {
			LOG.printStackTrace(e);
		}
		
		return null;
	}
	/**
	 * 파일명용 날짜 얻어오기
	 * 
	 * @param followTime
	 * @return
	 */
	public static String getDateTimeForFileName(long followTime) {
		Date date = new Date(followTime);
		// The resolution is one second, so two names made within the same second are identical.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sf.format(date);
	}
	/**
	 * 날짜 얻어오기
	 * 
	 * @param followTime
	 * @return
	 */
	public static String getDateTime(long followTime) {
		Date date = new Date(followTime);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(date);
	}
	
	public static String getDateTime() {
		Calendar cldDateTime = Calendar.getInstance();

		Date date = cldDateTime.getTime();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(date);
	}

	/**
	 * date -> long
	 * 
	 * @param datetime
	 * @return
	 */
	public static long getDateTime(String datetime) {
		long milliseconds = -1;
		
		// Returns -1 when the text is null, empty or does not parse. Parsing uses the default time
		// zone.
		if(datetime == null || "".equals(datetime)){
			return milliseconds;
		}
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {			
			Date d = f.parse(datetime);
			milliseconds = d.getTime();			
		} catch (Exception e) {
		}
		
		return milliseconds;
	}
	
	/**
	 * 휠타입 버튼 롤링
	 * @param view			버튼
	 * @param from			from 앵글 값
	 * @param to				to 앵글 값
	 * @param direction		휠 돌린 방향(음수: 위로 휠, 0: 회전 없음, 양수: 아래로 휠)
	 * @return
	 */
	public static float rotateButton(final View view, float from, float to, int direction, Animation.AnimationListener al) {
		float toDegree = from;
		
		// Returns the angle accumulated so far. For example, from 30 and to 15 gives 15 when the
		// wheel moves up and 45 when it moves down.
		if (direction < 0) {	// 위로 휠
			toDegree = from - to;
		} else if (direction > 0) {	// 아래로 휠
			toDegree = from + to;
		} else {
			toDegree = from;
		}
		
		// Above API 11 the view's rotation is set to the final angle straight away. The animation
		// then plays only the offset, from plus or minus to back to 0, so the view visually ends
		// at toDegree.
		if (Build.VERSION.SDK_INT > 11) {
			view.setRotation(toDegree);
		}
	
		RotateAnimation anim = null;
		
		if (Build.VERSION.SDK_INT > 11) {
			if (direction < 0) {	// 위로 휠
				anim = new RotateAnimation(to, 0,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else if (direction > 0) {	// 아래로 휠
				anim = new RotateAnimation(-to, 0,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				anim = new RotateAnimation(0, 0,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
		} else {
			// On older levels the view itself is not rotated, so the animation runs from `from` to
			// toDegree. setFillAfter below keeps it at that final angle.
			anim = new RotateAnimation(from, toDegree,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}

		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		anim.setAnimationListener(al);

		view.startAnimation(anim);
		
		return toDegree;
	}
	
	/**
	 * 이 앱이 설치되어 있는지 아닌지 판단.
	 * 패키지 버전명이 없는 패키지중 체크하고 싶지 않다면 includeUnversioned를 false로.
	 * 
	 * @param context
	 * @param includeUnversioned
	 * @return
	 * @throws Exception
	 */
	public static boolean isInstalledApps(Context context, boolean includeUnversioned) throws Exception {
		boolean isInstalled = false;
		String appName = context.getPackageName();
		if (isEmpty(appName)) {
			return isInstalled;
		}
		
		List<PackageInfo> pkgAppsList = context.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < pkgAppsList.size(); i++) {
			PackageInfo packageInfo = pkgAppsList.get(i);
			// 버전명 없는 패키지는 검색 원치 않을 때.
			if ((!includeUnversioned) && (packageInfo.versionName == null)) {
				continue;
			}

			if (appName.equalsIgnoreCase(packageInfo.packageName)) {
				isInstalled = true;
				break;
			}
		}

		return isInstalled;
	}
	
	/**
	 * Language
	 * 
	 * @return
	 */
	public static String getLanguage(Context context) {
		String strLanguage = "";
		
		String stringLocale = context.getResources().getConfiguration().locale.getLanguage();
		LOG.i(TAG, "strLanguage :" + stringLocale);
		
		// Only the language part of the locale is compared. Any language not listed gives "en".
		if ("ko".equalsIgnoreCase(stringLocale)) {
			strLanguage = "kr";
		} else if ("ja".equalsIgnoreCase(stringLocale)) {
			strLanguage = "jp";
		} else if ("zh".equalsIgnoreCase(stringLocale) 
				|| Locale.SIMPLIFIED_CHINESE.toString().equalsIgnoreCase(stringLocale)) {
			strLanguage = "cn";
		} else if ("en".equalsIgnoreCase(stringLocale)) {
			strLanguage = "en";
		} else {
			strLanguage = "en";
		}
		
		return strLanguage;
	}

	/**
	 * get today 
	 * 
	 * @return
	 */
	public static String getToday() {
		Calendar cldDateTime = Calendar.getInstance();
		
		Date date = cldDateTime.getTime();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}
	
	/**SHA-256**/
	public static String encryptHash(String password) {
		byte[] hash = null;
		MessageDigest digest;

		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (Exception e) {
			return null;
		}

		digest.reset();

		try {
			digest.update(password.getBytes("UTF-8"));
			digest.digest();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		hash = digest.digest(password.getBytes());

		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			// Adding 0x100 before formatting and then dropping the first character keeps a leading
			// zero. For example, byte 0x0a becomes "10a" and then "0a", so each byte gives two hex
			// digits.
			hexString.append(Integer.toString(0x100 + (0xff & hash[i]), 16).substring(1));
		}

		return hexString.toString();
	}
	
	public static String getAndroidCodeName(int versionCode) {
		String codeName;

		// Maps API levels to names. Any level not listed gives "Unknown_" followed by the number.
		switch (versionCode) {
		case 6:
			codeName = "ECLAIR_0_1";
			break;
		case 7:
			codeName = "ECLAIR_MR1";
			break;
		case 8:
			codeName = "FROYO";
			break;
		case 9:
		case 10:
			codeName = "GINGERBREAD";
			break;
		case 11:
		case 12:
		case 13:
			codeName = "HONEYCOMB";
			break;
		case 14:
		case 15:
			codeName = "ICS";
			break;

		case 16:
		case 17:
		case 18:
			codeName = "JELLY_BEAN";
			break;
		case 19:
		case 20:
			codeName = "KITKAT";
			break;
		
		case 21:
		case 22:
			codeName = "LOLLIPOP";
			break;
			
		default:
			codeName = "Unknown_" + versionCode;
			break;
		}

		return codeName;
	}
	
	/**
	 * ICS에 맞는 ProgressDialog를 return한다.
	 * 
	 * @param context
	 * @param large
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context, boolean large) {
		ProgressDialog pd = null;
		
		// The themed constructors exist only from API 11. large selects the dark theme and false
		// the light one.
		if (Build.VERSION.SDK_INT >= 11) {
			if (large) {
				pd = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
			} else {
				pd = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			}
			
			pd.setCancelable(true);
		} else {
			pd = new ProgressDialog(context);
			pd.setCancelable(true);
		}
		
		return pd;
	}
	
	public static String getFilterName(Context context, int effectType) {
		String filterName;
		switch (effectType) {
			// 99 is the normal filter. Codes 1 to 19 map to named filters, and anything else gives
			// "unkown".
			case 99:
				filterName = context.getString(R.string.text_filter_name_normal);
				break;
			case 1:
				filterName = context.getString(R.string.text_filter_name_gray);
				break;
			case 2:
				filterName = context.getString(R.string.text_filter_name_relief);
				break;
			case 3:
				filterName = context.getString(R.string.text_filter_name_blur);
				break;
			case 4:
				filterName = context.getString(R.string.text_filter_name_oil);
				break;
			case 5:
				filterName = context.getString(R.string.text_filter_name_neon);
				break;
			case 6:
				filterName = context.getString(R.string.text_filter_name_pixelate);
				break;	
			case 7:
				filterName = context.getString(R.string.text_filter_name_tv);
				break;
			case 8:
				filterName = context.getString(R.string.text_filter_name_invert);
				break;
			case 9:
				filterName = context.getString(R.string.text_filter_name_block);
				break;
			case 10:
				filterName = context.getString(R.string.text_filter_name_old);
				break;
			case 11:
				filterName = context.getString(R.string.text_filter_name_sharpen);
				break;
			case 12:
				filterName = context.getString(R.string.text_filter_name_light);
				break;
			case 13:
				filterName = context.getString(R.string.text_filter_name_lomo);
				break;
			case 14:
				filterName = context.getString(R.string.text_filter_name_hdr);
				break;
			case 15:
				filterName = context.getString(R.string.text_filter_name_gaussian);
				break;
			case 16:
				filterName = context.getString(R.string.text_filter_name_glow);
				break;
			case 17:
				filterName = context.getString(R.string.text_filter_name_sketch);
				break;
			case 18:
				filterName = context.getString(R.string.text_filter_name_motion_blur);
				break;
			case 19:
				filterName = context.getString(R.string.text_filter_name_gotham);
				break;
			default:
				filterName = "unkown";
				break;
		}
		return filterName;
	}
	
	/**
	 * ICS에 맞는 AlertDialog.Builder를 return한다.
	 * 
	 * @param context
	 * @param large
	 * @return
	 */
	public static AlertDialog.Builder getAlertDialogBuilder(Context context, boolean large) {
		
		if (Build.VERSION.SDK_INT >= 11) {
			if (large) {
				return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
			} else {
				return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			}
		} else {
			return new AlertDialog.Builder(context);
		}

	}
	
	/**
	 * 캐시 경로에 subpath를 첨가하여 리턴한다.
	 * 
	 * @param context
	 * @param subPath
	 * @return
	 */
	public static String getMyCachePath(Context context, String subPath) {
		// Returns null when context is null or when any step throws.
		String strFullPath = null;
		if (context != null) {
			try {
				/*
				 * 외부 SDCARD의 Cache 경로를 얻어온다.
				 * sdcard/Android/data/AppPackage/cache 경로를 리턴한다. 
				 */
				File externalCacheDir = context.getExternalCacheDir();
				String strCacheBasePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null;
				if (strCacheBasePath == null) {
					strCacheBasePath = Environment.getExternalStorageDirectory().getAbsolutePath(); // sdcard
					if (strCacheBasePath == null) {
						return null;
					}
					
					strFullPath = strCacheBasePath + "/Android/data/" + context.getPackageName() + "/cache/" + subPath; 
				} else {
					strFullPath = strCacheBasePath + "/" + subPath; 
				}

			} catch (Exception ex) {
			}
		}
		
		return strFullPath;
	}

	/**
	 * These logging methods do nothing, but their message strings are still built by the callers.
	 */
	public static void d(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void e(String tag, String msg, Throwable t) {
	}
	
	/**
	 * Exif 정보 읽어 Degree로 반환 <br>
	 * 0, 90, 180, 270 값만 return 
	 * 
	 * @param exifOrientation
	 * @return
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		// Flipped or transposed orientations also give 0. Only the three plain rotations give a
		// non-zero angle.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	public static void i(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	/**
	 * Parcelable.
	 * Exception을 Bundle에 담기 위해 사용.
	 * 
	 *
	 */
	public static class ExceptionParcelable implements Parcelable {
		/**
		 * Holds the exception, context and flag as plain fields for putting into a Bundle.
		 */
		private Exception exception;
		private Context context;
		private int finishFlag = 0;

		public int getFinishFlag() {
			return finishFlag;
		}

		public void setFinishFlag(int finishFlag) {
			this.finishFlag = finishFlag;
		}

		public Exception getException() {
			return exception;
		}

		public void setException(Exception exception) {
			this.exception = exception;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
}
