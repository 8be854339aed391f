/*
 * Shows a dialog-style activity for a received push message, filling its title, detail text and
 * icon from the launching intent's extras. The confirm button acts on msgType: it opens
 * IntroActivity for "noti", a web page for "link" or a market page for "update". It then cancels
 * the notification whose id comes from the gcm_noti_id string resource, and closes. The cancel
 * button only closes the activity.
 */
package com.sylemex.module.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylemex.makegif.util.LOG;
import com.quasatia.gif.maker.IntroActivity;
import com.quasatia.gif.maker.R;

public class NotiPopup extends Activity{
	private static final String TAG = "###" +NotiPopup.class.getSimpleName() + "###";
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features are fixed once the content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.noti_popup);
		
		Bundle bun = getIntent().getExtras();
		
		// msgType and appData are final because the confirm listener reads them later.
		final String msgType=bun.getString("msgType");
		final String appData=bun.getString("appData");
		String notiTitle=bun.getString("notiTitle");
		String notiMessage=bun.getString("notiMessage");
		String notiMessageDetail=bun.getString("notiMessageDetail");
		String iconType=bun.getString("iconType");
		
		LOG.i(TAG, "popup2로 넘어온 데이터");
		LOG.i(TAG, "msgType:"+ msgType);
		LOG.i(TAG, "appData:"+ appData);
		LOG.i(TAG, "notiTitle:"+ notiTitle);
		LOG.i(TAG, "notiMessage:"+ notiMessage);
		LOG.i(TAG, "notiMessageDetail:"+ notiMessageDetail);
		LOG.i(TAG, "iconType:"+ iconType);

		TextView txview1 = (TextView)findViewById(R.id.textView1);
		txview1.setText(notiTitle);
		
		TextView txview2 = (TextView)findViewById(R.id.textView2);
		txview2.setText(notiMessageDetail);
		
		ImageView imgView = (ImageView)findViewById(R.id.imageView1);
		// When iconType is null or empty the image view keeps whatever the layout defines; "link"
		// and "market" pick their own drawables, and any other value uses the app icon, each
		// scaled to 60x60 pixels.
		if( (iconType != null) && !"".equals(iconType) ){
			if("link".equals(iconType)){
				LOG.i(TAG, "링크아이콘으로 설정.");
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.linkicon);
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, 60, 60, true);
				imgView.setImageBitmap(resizedbitmap);
				
			// 마켓 아이콘	
			}else if("market".equals(iconType)){
				LOG.i(TAG, "마켓아이콘으로 설정");
				
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.marketicon);
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, 60, 60, true);
				imgView.setImageBitmap(resizedbitmap);
			}else{
				LOG.i(TAG, "일반 아이콘으로 설정");
				
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, 60, 60, true);
				imgView.setImageBitmap(resizedbitmap);
			}
		}
		
		Button confirm = (Button)findViewById(R.id.button1);
		confirm.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				if(msgType.equals("noti")){
					
					// Launches IntroActivity through a one-shot PendingIntent; CLEAR_TOP with
					// SINGLE_TOP reuses an existing IntroActivity in the task by clearing the
					// activities above it instead of stacking a new one. Failures from send are
					// ignored.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, 
							new Intent(context, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_ONE_SHOT);
					try{
						pendingIntent.send();
					}catch(Exception e){
						
					}
				} else if(msgType.equals("link")){
					String webURL = "http://"+appData;
					
					startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse(webURL)));
				} else if(msgType.equals("update")){
					// appData is used as the package id in a market details link.
					String marketURL = "market://details?id="+appData;
					
					startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse(marketURL)));
				}
				
				// Runs for every msgType, including unrecognised ones, so confirming always
				// dismisses the notification.
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);      
				// The resource string must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				int noti_id = Integer.valueOf(context.getString(R.string.gcm_noti_id));
		        notificationManager.cancel(noti_id);
	        
				finish();
			}
		});
		
		// Closes without cancelling the notification.
		Button cancel = (Button)findViewById(R.id.button2);
		cancel.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
