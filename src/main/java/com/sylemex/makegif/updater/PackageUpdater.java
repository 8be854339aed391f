/*
 * Checks a remote update descriptor on a worker thread and then, on the UI thread, leads the user
 * through updating, switching to another package or removing an old one. doInBackground posts to
 * the configured URL and parses the reply with getPackageDataFromJsonText into packData. It then
 * reduces everything to one code: 0 continue, 1 normal check, 2 forced check, 9002 external
 * storage unavailable. onPostExecute reports that code to the listener and dispatches on it; the
 * forced path runs Update(), whose dialogs start market pages, downloads, installs or uninstalls
 * under request codes that onActivityResultProcess handles when given them. packData and
 * tmpPackageName carry state between these steps, and finish() requires context to be an Activity.
 */
package com.sylemex.makegif.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.kakao.friends.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask with no input and no progress type; the Integer result is the decision code described
 * above, and like any AsyncTask an instance can be executed only once.
 */
public class PackageUpdater extends AsyncTask<Void, Void, Integer>
{
    /**
     * Log tag built from the simple class name, giving "###PackageUpdater###".
     */
    private static final String TAG = "###" + PackageUpdater.class.getSimpleName() + "###";

    /**
     * Used for resources, the package manager, dialogs and activity launches; finish() casts it to
     * Activity, so it must be an Activity for any path that ends in finish().
     */
    public Context context = null;

    /**
     * Receives onPreUpdate before the worker starts and onPostUpdate with the raw code afterwards,
     * then one of the onStartMain overloads depending on the path taken.
     */
    public PackageUpdateListener listener = null;

    /**
     * Request codes passed to startActivityForResult and to the CommonUtil install, uninstall and
     * market helpers. The same values come back as requestCode in onActivityResultProcess. Being
     * final ints with literal initializers, they are constant expressions and can serve as switch
     * labels there, so they must stay distinct from each other.
     */
    final public int UPDATE_PACKAGE = 1;
    final public int UPDATE_VERSION = 2;
    final public int APP_REPLACE = 3;
    final public int APP_INSTALL = 4;
    final public int APP_UNINSTALL = 5;
    final public int MARKET = 6;

    /**
     * Holds the old package name found in Update's loop; the uninstall dialog's click listener
     * reads this field when the button is pressed, which works because the loop returns right
     * after showing that dialog.
     */
    public String tmpPackageName;

    /**
     * Null until doInBackground parses a reply; written on the worker thread and read on the UI
     * thread by onPostExecute, Update and onActivityResultProcess.
     */
    public PackageDATA packData = null;

    /**
     * APP_NAME is compared against the labels of installed apps in findPackage and
     * findLatestVersion, so it must match the label the package manager reports.
     */
    public String APP_NAME = "";
    /**
     * Both values are filled from string resources in the constructor: the URL receives the POST
     * and the header names the JSON member holding the package array.
     */
    public String APP_UPDATE_URL = "";
    public String APP_JSON_HEADER = "";
    /**
     * True only when the app_update_use resource, after CommonUtil.getUpperTrimString, equals "Y";
     * when false, doInBackground returns 0 without touching the network.
     */
    public boolean bUseUpdate;
    /**
     * These are this class's own result codes, not Activity.RESULT_OK (-1), so a download result
     * only leads to an install when the returning activity set 11.
     */
    public final int RESULT_OK = 11;
    public final int RESULT_FAIL = 12;

    public long startTime = 0;

    /**
     * Created lazily by showDialog and cleared by dismissDialog after a successful dismiss.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Reads all configuration once from resources, so context must be non-null here; changing the
     * resources later does not affect an existing instance.
     */
    public PackageUpdater(Context context, PackageUpdateListener listener)
    {
        this.context = context;
        this.listener = listener;
        APP_NAME = context.getString(R.string.app_name);
        APP_UPDATE_URL = context.getString(com.quasatia.gif.maker.R.string.app_update_url);
        APP_JSON_HEADER = context.getString(com.quasatia.gif.maker.R.string.app_update_json_header);

        // Any value other than "Y" after trimming and upper-casing, including an empty string,
        // leaves updates disabled.
        if (context.getString(com.quasatia.gif.maker.R.string.app_update_use) != null && CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_use)).equals("Y"))
        {
            bUseUpdate = true;
        }
        else
        {
            bUseUpdate = false;
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the listener can prepare its UI before the
     * request starts.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        listener.onPreUpdate();

    }

    /**
     * Runs on a worker thread and must not touch views; checks run in a fixed order: enabled flag,
     * storage, network, parse, then the "check" field.
     */
    @Override
    protected Integer doInBackground(Void... arg0)
    {
        // Disabled updates yield 0, which onPostExecute treats as "go straight to main".
        if (bUseUpdate == false)
        {
            return 0;
        }

        
        
        // Storage is checked before any network work, so a device without usable external storage
        // returns 9002 without contacting the server, and onPostExecute shows the storage dialog.
        if(!CommonUtil.availableSDCard())
        {
            return 9002;
        }
        

        

        // Stays null when an exception occurs or the response has no entity; both cases end with
        // code 0.
        String response = null;
        HttpClient client = null;
        try
        {
            HttpParams httpParameters;

            // Connection setup may wait up to 10000 ms, and each socket read may wait up to 15000
            // ms before timing out into the catch block.
            client = new DefaultHttpClient();
            httpParameters = client.getParams();
            // 10초
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);

            // 15초
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);
            // The POST carries no body; the server is expected to answer from the URL alone.
            HttpPost httpPost = new HttpPost(APP_UPDATE_URL);

            HttpResponse httpresponse = client.execute(httpPost);
            HttpEntity entity = httpresponse.getEntity();

            LOG.i("SendPost", "[POST] send url = " + APP_UPDATE_URL);

            if (entity != null)
            {
                // EntityUtils uses the charset from the response's content type when present and
                // falls back to UTF-8 otherwise.
                response = EntityUtils.toString(entity, "UTF-8");

            }
            // Adds a fixed half-second delay, reached only when the request completed without an
            // exception.
            Thread.sleep(500);
        }
        catch (Exception e)
        {
            // Timeouts, I/O errors and interruption are only logged; response stays null and the
            // method returns 0.
            LOG.printStackTrace(e);
        }
        finally
        {
            if (client != null)
            {
                // Shutting down the connection manager in finally releases its connections whether
                // the request succeeded or failed.
                client.getConnectionManager().shutdown();
            }
        }

        if (response == null)
        {
            return 0;
        }

        // Returns null on any parsing error, for example a missing key or a non-JSON body.
        packData = getPackageDataFromJsonText(APP_JSON_HEADER, response);

        // A missing or empty check field is treated like no update information and yields 0.
        if (packData == null || CommonUtil.isEmpty(packData.getCheck()))
        {
            return 0;
        }

        // Comparison ignores case, so "Normal" gives 1 and "FORCE" gives 2; any other value falls
        // through to 0.
        if ("normal".equalsIgnoreCase(packData.getCheck()))
        {
            return 1;
        }
        else if ("force".equalsIgnoreCase(packData.getCheck()))
        {
            return 2;
        }

        return 0;
    }


    /**
     * Runs on the UI thread. The listener hears the raw code first, the progress dialog is
     * dismissed, and only then does the code drive navigation.
     */
    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);

        listener.onPostUpdate(result);

        dismissDialog();

        if (isCancelled() == true)
        {
            return;
        }

        // The Integer result is auto-unboxed for the switch.
        switch (result)
        {
            // Normal check only compares version codes and leaves the decision to the listener.
            // For example, installed 5 and server 7 call onStartMain(7); installed 7 or 8 against
            // server 7 call onStartMain().
            case 1:
                int currentVer = CommonUtil.getAppVersionCode(context);
                int newVer = packData.getVERSION();
                if (currentVer < newVer)
                {
                    listener.onStartMain(newVer);

                }
                else
                {
                    listener.onStartMain();
                }
                break;
            // Update() returns false when it has shown a dialog that now owns the next step, so
            // main is started only when it returns true.
            case 2:
                if (Update())
                {
                    listener.onStartMain();
                }
                break;
            case 0:
                listener.onStartMain();
                break;
            // Storage unavailable: shows a dialog whose only button finishes the activity; when
            // context is null the app proceeds to main instead.
            case 9002:
                
                if(context != null)
                {
                    // The two-argument Builder with a theme constant exists from API 11, so older
                    // devices use the default-themed builder with the same content.
                    if (android.os.Build.VERSION.SDK_INT >= 11)
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                        adb.setIcon(com.quasatia.gif.maker.R.drawable.icon);
                        adb.setTitle(context.getString(com.quasatia.gif.maker.R.string.dialog_text_title_info));
                        adb.setMessage(context.getString(com.quasatia.gif.maker.R.string.dialog_error_text_check_external_memory));

                        adb.setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        });
                        // Not cancellable, so the back key cannot dismiss it; the user must press
                        // the button, which closes the activity.
                        adb.setCancelable(false);
                        adb.show();
                    }
                    else
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(context);
                        adb.setIcon(com.quasatia.gif.maker.R.drawable.icon);
                        adb.setTitle(context.getString(com.quasatia.gif.maker.R.string.dialog_text_title_info));
                        adb.setMessage(context.getString(com.quasatia.gif.maker.R.string.dialog_error_text_check_external_memory));

                        adb.setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        });
                        adb.setCancelable(false);
                        adb.show();
                    }    
                  
                }
                else
                {
                    listener.onStartMain();
                }
                
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread in place of onPostExecute once the task has been cancelled, so on this
     * path the listener never receives onPostUpdate or onStartMain.
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();

        dismissDialog();

        this.cancel(true);
    }

    /**
     * Cancels only while the task is RUNNING. cancel(false) does not interrupt the worker, so an
     * in-flight request continues until it completes or times out before onCancelled runs.
     */
    public void taskCancle()
    {
        if (Status.RUNNING == this.getStatus())
        {
            this.cancel(false);
        }
    }

    /**
     * Throws ClassCastException if context is not an Activity; used by dialogs and result handling
     * to close the host screen.
     */
    public void finish()
    {
        ((Activity) context).finish();
    }

    /**
     * Decides what a forced update requires, in three stages. First, if the server's package at
     * its exact version is installed, it offers to remove the first listed old package still
     * present. Second, if the server's package name differs from this app's, it offers to move to
     * that package. Third, if the names match but the installed version code is lower, it offers
     * the update. Each dialog is shown without waiting for a click and the method returns false;
     * true means nothing was required.
     */
    public boolean Update()
    {
        int newVersionCode = 0;
        String newPackageName = "";

        int currentVersionCode = 0;
        String currentPackageName = "";

        currentVersionCode = CommonUtil.getAppVersionCode(context.getApplicationContext());
        currentPackageName = context.getPackageName();
        newVersionCode = packData.getVERSION();
        newPackageName = packData.getPACKAGENAME();

        LOG.e(TAG, "현재 패키지 이름: " + currentPackageName + " 버젼: " + currentVersionCode);
        LOG.e(TAG, "새로운 패키지 이름: " + newPackageName + " 버젼: " + newVersionCode);

        // Incomplete server data (version 0 or null name) finishes the activity and returns true,
        // so onPostExecute also calls onStartMain on the way out.
        if (newVersionCode != 0 && newPackageName != null)
        {
            // Requires an exact version match. For example, with server version 12, an installed
            // copy of the new package at version 13 does not match, and the old-package removal
            // step is skipped.
            if (findLatestVersion(APP_NAME, packData.getPACKAGENAME(), packData.getVERSION()) == true)
            {
                LOG.w(TAG, "새로운 최신 패키지가 이미 깔려있다.");
                // Old names are walked in order; the first one still installed gets the uninstall
                // dialog, and the method returns without checking the rest.
                ListIterator<String> oldpackagename = packData.getOLDPACKAGENAME();
                while (oldpackagename.hasNext())
                {
                    tmpPackageName = oldpackagename.next();
                    if (findPackage(APP_NAME, tmpPackageName) == true)
                    {
                        try
                        {
                            if (android.os.Build.VERSION.SDK_INT >= 11)
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                                adb.setIcon(com.quasatia.gif.maker.R.drawable.icon).setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_info))
                                        .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_delete_package)).setCancelable(false)
                                        .setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_delete_button), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // Issues the uninstall with APP_UNINSTALL as its
                                                // request code; onActivityResultProcess finishes the
                                                // activity when that code returns.
                                                CommonUtil.uninstallPackage(context, tmpPackageName, APP_UNINSTALL);
                                            }
                                        }).show();
                            }
                            else
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                                adb.setIcon(com.quasatia.gif.maker.R.drawable.icon).setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_info))
                                        .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_delete_package)).setCancelable(false)
                                        .setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_delete_button), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                CommonUtil.uninstallPackage(context, tmpPackageName, APP_UNINSTALL);
                                            }
                                        }).show();
                            }

                        }
                        catch (Exception e)
                        {
                            LOG.printStackTrace(e);
                        }

                        // False keeps onPostExecute from starting main while the uninstall dialog
                        // is up.
                        return false;
                    }
                    else
                    {
                        // This old name is not installed; the loop continues with the next one,
                        // and when none match, control falls through to the package-name check.
                        LOG.i(TAG, "구버젼 검색");
                    }
                }
            }
        }
        else
        {
            LOG.e(TAG, "버젼없거나 패키지 이름 없음 에러남");
            finish();
            return true;
        }

        // The server names a different package than this app's own, so the user is offered a move
        // to it; cancel closes the activity.
        if (currentPackageName.equals(newPackageName) == false) // 패키지이름 다른경우
        {
            try
            {
                if (android.os.Build.VERSION.SDK_INT >= 11)
                {
                    AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                    adb.setIcon(com.quasatia.gif.maker.R.drawable.icon).setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_update))
                            .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_new_package)).setCancelable(false)
                            .setNegativeButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_cancel_button), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            }).setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Confirm order: a non-empty market URL opens the market under
                                    // MARKET; otherwise, with storage available and a non-empty
                                    // APK URL, the downloader starts; otherwise the activity
                                    // finishes.
                                    if (!packData.getAPKMARKETURL().equals(""))
                                    {
                                        CommonUtil.openMarket(context, packData.getAPKMARKETURL(), MARKET);
                                    }
                                    else
                                    {
                                        if (CommonUtil.availableSDCard(context) && !packData.getAPKFILEURL().equals(""))
                                        {
                                            LOG.w(TAG, "start activity 실행후 여기 실행됨.");
                                            // The downloader receives the package name, both URLs
                                            // and the version under these extra keys; its result
                                            // must carry "apkDownloadPath" for
                                            // onActivityResultProcess to install.
                                            Intent intent = new Intent(context, PackageDownloader.class);
                                            intent.putExtra("packageName", packData.getPACKAGENAME());
                                            intent.putExtra("apkFileURL", packData.getAPKFILEURL());
                                            intent.putExtra("apkMarketURL", packData.getAPKMARKETURL());
                                            intent.putExtra("version", packData.getVERSION());

                                            // UPDATE_PACKAGE routes the download result to an
                                            // install with APP_INSTALL, after which the old app
                                            // may be offered for removal.
                                            CommonUtil.getActivityFromContext(context).startActivityForResult(intent, UPDATE_PACKAGE);
                                            
                                        }
                                        else
                                        {
                                            finish();
                                        }
                                    }
                                    

                                }
                            }).show();
                }
                else
                {
                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    adb.setIcon(com.quasatia.gif.maker.R.drawable.icon).setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_update))
                            .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_new_package)).setCancelable(false)
                            .setNegativeButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_cancel_button), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            }).setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (!packData.getAPKMARKETURL().equals(""))
                                    {
                                        CommonUtil.openMarket(context, packData.getAPKMARKETURL(), MARKET);
                                    }
                                    else
                                    {
                                        if (CommonUtil.availableSDCard(context) && !packData.getAPKFILEURL().equals(""))
                                        {
                                            LOG.w(TAG, "start activity 실행후 여기 실행됨.");
                                            Intent intent = new Intent(context, PackageDownloader.class);
                                            intent.putExtra("packageName", packData.getPACKAGENAME());
                                            intent.putExtra("apkFileURL", packData.getAPKFILEURL());
                                            intent.putExtra("apkMarketURL", packData.getAPKMARKETURL());
                                            intent.putExtra("version", packData.getVERSION());

                                            CommonUtil.getActivityFromContext(context).startActivityForResult(intent, UPDATE_PACKAGE);
                                            
                                        }
                                        else
                                        {
                                            finish();
                                        }
                                    }
                                    
                                }
                            }).show();
                }

            }
            catch (Exception e)
            {
                LOG.printStackTrace(e);
            }

            // False while the package-change dialog is pending, so main is not started behind it.
            return false;
        }
        else
        // 패키지 이름 같은경우.
        {
            // Same package name: an update is needed only when the installed code is lower. For
            // example, installed 5 against server 7 shows the dialog, while 7 or 8 against 7 logs
            // and returns true.
            if (currentVersionCode < newVersionCode) // 버젼업데이트 필요
            {
                try
                {
                    if (android.os.Build.VERSION.SDK_INT >= 11)
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                        adb.setIcon(com.quasatia.gif.maker.R.drawable.icon).setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_update))
                                .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_new_version)).setCancelable(false)
                                .setNegativeButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_cancel_button), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        finish();
                                    }
                                }).setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The market path first consults the app_update_market
                                        // resource: three fixed store keys each call a
                                        // store-specific helper with the ID from
                                        // app_update_market_data, and any other or empty value
                                        // opens packData's market URL. Unlike the package-change
                                        // branch, the activity then finishes immediately.
                                        if (!packData.getAPKMARKETURL().equals(""))
                                        {
                                            String storeName = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market));
                                            if (CommonUtil.strIsEmpty(storeName) == false)
                                            {
                                                if ("TSTORE".equals(storeName))
                                                {
                                                    String Tid = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market_data));
                                                    CommonUtil.openTStoreMarket(context, Tid, MARKET);
                                                }
                                                else if ("OLLEH".equals(storeName))
                                                {
                                                    String Tid = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market_data));
                                                    CommonUtil.openOlleMarket(context, Tid, MARKET);
                                                }
                                                else if ("UPLUS".equals(storeName))
                                                {
                                                    String Tid = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market_data));
                                                    CommonUtil.openUPlusMarket(context, Tid, MARKET);
                                                }
                                                else
                                                {
                                                    CommonUtil.openMarket(context, packData.getAPKMARKETURL(), MARKET);
                                                }

                                            }
                                            else
                                            {
                                                CommonUtil.openMarket(context, packData.getAPKMARKETURL(), MARKET);

                                            }
                                            finish();
                                        }
                                        else
                                        {
                                            if (CommonUtil.availableSDCard(context) && !packData.getAPKFILEURL().equals(""))
                                            {
                                                LOG.w(TAG, "start activity 실행후 여기 실행됨.");
                                                Intent intent = new Intent(context, PackageDownloader.class);
                                                intent.putExtra("packageName", packData.getPACKAGENAME());
                                                intent.putExtra("apkFileURL", packData.getAPKFILEURL());
                                                intent.putExtra("apkMarketURL", packData.getAPKMARKETURL());
                                                intent.putExtra("version", packData.getVERSION());

                                                // UPDATE_VERSION routes the download result to an
                                                // install with APP_REPLACE, whose return simply
                                                // finishes the activity.
                                                CommonUtil.getActivityFromContext(context).startActivityForResult(intent, UPDATE_VERSION);
                                            }
                                            else
                                            {
                                                finish();
                                            }

                                        }
                                    }
                                }).show();
                    }
                    else
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(context);
                        adb.setIcon(com.quasatia.gif.maker.R.drawable.icon).setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_update))
                                .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_new_version)).setCancelable(false)
                                .setNegativeButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_cancel_button), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        finish();
                                    }
                                }).setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_confirm_button), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (!packData.getAPKMARKETURL().equals(""))
                                        {
                                            String storeName = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market));
                                            if (CommonUtil.strIsEmpty(storeName) == false)
                                            {
                                                if ("TSTORE".equals(storeName))
                                                {
                                                    String Tid = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market_data));
                                                    CommonUtil.openTStoreMarket(context, Tid, MARKET);
                                                }
                                                else if ("OLLEH".equals(storeName))
                                                {
                                                    String Tid = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market_data));
                                                    CommonUtil.openOlleMarket(context, Tid, MARKET);
                                                }
                                                else if ("UPLUS".equals(storeName))
                                                {
                                                    String Tid = CommonUtil.getUpperTrimString(context.getString(com.quasatia.gif.maker.R.string.app_update_market_data));
                                                    CommonUtil.openUPlusMarket(context, Tid, MARKET);
                                                }
                                                else
                                                {
                                                    CommonUtil.openMarket(context, packData.getAPKMARKETURL(), MARKET);
                                                }

                                            }
                                            else
                                            {
                                                CommonUtil.openMarket(context, packData.getAPKMARKETURL(), MARKET);

                                            }
                                            finish();
                                        }
                                        else
                                        {
                                            if (CommonUtil.availableSDCard(context) && !packData.getAPKFILEURL().equals(""))
                                            {
                                                LOG.w(TAG, "start activity 실행후 여기 실행됨.");
                                                Intent intent = new Intent(context, PackageDownloader.class);
                                                intent.putExtra("packageName", packData.getPACKAGENAME());
                                                intent.putExtra("apkFileURL", packData.getAPKFILEURL());
                                                intent.putExtra("apkMarketURL", packData.getAPKMARKETURL());
                                                intent.putExtra("version", packData.getVERSION());

                                                CommonUtil.getActivityFromContext(context).startActivityForResult(intent, UPDATE_VERSION);
                                            }
                                            else
                                            {
                                                finish();
                                            }
                                        }
                                    }
                                }).show();
                    }

                }
                catch (Exception e)
                {
                    LOG.printStackTrace(e);
                }

                // False while the version-update dialog is pending.
                return false;
            }
            else
            {
                LOG.w(TAG, "업데이트 확인 완료.");
            }
        }

        // No dialog was shown, so the caller proceeds to main.
        return true;
    }

    /**
     * Continues the flow Update started when given the request and result of a returning activity.
     * Download results lead to an install, and an install, uninstall or market return closes the
     * activity. APP_INSTALL reads packData, so it must still hold the parsed data.
     */
    public void onActivityResultProcess(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case UPDATE_PACKAGE: {
                LOG.w(TAG, "UPDATE_PACKAGE 들어옴");
                switch (resultCode)
                {
                    // Only result code 11 triggers an install; data must then be non-null and
                    // carry the "apkDownloadPath" extra.
                    case RESULT_OK:
                        String strPath = data.getStringExtra("apkDownloadPath");
                        // A new package is installed under APP_INSTALL so that its return can
                        // offer removal of this app.
                        CommonUtil.installPackage(context, strPath, APP_INSTALL);
                        LOG.w(TAG, "UPDATE_PACKAGE 들어옴");
                        break;
                    // A failed download or any other result code does nothing, leaving the current
                    // screen as it is.
                    case RESULT_FAIL:

                        break;
                    default:
                        break;
                }
            }
                break;
            case UPDATE_VERSION: {
                LOG.w(TAG, "UPDATE_VERSION 들어옴");
                switch (resultCode)
                {
                    case RESULT_OK:
                        String strPath = data.getStringExtra("apkDownloadPath");
                        CommonUtil.installPackage(context, strPath, APP_REPLACE);

                        break;
                    case RESULT_FAIL:

                        break;
                    default:
                        break;
                }
            }

                break;
            // Return from replacing this same package: the activity closes.
            case APP_REPLACE: {
                LOG.w(TAG, "APP_REPLACE 들어옴");
                finish();
            }
                break;
            case APP_INSTALL: {
                LOG.w(TAG, "APP_INSTALL 들어옴");

                // When the new package at the server version is now installed and differs from
                // this app, the user is offered removal of this app and the method returns with
                // the dialog up; in every other case the activity finishes.
                if (findLatestVersion(APP_NAME, packData.getPACKAGENAME(), packData.getVERSION()) == true)
                {
                    if (packData.getPACKAGENAME().equals(context.getPackageName()) == false)
                    {
                        try
                        {
                            if (android.os.Build.VERSION.SDK_INT >= 11)
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                                adb.setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_info))
                                        .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_delete_package)).setCancelable(false)
                                        .setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_delete_button), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // The uninstall target here is this app's own
                                                // package, whereas Update targets old package names.
                                                CommonUtil.uninstallPackage(context, context.getPackageName(), APP_UNINSTALL);
                                            }
                                        }).show();
                            }
                            else
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                                adb.setTitle(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_title_info))
                                        .setMessage(context.getString(com.quasatia.gif.maker.R.string.text_updater_dialog_message_delete_package)).setCancelable(false)
                                        .setPositiveButton(context.getString(com.quasatia.gif.maker.R.string.dialog_text_delete_button), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                CommonUtil.uninstallPackage(context, context.getPackageName(), APP_UNINSTALL);
                                            }
                                        }).show();
                            }

                        }
                        catch (Exception e)
                        {
                            LOG.printStackTrace(e);
                        }

                        return;
                    }
                    finish();
                }

                finish();
            }

                break;
            // Return from an uninstall: the activity closes.
            case APP_UNINSTALL: {
                LOG.w(TAG, "APP_UNINSTALL 들어옴");
                finish();
            }
                break;
            // Return from a store page: the activity closes.
            case MARKET: {
                finish();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the member named headerName as a string and parses it as an array, then uses only
     * element 0. An example shape is
     * {"HDR":[{"packagename":"a.b","version":3,"apkfileurl":"","apkmarketurl":"m","oldpackage":"o","check":"normal"}]}.
     * Any missing key, including one read only for logging, throws and the method returns null. It
     * is static and touches no instance state.
     */
    public static PackageDATA getPackageDataFromJsonText(String headerName, String jsonText)
    {
        PackageDATA packageDATA = new PackageDATA();
        try
        {

            JSONObject jsonRows = new JSONObject(jsonText);
            JSONArray jsonArray = new JSONArray(jsonRows.getString(headerName));
            JSONObject jsonChildNode = jsonArray.getJSONObject(0);

            LOG.i(TAG, "-------------UpdateInfo-----------------");
            LOG.i(TAG, "PackageName : " + jsonChildNode.getString("packagename"));
            LOG.i(TAG, "Version : " + jsonChildNode.getString("version"));
            LOG.i(TAG, "APK File URL : " + jsonChildNode.getString("apkfileurl"));
            LOG.i(TAG, "APK Market URL : " + jsonChildNode.getString("apkmarketurl"));
            LOG.i(TAG, "OldPackageName : " + jsonChildNode.getString("oldpackage"));
            LOG.i(TAG, "check : " + jsonChildNode.getString("check"));

            packageDATA.setPACKAGENAME(jsonChildNode.getString("packagename"));
            // org.json getInt also accepts a numeric string such as "3"; a non-numeric value
            // throws and the whole parse fails.
            packageDATA.setVERSION(jsonChildNode.getInt("version"));
            packageDATA.setAPKFILEURL(jsonChildNode.getString("apkfileurl"));
            packageDATA.setAPKMARKETURL(jsonChildNode.getString("apkmarketurl"));
            // The JSON holds a single string here; getOLDPACKAGENAME later provides the names that
            // Update iterates.
            packageDATA.setOLDPACKAGENAME(jsonChildNode.getString("oldpackage"));
            packageDATA.setCheck(jsonChildNode.getString("check"));
        }
        catch (Exception e)
        {
            LOG.e(TAG, "Update Json Parsing Failed.");
            LOG.printStackTrace(e);
            return null;
        }
        return packageDATA;
    }

    /**
     * Linear scan of a fresh installed-app snapshot. A match needs both the current label equal to
     * Appname and the package name, so a package whose displayed label differs is reported as
     * absent.
     */
    public boolean findPackage(String Appname, String packageName)
    {
        ArrayList<PInfo> apps = getPackages();
        boolean packageExist = false;

        // 설치된 어플에서 검색
        for (int i = 0; i < apps.size(); i++)
        {
            if (apps.get(i).appname.equals(Appname)) // 어플이름으로 검색
            {
                if (apps.get(i).pname.equals(packageName)) // 패키지 이름 검색
                {
                    packageExist = true;
                    LOG.i(TAG, "설치된거 찾음");
                    break;
                }
            }
        }

        if (packageExist == true)
        {
            return true;
        }
        else
        {
            LOG.i(TAG, "설치된거 못찾음.");
            return false;
        }
        
    }

    /**
     * Same scan as findPackage, but the version code must also be exactly equal; both higher and
     * lower installed versions count as not found.
     */
    public boolean findLatestVersion(String Appname, String packageName, int packageVersion)
    {
        ArrayList<PInfo> apps = getPackages();
        boolean packageExist = false;

        // 설치된 어플에서 검색
        for (int i = 0; i < apps.size(); i++)
        {
            if (apps.get(i).appname.equals(Appname)) // 어플이름으로 검색
            {
                if (apps.get(i).pname.equals(packageName)) // 패키지 이름 검색
                {
                    if (apps.get(i).versionCode == packageVersion) // 버젼검색
                    {
                        packageExist = true;
                        LOG.i(TAG, "신버젼 설치된거 찾았음.");
                        break;
                    }

                }
            }
        }

        if (packageExist == true)
        {
            return true;
        }
        else
        {
            LOG.i(TAG, "신버젼 설치된거 못찾음.");
            return false;
        }

    }

    /**
     * Each call rebuilds the list from the package manager, so Update's loop queries it again for
     * every old name it checks.
     */
    public ArrayList<PInfo> getPackages()
    {
        ArrayList<PInfo> apps = getInstalledApps(false);
        int count = apps.size();

        for (int i = 0; i < count; i++)
        {
            apps.get(i).prettyPrint();
        }

        return apps;
    }

    /**
     * Inner class holding a snapshot of one installed package: label, package name, version name
     * and version code.
     */
    class PInfo
    {
        public String appname = "";
        public String pname = "";
        public String versionName = "";
        public int versionCode = 0;

        public void prettyPrint()
        {

        }
    }

    /**
     * getInstalledPackages(0) lists packages without extra flags. When getSysPackages is false,
     * packages whose versionName is null are skipped. Labels are loaded per package, so the call
     * grows with the number of installed apps.
     */
    public ArrayList<PInfo> getInstalledApps(boolean getSysPackages)
    {
        ArrayList<PInfo> res = new ArrayList<PInfo>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++)
        {
            PackageInfo p = packs.get(i);
            if ((getSysPackages == false) && (p.versionName == null))
            {
                continue; // for i
            }
            PInfo newInfo = new PInfo();
            newInfo.appname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
            newInfo.pname = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;

            res.add(newInfo);
        }
        return res;
    }

    /**
     * Collects into a local array the package names of activities that show in the launcher,
     * ordered by their display names; errors while sorting or copying are logged.
     */
    public void getPackageList()
    {
        final PackageManager pm = context.getPackageManager();
        // get a list of installed apps.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> packages = pm.queryIntentActivities(mainIntent, 0);

        // The array is sized before sorting, which does not change the list's length, so indices
        // stay in range.
        String[] temp = new String[packages.size()];
        try
        {

            Collections.sort(packages, new ResolveInfo.DisplayNameComparator(pm));
            for (int i = 0; i < packages.size(); i++)
            {
                temp[i] = packages.get(i).activityInfo.packageName;

            }

        }
        catch (Exception e)
        {
            LOG.printStackTrace(e);
        }

    }

    // For Progress
    private void showDialog()
    {
        try
        {
            if (context != null)
            {
                try
                {
                    if (progressDialog == null)
                    {
                        progressDialog = new ProgressDialog(context);
                    }

                    // A touch outside does not close the dialog, though the back key still can.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    progressDialog.setContentView(com.quasatia.gif.maker.R.layout.progress_dialog);
                }
                catch (Exception e)
                {
                    LOG.printStackTrace(e);
                }
            }
        }
        catch (Exception e)
        {
            LOG.printStackTrace(e);
            progressDialog = null;
        }
    }

    /**
     * Dismisses only a dialog that is showing and then drops the reference, so the next showDialog
     * builds a new one; a dialog that is not showing is kept.
     */
    private void dismissDialog()
    {
        try
        {
            if (context != null)
            {
                try
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                catch (Exception e)
                {
                    LOG.printStackTrace(e);
                }
            }
        }
        catch (Exception e)
        {
            LOG.printStackTrace(e);
            progressDialog = null;
        }
    }
}
