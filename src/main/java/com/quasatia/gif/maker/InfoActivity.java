/*
 * Shows the installed app version, fetches the latest version details as JSON in a background
 * task, and lets the user open an update page; it can also show a clickable bottom banner image.
 * onCreate calls init, which starts CheckNewVersionTask; its onPostExecute fills updateUrl and
 * packageName, which onClick later reads to build the view intent. Failed fetches or parses call
 * cancel(false), which routes to onCancelled. There the update button is disabled and a network
 * toast is shown. onDestroy clears the task field before cancelling, so onCancelled sees a stale
 * task and skips its UI work.
 */
package com.quasatia.gif.maker;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.util.MakeGifUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "###" +InfoActivity.class.getSimpleName()+"###";
	private Button backBtn;
	private Button updateBtn;
	
	/**
	 * Stays empty until a version response with a non-empty "version" arrives; onClick treats
	 * empty as absent and falls back to packageName.
	 */
	private String updateUrl = "";
	private String packageName = "";
	
	private CheckNewVersionTask checkNewVersionTask;
	
	private TextView nowVersionText; 
	private TextView newVersionText; 
	
	private LinearLayout bottomBannerLayout;
	private ImageView bottomBannerImg;
	
	private ImageLoaderConfiguration config;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();	
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_view_layout);
		
		init();
	}
	@Override
	protected void attachBaseContext(Context base) {
	    // Wraps the base context with the configured locale before the activity resolves any
	    // resources, so layouts and strings load in that language.
	    super.attachBaseContext(LocaleHelper.setLocale(base, Constants.g_strlocale));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(checkNewVersionTask != null)
		{
			// The field is nulled before cancel so that onCancelled's identity check fails and it
			// does not touch views or show a toast on a destroyed activity.
			CheckNewVersionTask t_task = checkNewVersionTask;
			checkNewVersionTask = null;
			t_task.cancel(true);
			if (t_task.progressDialog != null && t_task.progressDialog.isShowing())
				t_task.progressDialog.dismiss();
			t_task.progressDialog = null;
		}

		// The loader is a process-wide singleton, so this stops it for every user, not just this
		// screen; the pending banner load is cancelled first.
		if(null != imageLoader && imageLoader.isInited())
		{
			imageLoader.cancelDisplayTask(bottomBannerImg);
			imageLoader.stop();
		}
	}	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/* 초기화 */
	private void init() {
		// ImageLoader.getInstance() returns the same singleton as the imageLoader field, so
		// configuration happens once per process and later activities reuse it.
		if(!ImageLoader.getInstance().isInited())
		{
			config = new ImageLoaderConfiguration.Builder(this)
            .threadPriority(Thread.NORM_PRIORITY - 2)
	        .memoryCache(new WeakMemoryCache())
            .denyCacheImageMultipleSizesInMemory()
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .build();
	        imageLoader.init(config);
		}
		
		backBtn = (Button)findViewById(R.id.info_view_top_bar_back_button);
		updateBtn = (Button)findViewById(R.id.info_view_content_middle_update_button);
		nowVersionText = (TextView)findViewById(R.id.info_view_content_middle_now_version_textview);
		newVersionText = (TextView)findViewById(R.id.info_view_content_middle_new_version_textview);
		bottomBannerLayout = (LinearLayout)findViewById(R.id.info_view_bottom_banner_layout);
		bottomBannerImg = (ImageView)findViewById(R.id.info_view_bottom_banner_imageview);
		
		backBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		
		nowVersionText.setText("V "+CommonUtil.getAppVersionName(getApplicationContext()));

		updateUrl = "";
		packageName = "";
		
		// On newer platforms the plain execute() runs tasks serially, so the thread-pool executor
		// keeps this check from waiting behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkNewVersionTask = new CheckNewVersionTask();
			checkNewVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			checkNewVersionTask = new CheckNewVersionTask();
			checkNewVersionTask.execute();
		}
		
		// The banner is requested only when the stored flag is true; the layout is made visible
		// only in onLoadingComplete, so a failed or cancelled load leaves it as the layout defines
		// it.
		if((Boolean) CommonUtil.getMakeGifPreferences(getApplicationContext(), 
											101, 
											"make_gif_ad_bottom_banner_is_show"))
		{
			CommonUtil.d(TAG, "bottom banner is show!!");
			imageLoader.displayImage((String) CommonUtil.getMakeGifPreferences(getApplicationContext(), 
																100, 
																"make_gif_ad_bottom_banner_img"), 
																bottomBannerImg, 
																new ImageLoadingListener() {
					            @Override
					            public void onLoadingStarted(String imageUri, View view) {
					            }
					            @Override
					            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					            }
					            @Override
					            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									bottomBannerLayout.setVisibility(View.VISIBLE);
									bottomBannerImg.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent t_intent = new Intent(Intent.ACTION_VIEW);
											// The link is read from preferences at click time, not
											// when the image loads, so a changed preference takes
											// effect on the next tap.
											t_intent.setData(Uri.parse((String) CommonUtil.getMakeGifPreferences(getApplicationContext(), 
											100,
											"make_gif_ad_bottom_banner_link")));
						         		 			startActivity(t_intent);
										}
									});
					            }
					            @Override
					            public void onLoadingCancelled(String imageUri, View view) {
					            }
							});
		}
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.info_view_content_middle_update_button :
				Intent t_intent = new Intent(Intent.ACTION_VIEW); 
				t_intent.addCategory(Intent.CATEGORY_BROWSABLE);
				
				if(updateUrl!=null && !updateUrl.equals(""))
					t_intent.setData(Uri.parse(updateUrl));
				else if(packageName!=null && !packageName.equals(""))
					t_intent.setData(Uri.parse("market://details?id="+packageName)); 
				else
					t_intent.setData(Uri.parse("market://details?id="+getPackageName())); 
					
				// With no app able to handle the URI, startActivity throws
				// ActivityNotFoundException; it is only logged, so the tap does nothing visible.
				try {
					startActivity(t_intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
		
			case R.id.info_view_top_bar_back_button :
				finish();
				break;
		}
	}
	
	class CheckNewVersionTask extends AsyncTask<Void, Void, JSONObject>
							 	 
	{

		/**
		 * Package-visible so that onDestroy can dismiss it directly after cancelling the task.
		 */
		ProgressDialog progressDialog = null;
		String jsonResult = null;
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject data = null;

			// Any empty or unparseable reply calls cancel(false), which makes AsyncTask deliver
			// onCancelled instead of onPostExecute once this returns.
			jsonResult = MakeGifUtil.requestJsonData("https://gifmaker.example/version.php", null, 15000);
			if (jsonResult!=null && !jsonResult.equals(""))
			{
				CommonUtil.d(TAG, "jsonResult = "+jsonResult);
				try {
					data = new JSONObject(jsonResult);	
				} catch (JSONException e) {
					e.printStackTrace();
					CommonUtil.d(TAG, "JSONException => cancel(false) !!");
					cancel(false);
				}				
			} 
			else 
			{
				CommonUtil.d(TAG, "jsonResult is null"+" => cancel(false) !!");
				cancel(false);
			}
			
			CommonUtil.d(TAG, "doInBackground finish!!");
			return data;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			// Only the task still held by the activity may update the UI; after onDestroy the
			// field is null, so this returns early.
			if (checkNewVersionTask != this)
				return;
			
			updateBtn.setClickable(false);
			CommonUtil.viewToast(getApplicationContext(), getString(R.string.toast_error_text_check_network_state_01));
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(progressDialog == null)
				progressDialog = new ProgressDialog(InfoActivity.this);
			
			progressDialog.setCanceledOnTouchOutside(false);
			// The custom layout is set after show(), because ProgressDialog installs its own
			// content the first time it is shown and would otherwise replace this one.
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			
			// The isCancelled check means a task cancelled during the request, for example by
			// onDestroy, leaves the views untouched.
			if (data != null && !isCancelled())
			{
				CommonUtil.d(TAG, "Before Json!!");
				
				/* 최신버전, 업데이트경로, 패키지명 */
				String strAppVersion, strUpdateUrl, strPkgName;
				strAppVersion = "";
				strUpdateUrl = ""; 
				strPkgName = "";	
				try 
				{

					// The keys are read in order and getString throws on a missing key. If
					// "version" is missing, all three stay "" and the UI is not updated. If only
					// "update_url" is missing, the version is shown but both links stay "", so
					// onClick falls back to this app's own package.
					strAppVersion = data.getString("version");
					strUpdateUrl = data.getString("update_url");
					strPkgName = data.getString("package_name");
					
					CommonUtil.d(TAG, "version : "+data.getString("version"));
					CommonUtil.d(TAG, "update url : "+data.getString("update_url"));
					CommonUtil.d(TAG, "package name : "+data.getString("package_name"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					cancel(false);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					cancel(false);
				}
				
				CommonUtil.d(TAG, "After Json!!");

				if (strAppVersion!=null && !strAppVersion.equals("")) 
				{
					newVersionText.setText("V "+strAppVersion);
					updateUrl = strUpdateUrl; 
					packageName = strPkgName;
					
					// Trimmed string equality decides whether an update is offered: "1.2 " and
					// "1.2" count as equal and leave the button unclickable. Any difference, even
					// a lower remote version, enables it.
					if (CommonUtil.getAppVersionName(getApplicationContext()).trim().equals(strAppVersion.trim())) 
					{
						updateBtn.setClickable(false);
					} 
					else 
					{
						updateBtn.setBackgroundResource(R.drawable.btn_program_activity);
						updateBtn.setClickable(true);
					}
				} 
				
				// The dialog is dismissed only on this success path; the failure paths dismiss it
				// in onCancelled.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}

	}
}
