/*
 * Activity that downloads an APK from the URL in its launching intent and returns the saved file's
 * path to its caller. onCreate copies the intent extras into a PackageDATA, shows a non-cancelable
 * horizontal progress dialog and starts a ProgressThread. The thread streams the response into a
 * fixed file in the external cache directory. It sends the handler a progress message for each
 * chunk read and one final message. The handler runs on the main thread and updates the dialog. On
 * the final message it finishes the activity with result code 11 and the path, or with 12 when no
 * path was produced.
 */
package com.sylemex.makegif.updater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylemex.makegif.util.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PackageDownloader extends Activity {
	private final static String TAG = "###" + PackageDownloader.class.getSimpleName() + "###";
	
	public ProgressDialog p_bar; // 다이얼로그
	public ProgressThread pThread; // 쓰레드
	public PackageDATA data;
	public String apkDownloadPath;
	public final String downloadFileName = "makegif.apk";
	/**
	 * These fields hide Activity.RESULT_OK (-1). Callers using startActivityForResult therefore
	 * receive 11 on success and 12 on failure, not the platform codes.
	 */
	public final int RESULT_OK = 11;
	public final int RESULT_FAIL = 12;
	public Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		data = new PackageDATA();
		Intent intent = getIntent();
		data.setPACKAGENAME(intent.getStringExtra("packageName"));
		data.setAPKMARKETURL(intent.getStringExtra("apkMarketURL"));
		data.setAPKFILEURL(intent.getStringExtra("apkFileURL"));
		// A missing version extra defaults to 0.
		data.setVERSION(intent.getIntExtra("version", 0));

		LOG.w(TAG, "Download Activity");
		LOG.w(TAG, "packageName : " + data.getPACKAGENAME());
		LOG.w(TAG, "marketURL : " + data.getAPKMARKETURL());
		LOG.w(TAG, "fileURL : " + data.getAPKFILEURL());
		LOG.w(TAG, "version : " + data.getVERSION());
		
		p_bar = new ProgressDialog(this);
		// 다이얼로그의 형태와 메시지를 설정합니다.
		p_bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		p_bar.setMessage("패키지를 다운로드 중입니다.");
		// 버튼이 없는 다이얼로그 이므로 취소를 선택할 수 없습니다.
		p_bar.setCancelable(false);
		p_bar.show();
		// Thread를 실행 시킵니다.
		pThread = new ProgressThread(data.getAPKFILEURL());
		pThread.start();
	}
	
	public void installPackage(String downloadPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type lets the system package installer open the downloaded
		// file.
		intent.setDataAndType(Uri.fromFile(new File(downloadPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	public void uninstallPackage(String packagePath) {	
		// The argument goes into a package: URI, so it must be a package name for ACTION_DELETE to
		// find the app.
		Uri packageURI = Uri.parse("package:" + packagePath);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);
	}

	public File getCacheFilePath(){
		File cacheDir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when shared storage is unavailable. ProgressThread then
		// aborts the download with an IOException.
		if (cacheDir == null) {
			return null;
		}
		String cacheAbsoluteFolder = cacheDir.getAbsolutePath();
		LOG.e(TAG, cacheAbsoluteFolder+"/"+downloadFileName);
		
		// The file name is fixed, so each download overwrites the previous makegif.apk in the
		// cache directory.
		return new File(cacheAbsoluteFolder, downloadFileName);
	}
	
	// 프로그래스 다이얼로그를 수행시키기 위해 핸들러를 사용합니다.
	// 쓰레드에서 화면에 직접적인 접근이 안되기 때문에 핸들러를 사용합니다.
	Handler handler = new Handler() {

		// The Handler is created while the activity is constructed on the main thread, so it uses
		// the main looper. That lets this method touch the dialog and finish the activity even
		// though the messages come from ProgressThread.
		@Override
		public void handleMessage(Message msg) {
			// 현재는 진척 정도만을 표시합니다.

			int value = msg.getData().getInt("value");
			boolean bDown = msg.getData().getBoolean("bDown");
			p_bar.setProgress(value);
			if (bDown) {
				// Bar 를 소거합니다.
				p_bar.dismiss();

				// A null path means the thread did not finish writing the file.
				apkDownloadPath = msg.getData().getString("DownLoadPath");
				if(apkDownloadPath == null){
					LOG.e(TAG,
							"파일을 정상적으로 다운로드 하지 못했음.");
					setResult(RESULT_FAIL);
					finish();					
				}else{
					setResult(RESULT_OK, new Intent().putExtra("apkDownloadPath", apkDownloadPath));
					finish();
				}
			}

		}
	};

	// 파일 다운 로드를 위한 Thread를 생성합니다.
	// Web에 있는 파일을 Stream으로 읽어서 외부 캐시 디렉터리에 저장합니다.
	// 이후 다운로드가 종료 되면 핸들러에 message를 보내 화면 처리를 쉽게 할수 있게 합니다.
	class ProgressThread extends Thread {
		public ProgressThread(String apkFileURL) {
			this.apkFileURL = apkFileURL;
		}

		String apkFileURL = "";
		/**
		 * Set only after the file is fully written and closed. It stays empty on any caught
		 * failure, and run() turns that into a null path for the handler.
		 */
		String SDCardRootPath = "";

		int value;
		boolean check = true;

		public void run() {

			URL mUrl;
			try {
				LOG.w(TAG, "Download Start : " + apkFileURL);
				mUrl = new URL(apkFileURL);

				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				// A plain GET with no request body.
				conn.setDoOutput(false);
				conn.connect();
				LOG.e(TAG, "Connect");

				File file = getCacheFilePath();
				if (file == null) {
					conn.disconnect();
					throw new IOException("External cache directory unavailable");
				}
				
				FileOutputStream mFileOutputStream = new FileOutputStream(file);
				LOG.e(TAG, "fileoutput");

				// Get the size of the file
				InputStream is = null;
				try {
				is = conn.getInputStream();
				// The Content-Length header value is the denominator for the progress percentage.
				int filesize = conn.getContentLength();
				byte[] temp = new byte[1024];
				int read = 0;
				int readSum = 0;
								
				// 다운로드 및 파일 쓰기를 합니다.
				while ((read = is.read(temp)) > 0) {
					mFileOutputStream.write(temp, 0, read);
					// This running total drives the percentage. For example, 51200 bytes read of
					// 204800 gives 51200 / 204800 * 100 = 25.
					readSum += read;

					// 프로그래스 바를 위해 핸들러에게 다운을 받고 있다고 Message를 보냅니다.
					value = (int) ((float) readSum / (float) filesize * 100);
					// 핸들러로 value 값을 전달합니다.
					Bundle b = new Bundle();
					Message msg = new Message();
					b.putInt("value", value);
					b.putBoolean("bDown", false);
					msg.setData(b);
					handler.sendMessage(msg);

					LOG.e(
							TAG,
							(String.valueOf("Download size : " + readSum + "/" + filesize
									+ " percent:" + value)));					
				}
				} finally {
					// Closes the file and the stream and disconnects even when reading fails. The
					// exception then skips the path assignment below, so a partial file is never
					// reported as a download.
					mFileOutputStream.close();
					if (is != null) {
						is.close();
					}
					conn.disconnect();
				}
				SDCardRootPath = file.getAbsolutePath();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 리턴하고자 하는 패스의 데이터가 정상적으로 다운로드 되었는지를 확인합니다.
			if ( SDCardRootPath.equals ("") || SDCardRootPath == null) {
				// An empty path is turned into null, which the handler treats as a failed
				// download.
				LOG.e(TAG, "Return Null path");				
				SDCardRootPath = null;
			} else {
				LOG.e(TAG, "Return Path: " + SDCardRootPath);
			}
			// 핸들러에게 다운로드가 완료 되었음을 알립니다.
			// 결국은 핸들러가 다이얼로그를 종료시킵니다.
			Bundle b = new Bundle();
			Message msg = new Message();
			// Sent on every caught outcome with value 100, so the handler dismisses the dialog and
			// finishes the activity.
			b.putInt("value", 100);
			b.putBoolean("bDown", true);
			b.putString("DownLoadPath", SDCardRootPath);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only logs; the download thread keeps running after the activity stops.
		LOG.w(TAG, "DownloadPackage OnStop()");

	}
}
