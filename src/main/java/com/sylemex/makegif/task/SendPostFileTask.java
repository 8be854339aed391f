/*
 * Uploads a list of form fields as a multipart POST on a background thread, with a modal progress
 * dialog shown while it runs. The caller passes a URL and a List of NameValuePair objects to
 * execute(). Each pair becomes a text part, and the last pair's value is also read as a file path
 * and attached as a binary part. A response handler reads the body into the shared result field.
 * doInBackground returns that field, and the UI thread hands it to the subclass's RecvData; an
 * empty or missing body is delivered as null.
 */
package com.sylemex.makegif.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.LOG;
import com.quasatia.gif.maker.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class SendPostFileTask extends AsyncTask<Object, Void, String> {
	private final static String TAG = "###" + SendPostFileTask.class.getSimpleName() + "###";
	/**
	 * Timeouts are in milliseconds: 15 seconds to connect, and 30 seconds of socket inactivity
	 * while waiting for data.
	 */
	private static final int SOCKET_TIMEOUT = 30000;
	private static final int CONNECTION_TIMEOUT = 15000;
    private ProgressDialog progressDialog;
    private Context context; 
    /**
     * The anonymous response handler in doInBackground writes this field, because it cannot assign
     * a local variable of the enclosing method. It is reset to empty at the start of each run.
     */
    private String result;
    
	public SendPostFileTask (Context context) {
		this.context = context;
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
		showDialog();
	}
	@Override
	protected String doInBackground(Object... params) {
		result = "";
		if (params != null) {
			HttpClient httpClient = new DefaultHttpClient(); 
			try {
				HttpParams httpParams = httpClient.getParams();
		        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		        // params[0] is the URL, taken through toString(). With only one argument, the
		        // params[1] read below throws, the catch logs it and null is returned.
		        HttpPost httpPost = new HttpPost(params[0].toString());
		        
		    	//============================================ for post 
		    	if(params[1] != null && params[1] instanceof List<?>) {
					final MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
					multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

					int size = ((List<?>)params[1]).size();
		    		// Example: pairs (title, cat) and (file, /sdcard/a.gif) produce text parts
		    		// title=cat and file=/sdcard/a.gif, plus a binary part named file that holds
		    		// that file's bytes.
		    		for (int i = 0; i < size; i++) {
		    			NameValuePair nvp = (NameValuePair)((List<?>)params[1]).get(i);
		    			CommonUtil.d("SendFileTask", "name = " + nvp.getName() + " || value = " + nvp.getValue());
						multipartEntityBuilder.addTextBody(nvp.getName(), nvp.getValue());
						// the last pair's value is a file path that is also sent as a binary part
						if( i == size - 1 ){
							multipartEntityBuilder.addBinaryBody(nvp.getName(), new File(nvp.getValue()));
						}
		    		}
		    		httpPost.setEntity(multipartEntityBuilder.build());
			        
			    	//============================================ for excute
			    	httpClient.execute(httpPost, new ResponseHandler<Object>() {
						// execute() calls this handler before it returns, so result is filled
						// before the return below. A failure while reading the body is logged and
						// leaves result empty.
						@Override
                        public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                            try {
                            	 HttpEntity resEntity = response.getEntity();
                                 if (resEntity != null) 
                                 {
                                 	result = EntityUtils.toString(resEntity, "UTF-8");
                                 }
                              
                            } catch (Exception e) {
                            	LOG.printStackTrace(e);
                            }
                            return null;
                        }
			        });
			        
			        return result;
		    	}
			}catch(Exception e) {
				LOG.printStackTrace(e);
			} finally {
				// This runs on every path, so the client's connections are released whether or not
				// the request succeeded.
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
			if (this.context != null) {
				// An existing dialog is reused. setContentView comes after show() so that the
				// custom layout replaces the layout the dialog installs when it is first shown.
				if (progressDialog == null) {
		        	progressDialog = new ProgressDialog(context); 
		        }
		        progressDialog.setCanceledOnTouchOutside(false); 
		        progressDialog.show();
		        progressDialog.setContentView(R.layout.progress_dialog);
			}
		} catch (Exception e) {
			LOG.printStackTrace(e);
			// Dropping the reference makes the next showDialog build a fresh dialog.
			progressDialog = null;
		}
	}
	
	private void dismissDialog() {
		try {
			// The dialog is dismissed only while it is showing. The reference is then cleared so a
			// later show creates a new one.
			if (this.context != null && progressDialog != null && progressDialog.isShowing()) {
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
