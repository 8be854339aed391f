/*
 * Shows a splash screen with the app version, applies one-time default preferences, and on API 23
 * and above asks for any missing runtime permissions before continuing. Once permissions are
 * granted, or directly on older systems, it either opens MainActivity at once when no network is
 * available or runs a PackageUpdater task whose listener opens MainActivity. The splash is held
 * until at least two seconds have passed since onCreate. The version code reported by the updater
 * reaches MainActivity as the UPDATE_VERSION extra, with -1 meaning none. Every delayed step is
 * posted on one shared Handler, so onDestroy can drop them all together.
 */
package com.quasatia.gif.maker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sylemex.makegif.updater.PackageUpdateListener;
import com.sylemex.makegif.updater.PackageUpdater;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.Device_Info;
import com.sylemex.makegif.util.LocaleHelper;
import com.facebook.appevents.AppEventsLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class IntroActivity2 extends BaseActivity {
    public final String TAG = "###" + getClass().getSimpleName() + "###";

    /**
     * Key of the Intent extra that MainActivity receives; its value is -1 whenever no version code
     * came from the updater.
     */
    public static final String UPDATE_VERSION = "update_version";

    /**
     * Created only after the permission and network checks pass; it stays null otherwise, which is
     * why onActivityResult and onDestroy test it first.
     */
    private PackageUpdater packageUpdater = null;

    /**
     * Created with the activity on the UI thread, so its runnables run there; both the 100 ms
     * permission delay and the splash delay use it.
     */
    private final Handler startMainHandler = new Handler();

    private TextView txAppVersionName;

    public Context context = null;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, including the direct
     * call that onCreate makes when nothing is missing.
     */
    public static final int REQUEST_SUMRADIO_PERMISSION = 100;
    boolean isAllGrantedPermissions = false;
    /**
     * Reference point for the two-second minimum splash; all elapsed-time checks subtract it from
     * the current time.
     */
    private long startTime;

    String strLanguage;

    Locale systemLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.intro);

        // Recorded before the permission and update work, so time spent in the system permission
        // dialog already counts toward the two seconds.
        startTime = System.currentTimeMillis();
        
        txAppVersionName = (TextView) findViewById(R.id.txtIntroAppVersionName);

        if (CommonUtil.isEmpty(AppVersionName()) == false) {
            txAppVersionName.setText(AppVersionName());
        }

        // Runs before the permission check, so the preference migrations are applied even if the
        // user later denies permissions and the activity finishes.
        defaultInit();

        // 마쉬멜로우 이상버전 권한
        if (Build.VERSION.SDK_INT >= 23) {
            // Holds only the permissions not yet granted, so the system dialog asks for just
            // those.
            ArrayList<String> arPermissions = CheckAndroidPermissions();
            if (arPermissions.size() > 0) {
                isAllGrantedPermissions = false;

                // The answer arrives asynchronously in onRequestPermissionsResult with this same
                // request code.
                ActivityCompat.requestPermissions(IntroActivity2.this, arPermissions.toArray(new String[arPermissions.size()]), REQUEST_SUMRADIO_PERMISSION);
            }
            else {
                isAllGrantedPermissions = true;
                // Nothing to ask: continue as if every permission had just been granted.
                onRequestPermissionsResult(REQUEST_SUMRADIO_PERMISSION, new String[0], new int[0]);
            }
        }
        else {
            // Below API 23 permissions are granted at install time, so the flow goes straight to
            // the network and update step.
            isAllGrantedPermissions = true;

            // 네트워크 접속이 가능한 상태인지 검사
            if (Device_Info.IsNetworkAvailable(getApplicationContext()) == true) {
                // Only the two onStartMain callbacks navigate; onPreUpdate and onPostUpdate do
                // nothing. The no-argument form leads to startMain(-1).
                packageUpdater = new PackageUpdater(IntroActivity2.this, new PackageUpdateListener() {
                    @Override
                    public void onPreUpdate() {

                    }

                    @Override
                    public void onPostUpdate(int versionCode) {

                    }

                    @Override
                    public void onStartMain() {
                        long diffTime = System.currentTimeMillis() - startTime;

                        // Pads the splash to two seconds: if the updater reports after 600 ms,
                        // startMain is posted 2000 - 600 = 1400 ms later; after 2500 ms it runs at
                        // once.
                        if (diffTime < 2000) {
                            final long finalDiffTime = (2000 - diffTime);
                            final Handler handler = startMainHandler;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startMain(-1);
                                }
                            }, finalDiffTime);
                        } else {
                            startMain(-1);
                        }
                    }

                    @Override
                    public void onStartMain(final int version_code) {
                        // Same padding as above, but the reported version code is carried through
                        // to startMain and then to MainActivity.
                        long diffTime = System.currentTimeMillis() - startTime;

                        if(diffTime < 2000){
                            final long finalDiffTime = (2000 - diffTime);
                            final Handler handler = startMainHandler;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startMain(version_code);
                                }
                            }, finalDiffTime);
                        }
                        else{
                            startMain(version_code);
                        }
                    }
                });

                // executeOnExecutor lets the task run on the thread pool instead of queueing
                // behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                	packageUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    packageUpdater.execute();
                }
            }
            else {
                // Without network the update check is skipped and MainActivity opens immediately
                // with -1, without waiting for the two-second minimum.
                Intent intent = new Intent(IntroActivity2.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(UPDATE_VERSION, -1);
                startActivity(intent);

                finish();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from Constants.g_strlocale before any resources
        // load, so the layout and strings use that language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }

    /**
     * Checks four permissions in a fixed order and returns the ones not granted, in that order; an
     * empty list means all are granted. It reads the context field, so it must run after onCreate
     * sets it.
     */
    private ArrayList<String> CheckAndroidPermissions() {
        ArrayList<String> arPermissionArray = new ArrayList<>();
        int permissionResultPhoneState = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int permissionStorageWrite =ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionStorageRead = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionGetAccount = ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);

        if (permissionResultPhoneState != PackageManager.PERMISSION_GRANTED) {
            arPermissionArray.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionStorageWrite != PackageManager.PERMISSION_GRANTED) {
            arPermissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
            arPermissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionGetAccount != PackageManager.PERMISSION_GRANTED) {
            arPermissionArray.add(Manifest.permission.GET_ACCOUNTS);
        }
        return arPermissionArray;
    }

    // 권한에 대한 사용자 응답을 받았을 때 호출
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Any request code other than REQUEST_SUMRADIO_PERMISSION is ignored.
        switch (requestCode) {
            // 권한에 대한 사용자 응답을 받았을 때
            case REQUEST_SUMRADIO_PERMISSION :
                Handler handler = startMainHandler;
                // The handling is posted 100 ms later rather than run inline; for the direct call
                // from onCreate this also means it runs only after onCreate has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isDenied = false;

                        // A single denied permission is enough to show the dialog. An empty
                        // permissions array counts as denied while any permission is still missing.
                        for (int i = 0; i < permissions.length; i++) {
                            String permission = permissions[i];
                            // grantResults is read by the same index as permissions, so the two
                            // arrays are expected to have the same length.
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                // 하나라도 거부된 권한이 있으면 표시
                                if (isDenied == false) {
                                    isDenied = true;
                                }
                            }
                        }
                        if (permissions.length == 0 && CheckAndroidPermissions().size() > 0) {
                            isDenied = true;
                        }

                        if (isDenied == true) {
                            isAllGrantedPermissions = false;

                            // The dialog cannot be dismissed by back or outside touch, so the user
                            // must pick one of the two buttons, and both of them finish the
                            // activity.
                            AlertDialog.Builder builder = CommonUtil.getAlertDialogBuilder(context, false);

                            builder.setTitle("퍼미션 확인");
                            builder.setCancelable(false);
                            builder.setMessage("앱의 원활한 동작을 위해서 퍼미션 허용이 필요합니다"+
                                    ". 퍼미션 설정을 눌러 권한을 허용해 주세요.");
                            builder.setPositiveButton("퍼미션 설정", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Opens this app's own settings page through a package:
                                        // URI; if no activity handles that screen, the fallback
                                        // opens the general application list.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));

                                        startActivity(intent);
                                    }
                                    catch (ActivityNotFoundException e) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        startActivity(intent);
                                    }

                                    // The activity finishes after opening settings, so permissions
                                    // are checked again in onCreate the next time the app is
                                    // launched.
                                    finish();
                                }
                            });

                            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

                            builder.show();
                        }
                        else {
                            isAllGrantedPermissions = true;

                            if (isAllGrantedPermissions == true) {
                                // 네트워크 접속이 가능한 상태인지 검사
                                if (Device_Info.IsNetworkAvailable(getApplicationContext()) == true) {
                                    // Same update flow as the pre-API-23 branch in onCreate,
                                    // reached here once every requested permission is granted.
                                    packageUpdater = new PackageUpdater(IntroActivity2.this, new PackageUpdateListener() {
                                        @Override
                                        public void onPreUpdate() {

                                        }

                                        @Override
                                        public void onPostUpdate(int versionCode) {

                                        }

                                        @Override
                                        public void onStartMain() {
                                            long diffTime = System.currentTimeMillis() - startTime;

                                            if (diffTime < 2000) {
                                                final long finalDiffTime = (2000 - diffTime);
                                                final Handler handler = startMainHandler;
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startMain(-1);
                                                    }
                                                }, finalDiffTime);
                                            } else {
                                                startMain(-1);
                                            }
                                        }

                                        @Override
                                        public void onStartMain(final int version_code) {
                                            long diffTime = System.currentTimeMillis() - startTime;

                                            if (diffTime < 2000){
                                                final long finalDiffTime = (2000 - diffTime);
                                                final Handler handler = startMainHandler;
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startMain(version_code);
                                                    }
                                                }, finalDiffTime);
                                            }
                                            else {
                                                startMain(version_code);
                                            }
                                        }
                                    });

                                    if (Build.VERSION.SDK_INT >= 11) {
                                    	packageUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    else {
                                        packageUpdater.execute();
                                    }
                                }
                                else {
                                    Intent intent = new Intent(IntroActivity2.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra(UPDATE_VERSION, -1);
                                    startActivity(intent);

                                    finish();
                                }
                            }
                        }
                    }
                }, 100);
                break;
            default :
                break;
        }
    }

    public void showKeystoreHashKey() {
        try {
            // Looks up the fixed package name with its signing certificates, hashes each
            // certificate with SHA-1 and logs it as Base64 at error level. If the package or
            // algorithm lookup fails, the exception is ignored and nothing is logged.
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

    public String AppVersionName() {
        // Fallback returned when the package lookup throws; on success a versionName such as 2.1.5
        // becomes "Ver 2.1.5".
        String result = "Ver 1.0.0";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            result = "Ver " + pInfo.versionName;
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the updater can handle screens it started itself; nothing happens
        // when no update task was created.
        if (packageUpdater != null) {
            packageUpdater.onActivityResultProcess(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so the app-event logger tracks when this screen is
        // in the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This cancels the updater with interrupt and drops the reference. Runnables already
        // posted by the listener are removed here.
        startMainHandler.removeCallbacksAndMessages(null);
        if (packageUpdater != null) {
            packageUpdater.cancel(true);
            packageUpdater = null;
        }
    }

    /**
     * Three one-time blocks, each guarded by a flag read through getMakeGifPreferences with id 101
     * and set to the string "true" once the block has run. The Boolean casts assume the getter
     * returns a Boolean for these keys. Order matters: on a fresh install at API 14 the 2.1 block
     * stores encoding speed 0, then the 2.15 block overwrites it with 1, so the final value is 1.
     */
    public void defaultInit() {
        // 처음 실행시 디폴트 세팅
        boolean firsStartePref = (Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_pref_first_start");
        if (firsStartePref != true) {
            // 서비스 데이타 초기화
            CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "servicetime1", System.currentTimeMillis());

            // 푸시 OnOff 셋팅
            CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_use_push", Boolean.toString(true));
            // 첫 실행 완료 표시
            CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_pref_first_start", Boolean.toString(true));
        }

        boolean isVersion210 = (Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_210");
        if (isVersion210 != true) {
            // SDK 버전에 따라 인코딩 속도 설정
            if (Build.VERSION.SDK_INT < 15) {
                // API 15 미만이면 느린 인코딩
                CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 0 );
            }
            else {
                // 빠른 인코딩
                CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 1 );
            }

            CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_save_key", 1);

            // 2.1버전 설정 적용 완료 표시
            CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_210", Boolean.toString(true));
        }

        boolean version_215 = (Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_215");
        // Applied once per install, after the 2.1 block, so it sets encoding speed 1 regardless of
        // the SDK-based choice made above.
        if (version_215 != true) {
            CommonUtil.setKeyValue(getApplicationContext(), "make_gif", "make_gif_pref_encoding_speed", 1);
            CommonUtil.setMakeGifPreferences(getApplicationContext(), 101, "make_gif_version_215", Boolean.toString(true));
        }
    }

    /**
     * Any negative version collapses to -1, so -5 is sent as -1, while a non-negative code such as
     * 215 is passed through unchanged. SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity
     * in the task and clears activities above it. finish removes the splash, so Back does not
     * return to it.
     */
    public void startMain(int version) {
        if (version < 0) {
            Intent intent = new Intent(IntroActivity2.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(UPDATE_VERSION, -1);
            startActivity(intent);

            finish();
        }
        else {
            Intent intent = new Intent(IntroActivity2.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(UPDATE_VERSION, version);
            startActivity(intent);

            finish();
        }
    }
}
