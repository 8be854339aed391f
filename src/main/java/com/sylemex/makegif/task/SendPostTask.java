/*
 * Posts URL-encoded form fields on a background thread and passes the response body to the
 * subclass's RecvData on the UI thread, optionally behind a modal progress dialog. execute() takes
 * the URL first and, optionally, a List of NameValuePair second. Without the list, a POST with no
 * body is sent. Call setIgnoreDialog before execute, because onPreExecute reads the flag once.
 */
package com.sylemex.makegif.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sylemex.makegif.util.LOG;
import com.quasatia.gif.maker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class SendPostTask extends AsyncTask<Object, Void, String> {
	private final String TAG = "###" + SendPostTask.class.getSimpleName() + "###";
	private static final int SOCKET_TIMEOUT = 30000;
	private static final int CONNECTION_TIMEOUT = 15000;
    private ProgressDialog progressDialog;
    private Context context; 
    private boolean isIgnoreDialog;
    
	public SendPostTask (Context context) {
		this.context = context;
	}
	
	public void setIgnoreDialog(boolean isIgnoreDialog) {
		this.isIgnoreDialog = isIgnoreDialog;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
		this.cancel(true); 
	}
	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is suppressed only when setIgnoreDialog(true) was called before execute.
		// onPostExecute still calls dismissDialog, which does nothing when no dialog is showing.
		if (!isIgnoreDialog) {
			showDialog();
		}
	}
	@Override
	protected String doInBackground(Object... postDataObjs) {
		if (postDataObjs != null) {
			HttpClient httpClient = new DefaultHttpClient(); 
			try {
				HttpParams httpParams = httpClient.getParams();
		        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		        // postDataObjs[0] may be any object; its toString() gives the target URL.
		        HttpPost httpPost = new HttpPost(postDataObjs[0].toString());
		        
		        //============================================ for post 
		        //URL_SAMPLE, List<BasicNameValuePair> pairs
		        if (postDataObjs.length > 1) {
		        	if (postDataObjs[1] instanceof List<?>) {
		        		// Pairs are encoded as UTF-8 form data. For example, [(id, 7), (q, a b)]
		        		// is sent as id=7&q=a+b.
		        		httpPost.setEntity(new UrlEncodedFormEntity((List<? extends NameValuePair>)postDataObjs[1], "UTF-8"));
						// Logs the URL, then each pair as name=value on its own line.
						ListIterator li = ((ArrayList) postDataObjs[1]).listIterator();
						LOG.e(TAG, "전송URL : " + postDataObjs[0].toString());
						while (li.hasNext()) {
							NameValuePair param = (NameValuePair)li.next();
							LOG.e(TAG, param.getName() + "=" + param.getValue());
						}
		        	}
		        }
		        
		        //============================================ for excute
		        HttpResponse response = httpClient.execute(httpPost);
		        HttpEntity entity = response.getEntity();
		        // A response with no entity falls through to return null, and so does any
		        // exception.
		        if(entity != null){
		          String result = EntityUtils.toString(entity, "UTF-8");
		          return result;
		        }
			}catch(Exception e) {
				LOG.printStackTrace(e);
			} finally {
				// This runs on every path, so the client's connections are released after success
				// or failure.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dismissDialog();
		// An empty body and a failed request both reach the subclass as null.
		if (result != null && result.length() > 0) {
			RecvData(result);
		} else {
			RecvData(null);
		}
	}
	
	private void showDialog() {
		try {
			if (context != null) {
				// An existing dialog is reused. The custom layout is set after show() so it
				// replaces the dialog's default one.
				if (progressDialog == null) {
		        	progressDialog = new ProgressDialog(context); 
		        }
		        progressDialog.setCanceledOnTouchOutside(false); 
		        progressDialog.show();
		        progressDialog.setContentView(R.layout.progress_dialog);
			}
		} catch (Exception e) {
			LOG.printStackTrace(e);
			progressDialog = null;
		}
	}
	
	private void dismissDialog() {
		try {
			// The dialog is dismissed only while it is showing. The reference is cleared, here or
			// on an exception, so the next show builds a fresh dialog.
			if (context != null && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			LOG.printStackTrace(e);
			progressDialog = null;
		}
	}
	
	/**
	 * response data, or null if nothing was received
	 * @param result
	 */
	public abstract void RecvData(String result);
}
