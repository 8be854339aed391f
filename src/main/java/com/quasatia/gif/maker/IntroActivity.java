/*
 * Launch screen that shows the app version, seeds stored settings, picks the UI language and
 * checks runtime permissions before handing off to MainActivity and finishing. onCreate runs
 * defaultInit, then setting, then the permission check, which sets isAllGrantedPermissions.
 * onStart reads that flag and opens MainActivity right away when nothing is missing. Otherwise the
 * system permission result arrives in onRequestPermissionsResult, which either opens MainActivity
 * or shows a dialog that ends this screen. setting writes the chosen locale into the shared
 * Constants fields, and attachBaseContext reads them back.
 */
package com.quasatia.gif.maker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sylemex.makegif.updater.PackageUpdater;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LOG;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.module.gcm.CommonUtilities;
import com.facebook.appevents.AppEventsLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class IntroActivity extends BaseActivity {

	public static final String TAG = "###IntroActivity###";

	/**
	 * Opens a new instance of this screen from any context, with no extras or flags.
	 */
	public static void startActivitySelf(Context _current) {
		Intent _istart = new Intent(_current, IntroActivity.class);
		_current.startActivity(_istart);
	}

	/**
	 * 버젼업데이트 flag
	 */
	public static final String UPDATE_VERSION = "update_version";
	private long startTime;
	private TextView txAppVersionName = null;
	/**
	 * Only read in onDestroy, which cancels it if it is set.
	 */
	private PackageUpdater packageUpdater = null;
	public Context context = null;
	String strLanguage;
	Locale systemLocale;
	/**
	 * Request code sent with the permission request; onRequestPermissionsResult ignores results
	 * carrying any other code.
	 */
	public static final int REQUEST_SUMRADIO_PERMISSION = 100;
	/**
	 * Gates the MainActivity launch in onStart; on API levels below M it is always true because no
	 * runtime request is made.
	 */
	boolean isAllGrantedPermissions = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		// 시작 시간 기록
		startTime = System.currentTimeMillis();

		txAppVersionName = (TextView) findViewById(R.id.txtIntroAppVersionName);
		// AppVersionName runs twice here, once for the check and once for the text; its result
		// always starts with "Ver ".
		if (!CommonUtil.isEmpty(AppVersionName())) {
			txAppVersionName.setText(AppVersionName());
		}

		defaultInit();

		// CheckAndroidPermissions() reads the context field; setting() replaces it with the
		// localised context when it applies a chosen language.
		context = this;
		setting();

		// Runtime permissions exist only from Android M, so older devices skip straight to the
		// granted state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ArrayList<String> arPermitionList = CheckAndroidPermissions();
			if(arPermitionList.size() > 0)
			{
				isAllGrantedPermissions = false;
				// 권한 없는 퍼미션 요청하기
				ActivityCompat.requestPermissions(IntroActivity.this,
						arPermitionList.toArray(new String[arPermitionList.size()]), REQUEST_SUMRADIO_PERMISSION);
			}
			else
			{
				isAllGrantedPermissions = true;
			}
		}
		else
		{
			isAllGrantedPermissions = true;
		}


	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Runs before onCreate, so it applies the locale string already held in
		// Constants.g_strlocale, such as one left by an earlier setting call in the same process.
		// setting updates that value only after the base context has been attached.
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	/**
	 * Returns the permissions not yet granted, in the order write storage, read storage, camera.
	 * An empty list means all three are held, and onCreate then skips the request.
	 */
	private ArrayList<String> CheckAndroidPermissions() {
		ArrayList<String> arrPermance = new ArrayList<>();

		int resultWrittingPermission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int resultReadingPermission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		int resultCameraPermission = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA);

		if(resultWrittingPermission != PackageManager.PERMISSION_GRANTED)
			arrPermance.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if(resultReadingPermission != PackageManager.PERMISSION_GRANTED)
			arrPermance.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);

		if(resultCameraPermission != PackageManager.PERMISSION_GRANTED)
			arrPermance.add(android.Manifest.permission.CAMERA);

		// 권한 없는 퍼미션 로그 출력
		for(int i = 0; i < arrPermance.size(); i++)
		{
			// Only logs whether the system would show a rationale for each missing permission; the
			// result does not change what is returned.
			LOG.i(TAG, "권한 없는 퍼미션 : " + arrPermance.get(i) + " shouldShowRequestPermissionRationale : " + ActivityCompat.shouldShowRequestPermissionRationale(IntroActivity.this, arrPermance.get(i)));
		}

		return arrPermance;
	}

	/**
	 * 안드로이드 KEY HASH
	 */
	public void showKeystoreHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.quasatia.gif.maker", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			     Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * versionName 달아주기
	 * @return
	 */
	public String AppVersionName() {
		// Fallback text returned when the package lookup throws.
		String strAppVersionName = "Ver 1.0.0";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			strAppVersionName = "Ver " + packageInfo.versionName;
		} catch (Exception e) {
		}
		return strAppVersionName;
	}

	public void CyAdInit() {
	}

	public void StartPackageUpdater() {
	}

	@Override
	protected void onStart() {
		super.onStart();

		// After a permission request, the flag is still false here, so MainActivity is started
		// from onRequestPermissionsResult instead.
		if(isAllGrantedPermissions)
			startMain(-1);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with deactivateApp in onPause so the Facebook SDK records when the app is in the
		// foreground.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * @description Activity가 종료될 때
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// PackageUpdater 정리
		if (packageUpdater != null) {
			packageUpdater.cancel(true);
			packageUpdater = null;
		}
	}

	/**
	 * SharePrefrence 설정
	 */
	public void defaultInit() {
		if (!(Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_pref_first_start")) {
			CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_push", Boolean.toString(true));
			CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_pref_first_start", Boolean.toString(true));
		}

		if (!(Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_210")) {

			//인코딩 기본값 설정
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 0);
			} else {
				CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 1);
			}

			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 1);

			CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_210", Boolean.toString(true));
		}

		// A later one-time step that sets encoding speed to 1 on every device, including those
		// that got 0 in the block above.
		if(!(Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_215"))
		{
			//인코딩 기본값 설정
			CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 1);

			//인코딩 버젼올림 설정
			CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_215", Boolean.toString(true));
		}
	}

	/**
	 * MainActivity에 플레그 노티피케이션을 달아준다.
	 *
	 * @param _iVersion
	 */
	public void startMain(int _iVersion) {
		if (_iVersion < 0) {
			// 버젼업 처리를 할 필요가 없는 경우
			Intent intent = new Intent(IntroActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(UPDATE_VERSION, -1);
			startActivity(intent);
			finish();
		} else {
			// 업데이트 버젼 전달
			Intent intent = new Intent(IntroActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(UPDATE_VERSION, _iVersion);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Chooses a language index in this order: the saved language code, then the saved
	 * PREF_KEY_SELECTED_LANGUAGE index, then a match against the phone locale, then English at
	 * index 1. Except in the English fallback, the index then selects a Locale through the switch
	 * and is applied.
	 */
	public void setting() {
		// 폰 로케일
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
		} else{
			systemLocale = Resources.getSystem().getConfiguration().locale;
		}

		strLanguage = systemLocale.getLanguage();

		// languageCode is not declared in this class; it is reset here so a failed read leaves it
		// null.
		languageCode = null;
		try {
			languageCode = CommonUtilities.getKeyValue(getApplicationContext(), "make_gif_pref_language_code");
		} catch (Exception e) {}

		int languageIndex = -1;
		if (languageCode!=null) {
			// A code that is not in MAKE_GIF_LANGUAGE_CODE gives -1, so the code falls back to the
			// stored index.
			languageIndex = Constants.MAKE_GIF_LANGUAGE_CODE.indexOf(languageCode);
		}

		long setLanguage = -1;

		// 기존에 사용하던 언어 코드값이 있으면 그 값으로 설정
		if (languageIndex >=0 ) {
			setLanguage = languageIndex;
			CommonUtil.setMakeGifPreferences(getApplicationContext(), 102, "PREF_KEY_SELECTED_LANGUAGE", String.valueOf(setLanguage));
		} else {
			setLanguage = -1;

			try {
				setLanguage = CommonUtil.getKeyValue(getApplicationContext(), "PREF_KEY_SELECTED_LANGUAGE", -1L);
			} catch(Exception e){}
		}

		// 선택된 언어가 없으면 폰 로케일로 언어 인덱스 찾기
		if(setLanguage == -1) {
			//최초 로케일 언어 기록
			CommonUtil.setMakeGifPreferences(getApplicationContext(), 100, "FIRST_LOCALE", strLanguage);

			//인덱스 설정
			long idx = 0;

			// idx counts the entries passed before the first match. A match is an entry equal to
			// the phone language, or one whose part before "_" equals it; for example, phone
			// language "pt" matches an entry "pt_BR". If nothing matches, idx ends equal to the
			// list size.
			for (String MAKE_GIF_LANGUAGE_CODE : Constants.MAKE_GIF_LANGUAGE_CODE) {
				// 한국어, 영어, 일본어  처리가 영 아니다 - -;;
				if (MAKE_GIF_LANGUAGE_CODE.equals(strLanguage) ||
						strLanguage.equals(Locale.KOREA.toString()) ||
						strLanguage.equals(Locale.JAPAN.toString()) ||
						strLanguage.equals(Locale.FRANCE.toString()) ||
						strLanguage.equals(Locale.GERMANY.toString()) ||
						strLanguage.equals(Locale.ITALY.toString())) {
					break;
				}

				try {
					String[] LAN = MAKE_GIF_LANGUAGE_CODE.split("_");
					String[] Loc = strLanguage.split("_");

					if (LAN[0].equals(Loc[0])) {
						break;
					}
				} catch(Exception err) {}

				idx++;
			}

			// 값이 없을 경우 영어로 설정
			if (idx >= Constants.MAKE_GIF_LANGUAGE_CODE.size()) {
				setLanguage = -1;
				idx = 1;

				CommonUtil.setMakeGifPreferences(getApplicationContext(), 102, "PREF_KEY_SELECTED_LANGUAGE", String.valueOf(idx));

				Constants.g_urlLan = "lang=en"; //설정한 언어값

				Constants.g_strlocale = Locale.ENGLISH.toString();

				Locale myLocale = new Locale(Locale.ENGLISH.toString());

				Locale.setDefault(myLocale);

				Configuration config = getBaseContext().getResources().getConfiguration();

				config.setLocale(myLocale);

				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			} else {
				setLanguage = idx;

				CommonUtil.setMakeGifPreferences(getApplicationContext(), 102, "PREF_KEY_SELECTED_LANGUAGE", String.valueOf(idx));

				// Only on a match is the language code saved, so the next start finds it through
				// languageIndex.
				CommonUtilities.setKeyValue(getApplicationContext(), "make_gif_pref_language_code", Constants.MAKE_GIF_LANGUAGE_CODE.get((int)idx));

			}
		}

		//로케일 셋팅
		if (setLanguage != -1) {
			Locale myLocale = null;
			// Listed indices map to fixed language tags, and the rest take the tag stored at that
			// position in MAKE_GIF_LANGUAGE_CODE. An index past the end of that list would throw
			// in the default branch.
			switch ((int) setLanguage) {
				case 0:
					myLocale = new Locale(Locale.KOREAN.toString());
					Constants.g_strlocale = Locale.KOREAN.toString();
					Constants.g_urlLan = "lang=" + Locale.KOREAN.toString();
					break;
				case 1:
					myLocale = new Locale(Locale.ENGLISH.toString());
					Constants.g_strlocale = Locale.ENGLISH.toString();
					Constants.g_urlLan = "lang=" + Locale.ENGLISH.toString();
					break;
				case 2:
					myLocale = new Locale(Locale.JAPANESE.toString());
					Constants.g_strlocale = Locale.JAPANESE.toString();
					Constants.g_urlLan = "lang=" + Locale.JAPANESE.toString();
					break;
				case 5:
					myLocale = new Locale("ar");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 6:
					myLocale = new Locale("bn");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 7:
					myLocale = new Locale("da");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 8:
					myLocale = new Locale("nl");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 9:
					myLocale = new Locale("fa");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 10:
					myLocale = new Locale(Locale.FRENCH.toString());
					Constants.g_strlocale = Locale.FRENCH.toString();
					Constants.g_urlLan = "lang=" + Locale.FRENCH.toString();
					break;
				case 11:
					myLocale = new Locale(Locale.GERMAN.toString());
					Constants.g_strlocale = Locale.GERMAN.toString();
					Constants.g_urlLan = "lang=" + Locale.GERMAN.toString();
					break;
				case 12:
					myLocale = new Locale("hi");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 13:
					myLocale = new Locale(Locale.ITALIAN.toString());
					Constants.g_strlocale = Locale.ITALIAN.toString();
					Constants.g_urlLan = "lang=" + Locale.ITALIAN.toString();
					break;
				case 15:
					myLocale = new Locale("ms");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 16:
					myLocale = new Locale("pl");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 17:
					myLocale = new Locale("pt");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 18:
					myLocale = new Locale("ru");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 20:
					myLocale = new Locale("sv");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 21:
					myLocale = new Locale("tr");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 22:
					myLocale = new Locale("ur");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				case 23:
					myLocale = new Locale( "vi");
					Constants.g_strlocale = myLocale.toString();
					Constants.g_urlLan = "lang=" + myLocale.toString();
					break;
				default:
					myLocale = new Locale(Constants.MAKE_GIF_LANGUAGE_CODE.get((int) setLanguage));
					Constants.g_strlocale = Constants.MAKE_GIF_LANGUAGE_CODE.get((int) setLanguage);
					Constants.g_urlLan = "lang=" + Constants.MAKE_GIF_LANGUAGE_CODE.get((int) setLanguage);
					Locale.setDefault(myLocale);
					break;
			}

			// Saves the index again so the stored selection matches the locale applied below.
			CommonUtil.setMakeGifPreferences(getApplicationContext(), 102, "PREF_KEY_SELECTED_LANGUAGE", String.valueOf(setLanguage));

			Locale.setDefault(myLocale);

			Resources res = getApplicationContext().getResources();
			Configuration temp = new Configuration(res.getConfiguration());
			temp.locale = myLocale;

			// From API 17, the localised resources are reached through the replaced context field,
			// not by changing the application resources. The base context's resources are updated
			// below on every API level.
			if(Build.VERSION.SDK_INT >= 17)
			{
				temp.setLocale(myLocale);
				context = getBaseContext().createConfigurationContext(temp);
			}
			else
			{
				temp.setLocale(myLocale);
				res.updateConfiguration(temp, res.getDisplayMetrics());
			}

			getBaseContext().getResources().updateConfiguration(temp, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults)
	{
		// The result is handled after a 100 ms delay on a Handler bound to the calling thread's
		// looper, so it runs on that thread and not inside the callback.
		if (requestCode == REQUEST_SUMRADIO_PERMISSION )
		{
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean is_denied_permission = false;
					// Any single entry not granted marks the request as denied. If the request was
					// interrupted and both arrays are empty, the loop does not run and
					// MainActivity is started.
					for(int i=0; i < permissions.length; i++) {
						String permission = permissions[i];
						int result = grantResults[i];

						LOG.e("onRequestPermissionsResult() 퍼미션 상태값 들어옴 : " + permission + " : " + result + " rationale : " + ActivityCompat.shouldShowRequestPermissionRationale(IntroActivity.this, permission));

						if (result != PackageManager.PERMISSION_GRANTED)
						{
							if (!is_denied_permission) is_denied_permission = true;
						}
					}

					if(is_denied_permission)
					{
						isAllGrantedPermissions = false;

						AlertDialog.Builder builder = CommonUtil.getAlertDialogBuilder(IntroActivity.this, false);
						builder.setTitle("퍼미션 확인");
						builder.setCancelable(false);
						builder.setMessage("앱의 원활한 동작을 위해서 퍼미션 허용이 필요합니다. 퍼미션 설정을 눌러 권한을 허용해 주세요.");
						// Opens this app's detail page in system settings; if no activity handles
						// that, it opens the general application settings. This screen finishes
						// either way, so granting there requires starting the app again.
						builder.setPositiveButton("퍼미션 설정", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS ).setData( Uri.parse( "package:"+getPackageName() ) );
									startActivity( intent );
								}
								catch( ActivityNotFoundException e )
								{
									LOG.printStackTrace(e);

									Intent intent = new Intent( Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS );
									startActivity( intent );
								}

								finish();
							}
						});

						// Closing the dialog finishes this screen without opening MainActivity.
						builder.setNegativeButton("닫기",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int whichButton) {
										finish();
									}
								});

						builder.show();
					}
					else
					{
						isAllGrantedPermissions = true;
						startMain(-1);
					}

				}
			},100);


		}
	}
}
