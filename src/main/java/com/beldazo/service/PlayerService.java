/*
 * Runs a floating video player as a started and bound service. It adds an overlay window through
 * WindowManager, hosts a WebView whose page does the actual playback, and switches that window
 * between full, mid, small and landscape layouts. The first "player" start in onStartCommand calls
 * CreateOver to build the views and register the receivers. Later starts post message 99 to swap
 * the playlist instead. Page callbacks through OverJavaScriptInterface and user input both become
 * Messages on the static PlayerChangeEventsHandler, which keeps the playback state and sends
 * commands back to the page with EvaluateJavascriptEx. Stop tears the window, handler, timers and
 * receivers down, and isStopMode makes the receivers and callbacks ignore events afterwards.
 */
package com.beldazo.service;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.beldazo.model.entity.VideoEntity;
import com.beldazo.model.entity.VideoResponseEntity;
import com.beldazo.model.repository.VideoRepository;
import com.beldazo.service.sylemex_util.CommonUtil;
import com.beldazo.service.sylemex_util.Constants;
import com.beldazo.service.data.PlayItems;
import com.beldazo.service.data.YouTubePlayerStatus;
import com.beldazo.service.data.YouTubeWebPlayerEventsStatus;
import com.beldazo.service.receiver.CallCheckReceiver;
import com.beldazo.service.receiver.OnLock_BroadcastReceiver;
import com.beldazo.service.web.ChangeEventsMessageObject;
import com.beldazo.service.web.MySubWebViewClientEx;
import com.beldazo.service.web.ProgressBarWebChromeClientEx;
import com.beldazo.util.Util;
import com.beldazo.view.activities.MainActivity;
import com.beldazo.view.adapter.GeneralVideoRvAdapter;
import com.beldazo.view.adapter.interfaces.OnClickPlayItem;
import com.quasatia.gif.maker.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The service is its own click listener, seek bar listener and web client callback target, so view
 * clicks land in onClick and seek bar drags land in onProgressChanged and the tracking methods.
 * The service never hands these events to another object.
 */
public class PlayerService extends Service implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		ProgressBarWebChromeClientEx.CloseView_ProgressBarWebChromeClientEx, MySubWebViewClientEx.MySubWebViewClientEx_Interface
{
	/**
	 * Required by the chrome client callback interface; the service keeps no custom view state, so
	 * there is nothing to close.
	 */
	@Override
	public void closeCustomView()
	{

	}

	/**
	 * Created in addSideView and added to sideLayout. Its cancel and sleep events close the menu
	 * or arm and cancel runnableSleep.
	 */
	activitySleeptimer sidebar = null;

	/**
	 * Must be called before a "player" start reaches onStartCommand. That path, setLocale,
	 * getFindCurrentActivite and getCurrentActiviteClass all read the interface without a null
	 * check.
	 */
	public void setInterface(AlwaysInterface ai)
	{
		this.ai = ai;
	}

	WindowManager wm = null;
	private AlwaysInterface ai;
	/**
	 * Set in onCreate and cleared in onDestroy. showPlayNotification and showNotification return
	 * early while it is null, and Glide loads, toasts and repository calls use it as their
	 * Context.
	 */
	public static Context context = null;
	/**
	 * Static so the receivers and page callbacks can reach it. It is replaced in CreateOver and
	 * set to null in Stop. Play, pause, seek, next, playlist and page-state requests are all
	 * routed through it as message 1, 98 or 99.
	 */
	public static PlayerChangeEventsHandler playChangeEventsHandlers;
	/**
	 * Values of nCurrentScreenMode. getWindowManagerLayoutParams builds different overlay
	 * LayoutParams for each one, and the touch and back handlers branch on them.
	 */
	public static final int	PORTRAIT_FULL_SCREEN	= 0;
	public static final int	PORTRAIT_MID_SCREEN = 1;
	public static final int PORTRAIT_SMALL_SCREEN = 2;
	public static final int LANDSCAPE_SMALL_SCREEN = 3;
	public static final int LANDSCAPE_FULL_SCREEN = 4;
	View activityView = null;
	ViewGroup viewLayout; // 슬라이드 메뉴 전체 컨테이너 layout
	ViewGroup sideLayout; // 슬라이드 메뉴 전체 레이아웃
	FrameLayout wrapper;

	RelativeLayout playboxFrame;
	RelativeLayout fullPlayboxFrame;
	WebView playChildWeb;
	ImageButton idplayerbattery,idplayerplay,idplayernext,idplayerpre,idplayersmall;
	ImageButton idplayerclose,idplayerhome;
	LinearLayout miniboxtitle, miniboxcontor;
	RelativeLayout miniboxplayer;
	PullToRefreshWebView playWebView;
	ImageButton iminiseekbartimesize;
	Button iminiseekbartimehd,ifullseekbartimehd;
	SeekBar idminiboxseekbar,idfullseekbar;
	TextView idminiboxseekbartimecur, idminiboxseekbartimelast, ifullseekbartimecur;

	RelativeLayout land_controllayut;
	TextView landidminiboxseekbartimecur, landidminiboxseekbartimelast;
	SeekBar landidminiboxseekbar;
	Button landiminiseekbartimehd;
	ImageButton landiminiseekbartimesize;
	ImageButton landidplayerplay, landidplayerpre, landidplayernext,ifullseekbartimesize;

	LinearLayout fulltitlebarlayout;
	ImageButton idfullplayermic,idfullplayerrandom,idfullplayerplay,idfullplayernext,
		idfullplayerpre,idfullplayerrepeat;
	TextView idfullseekbartimelast,idfulltitlebartext,idlandtitlebartext,idlandvolbartext,idlandtitlebarname,idfulltitlebarname;
	RelativeLayout serviceplaylayout;

	RelativeLayout land_titlelayut, land_vollayut;
	ImageButton idfulltitlebarbattery,idfulltitlebartime;
	RecyclerView rvVideoList;
	GeneralVideoRvAdapter adapterRvVideoList;
	ImageButton idbookmarkweb;
	ImageButton idshareweb;

	private float START_X, START_Y; // 현재 레이아웃의 X, Y 좌표
	private int PREV_X, PREV_Y; // 움직이기 전 레이아웃의 X, Y 좌표
	private int fullsizeX = 0;
	private int fullsizeY = 0;
	private int curfullsizeX = 0;
	private int curfullsizeY = 0;
	private int transversemodeHight = 0;
	private int minititleY = 0;
	/**
	 * setMaxPosition, setMaxPositionLand, setMaxHelfPosition and setMaxHelfSleepPosition recompute
	 * these values for the current layout, and optimizePosition clamps params.x and params.y into
	 * 0..MAX. MoveTouch computes them lazily on the first touch while they are still -1.
	 */
	private int MAX_X = -1, MAX_Y = -1; // 레이아웃의 최대 X, Y 값(최대값이 음수인 이유는 아직 계산 하지 않았기 때문)
	/**
	 * Set to true on ACTION_UP when the accumulated drag is 45 px or less, which makes the release
	 * count as a tap. It is cleared on ACTION_DOWN and by a long click.
	 */
	private boolean onTouchMove = false;
	/**
	 * Sums of per-event displacement from the touch-down point, reset on ACTION_DOWN in MoveTouch.
	 * For example, three MOVE events each 10 px right of the start give movecountcheckerx = 30.
	 */
	private int movecountcheckerx = 0;
	private int movecountcheckery = 0;
	/**
	 * Pixel sizes of miniboxplayer and serviceplaylayout captured from the inflated layout in
	 * CreateOver. Full and mid modes restore them, and small modes scale playwebParamsY, for
	 * example by 0.64 and 0.36.
	 */
	private int playwebParamsX = 0;
	private int playwebParamsY = 0;
	private int playTitelLayParamsX = 0;

	int nCurrentScreenMode = PORTRAIT_FULL_SCREEN;		// 현재 화면 상태 (PORTRAIT_*, LANDSCAPE_* 값)
	boolean isbHdMode = false;		// HD 모드로 나오게 한다.
	boolean isLandscafe = false;	// Transverse mode 전환 동작

	YouTubeWebPlayerEventsStatus webEventsStatus = new YouTubeWebPlayerEventsStatus();	// 유투브 플레이어 상태에 대한 클라스
	PlayItems playListItems = new PlayItems();
	private int mPlayIndex = 0;
	YouTubePlayerStatus playerStatus = new YouTubePlayerStatus();	// 내부 플레이 상태에 대한 클라스
	/**
	 * The overlay window's current LayoutParams. Every mode switch replaces it with a fresh object
	 * from getWindowManagerLayoutParams, and dragging edits its x and y in place before
	 * wm.updateViewLayout.
	 */
	private WindowManager.LayoutParams params = null;
	/// Listener
	private View.OnTouchListener mViewTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return MoveTouch(v, event, true);
		}
	};
	
    /**
     * Cleared when the home or recent apps key shrinks the player. A tap on the small player or
     * the home button then also brings the app's activity back to the front.
     */
    boolean bMainPageFront = true;
    /**
     * Set by the WebView long-click listener. It is not read anywhere in the shown code.
     */
    boolean bisLongTouch = false;
	/// 플레이 시작설저
	boolean isInitPlay = false;
	boolean isplayuseMode = false;
	/**
	 * Starts as true and becomes false at the end of CreateOver. Stop sets it back to true, and
	 * the receivers, the system UI listener and several start commands check it before acting.
	 */
	boolean isStopMode = true;
	
	int songType = 1;

	/**
	 * True while the user drags a seek bar. onProgressChanged then sends SEEK messages, and
	 * onCurrentTimeChanged stops moving the bars from page progress.
	 */
	boolean bSeekBarTouch = false;
	
	private ViewGroup.LayoutParams playwebMiniParams;
	
	/// Register
	
	private CallCheckReceiver mCallReceiver;
	private BroadcastReceiver mPowerReceiver = null;

	/**
	 * When true, getCurrentActiviteClass falls back to MainActivity and getFindCurrentActivite
	 * returns null instead of asking the AlwaysInterface.
	 */
	private boolean isMainApplicationClose = false;
	private int	deviceID = 0;

	public boolean isPlayerStatusPlay()
	{
		return playerStatus.isPlay();
	}

	/**
	 * Returns isStopMode, which is true before the first CreateOver and again after Stop.
	 */
	public boolean isServiceViewGone()
	{
		return isStopMode;
	}

	public boolean getServiceMiniMidume()
	{
		return nCurrentScreenMode == PORTRAIT_MID_SCREEN;
	}

	public boolean getServiceMiniSmall()
	{
		return nCurrentScreenMode == PORTRAIT_SMALL_SCREEN || nCurrentScreenMode == LANDSCAPE_SMALL_SCREEN;
	}
	
	public void setMainApplicationClose()
	{
		this.isMainApplicationClose = true;
	}
	
	public void setMainApplicationOpen()
	{
		this.isMainApplicationClose = false;
	}
	
	
	private Handler handlerSleep = new Handler();				// 자동 종료 핸들러
	private int nSleepTimer = 0;
	/**
	 * Drives runnableHide, which polls every 500 ms until nHideTimer's deadline passes and then
	 * hides the landscape controls.
	 */
	private Handler handlerHide = new Handler();
	/**
	 * An absolute deadline in milliseconds from System.currentTimeMillis. The value -1 keeps the
	 * controls shown and 0 means no hide is pending. hideLock guards reads and writes.
	 */
	private long nHideTimer = 0;
	private final ReentrantLock hideLock = new ReentrantLock();
	/**
	 * The system UI visibility saved when a size button enters landscape. onConfigurationChanged
	 * restores it on return to portrait.
	 */
	private int statusBarOption = 0;
	/**
	 * Time of the last back press that left landscape. A "resume" start uses it to skip homePlay
	 * when it arrives within about 5 seconds.
	 */
	private long landtosmalltime = 0;
	
	/**
	 * Passed to the compat builder, but on O and up the channel id is then replaced with "player".
	 */
	private	String notiChannelId = "NotiChannel";	
	
	HeadSetReceiver headSetReceiver = null;
	/**
	 * An unplug event (state 0) pauses playback when it is playing. Any other state, and every
	 * event while the service is stopped, is ignored.
	 */
	public class HeadSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (isStopMode == true)
				return;
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) 
			{
				int state = intent.getIntExtra("state", -1);
				switch (state) 
				{
					case 0:
						if( playerStatus.isPlay() )
						{
							Message message = new Message();
							message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PAUSE );
							message.what = 1;
							playChangeEventsHandlers.sendMessage(message);
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
	BluetoothsStateReceiver bluetoothsStateReceiver = null;
	/**
	 * When a Bluetooth connection is established, a paused player resumes; when it drops, a
	 * playing player pauses. The pause or play request is sent through the event handler.
	 */
	public class BluetoothsStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
				return;
			if (isStopMode == true)
				return;
			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED))
			{
				int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
				switch (connectionState) {
					case BluetoothAdapter.STATE_CONNECTED:
						if( playerStatus.isPause() )
						{
							Message message = new Message();
							message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PLAY );
							message.what = 1;
							playChangeEventsHandlers.sendMessage(message);
						}
						break;
					case BluetoothAdapter.STATE_DISCONNECTED:
						if( playerStatus.isPlay() )
						{
							Message message = new Message();
							message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PAUSE );
							message.what = 1;
							playChangeEventsHandlers.sendMessage(message);
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Scales by densityDpi / 160. For example, 25 dp at 480 dpi gives 25 * 3 = 75 px.
	 */
	public static float convertDpToPixel(float dp, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
	/**
	 * Inverse of convertDpToPixel. For example, 75 px at 480 dpi gives 25 dp.
	 */
	public static float convertPixelsToDp(float px, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Asks Display.getRealSize through reflection, which includes the system bars. Any failure,
	 * including a null wm, is swallowed and leaves x at 0, and the fallback then reads the older
	 * getWidth and getHeight from a freshly fetched WindowManager.
	 */
	private Point getFullDisplaySize()
	{
		Point point = new Point();

		if (Build.VERSION.SDK_INT >= 14) {
			try {
				Method mGetRawH = Display.class.getMethod("getRealSize", Point.class);
				Display d = wm.getDefaultDisplay();
				mGetRawH.invoke(d, point);
			}
			catch (Exception ex) {
			}
		}

		if (point.x == 0) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		return point;
	}
	/**
	 * The notification id shared by notify and every startForeground call, so the foreground
	 * notification replaces the one just posted. The numbers 8010 to 8013 are PendingIntent
	 * request codes that keep the content, resume, pause and stop intents distinct.
	 */
	private static final int NOTIFICATION_ID = 8009;
	private static final int NOTIFICATION_PANDING_ID = 8010;
	private static final int NOTIFICATION_RESUEM = 8011;
	private static final int NOTIFICATION_PAUSE = 8012;
	private static final int NOTIFICATION_STOP = 8013;

	/**
	 * Values of the RADIO_SERVICE_COMMAND extra that onStartCommand switches on: 3 plays, 4 pauses
	 * and 5 stops.
	 */
	private static final int NOTIFICATION_PLAY = 3;
	private static final int NOTIFICATION_PAUSE_PLAY = 4;
	private static final int NOTIFICATION_PAUSE_STOP = 5;

	/**
	 * Rebuilds the ongoing player notification from scratch on each playback state change. It uses
	 * a custom RemoteViews layout with resume, pause and stop buttons that call back into this
	 * service, and it makes the service foreground with that notification.
	 */
	public void showPlayNotification( final int smallIcon , final String thumbnailUrl, final String strTitle, final String strMessage, final String strTicker )
	{
		if (context == null)		// 메인 컨텍스트가 없으면 실행하지 않는다.
			return;

		// The old notification is cancelled first so its RemoteViews and button intents do not
		// survive into the new one.
		cancelNotification(context, NOTIFICATION_ID);

		NotificationManager notiManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		// Tapping the notification body reopens the activity class reported by
		// getCurrentActiviteClass, with an extra that marks the launch as coming from the
		// notification. FLAG_UPDATE_CURRENT refreshes the extras on the existing PendingIntent.
		Intent intent = new Intent(context, getCurrentActiviteClass());
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("is_app_send_noti_top", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_PANDING_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);


		RemoteViews notifyView = new RemoteViews(getPackageName(), R.layout.play_remoteview);
        notifyView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon );
        notifyView.setTextViewText(R.id.txNotiTitle, new SpannableString( Html.fromHtml(strTitle ) ));

		notifyView.setTextViewText(R.id.txNotiStatus, strMessage );

		
		// Shows pause while playing, and resume while paused or stopped. In any other status the
		// layout's default visibility stays.
		if( playerStatus.isPlay() )
		{
			notifyView.setViewVisibility(R.id.btnNotiResume, View.GONE);
			notifyView.setViewVisibility(R.id.btnNotiPause, View.VISIBLE);
			notifyView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon );
		}
		else if(  playerStatus.isPause() )
		{
			notifyView.setViewVisibility(R.id.btnNotiResume, View.VISIBLE);
			notifyView.setViewVisibility(R.id.btnNotiPause, View.GONE);
			notifyView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon );
		}
		else if(  playerStatus.isStop() )
		{
			notifyView.setViewVisibility(R.id.btnNotiResume, View.VISIBLE);
			notifyView.setViewVisibility(R.id.btnNotiPause, View.GONE);
			notifyView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon );
		}
		// Each button gets its own service intent carrying RADIO_SERVICE_COMMAND, and a separate
		// request code so the three PendingIntents do not replace each other. FLAG_CANCEL_CURRENT
		// discards any earlier PendingIntent with the same code.
		Bundle resume_bundle = new Bundle();
		resume_bundle.putInt("RADIO_SERVICE_COMMAND", NOTIFICATION_PLAY);
		Intent playIntent = new Intent(context, PlayerService.class);
		playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		playIntent.putExtras(resume_bundle);
		PendingIntent piRestart = PendingIntent.getService(context.getApplicationContext(), NOTIFICATION_RESUEM, playIntent, PendingIntent.FLAG_CANCEL_CURRENT );

		Bundle pause_bundle = new Bundle();
		pause_bundle.putInt("RADIO_SERVICE_COMMAND", NOTIFICATION_PAUSE_PLAY);
		Intent pauseIntent = new Intent(context, PlayerService.class);
		pauseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		pauseIntent.putExtras(pause_bundle);
		PendingIntent piPause = PendingIntent.getService(context.getApplicationContext(), NOTIFICATION_PAUSE, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Bundle stop_bundle = new Bundle();
		stop_bundle.putInt("RADIO_SERVICE_COMMAND", NOTIFICATION_PAUSE_STOP);
		Intent stopIntent = new Intent(context, PlayerService.class);
		stopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		stopIntent.putExtras(stop_bundle);
		PendingIntent piStop = PendingIntent.getService(context.getApplicationContext(), NOTIFICATION_STOP, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		notifyView.setOnClickPendingIntent(R.id.btnNotiResume, piRestart);
		notifyView.setOnClickPendingIntent(R.id.btnNotiPause, piPause);
		notifyView.setOnClickPendingIntent(R.id.btnNotiStop, piStop);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context , notiChannelId );
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				// The "player" channel must exist before posting on O and up; createPlayerChannel
				// creates it only once.
				createPlayerChannel(context, notiManager);
				builder.setChannelId("player");
			}

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				builder.setCategory(NotificationCompat.CATEGORY_EVENT);
				// Maps the passed drawable to one of three icons looked up by name through
				// getIconResource. Any other drawable falls back to "icon".
				if( smallIcon == R.drawable.icon_player_pause )
					builder.setSmallIcon(getIconResource(context, "icon_player_pause"));
				else if ( smallIcon == R.drawable.icon_player_play)
					builder.setSmallIcon(getIconResource(context, "icon_player_play"));
				else
					builder.setSmallIcon(getIconResource(context, "icon"));
			}
			else
				builder.setSmallIcon(smallIcon);
			
			// The title and text are blanked because the custom content view shows them.
			builder.setContentTitle("");
			builder.setContentText("");
			builder.setTicker(strTicker);
			builder.setAutoCancel(false);
			builder.setOngoing(true);
			builder.setPriority(Notification.PRIORITY_MAX);
			builder.setContentIntent(pendingIntent);
			builder.setContent(notifyView);
			// The notification is posted right away. startForeground follows either immediately or
			// once the thumbnail has loaded, failed to load or been cleared.
			notiManager.notify(NOTIFICATION_ID, builder.build());

			// The callbacks set the bitmap on the same RemoteViews object the builder already
			// holds, so builder.build() after that picks up the thumbnail. A failed or cleared
			// load still calls startForeground, without the image.
			if (CommonUtil.isEmpty(thumbnailUrl) == false)
			{
				Glide.with(PlayerService.context)
					.asBitmap().load( thumbnailUrl )
					.into(new CustomTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
						{
							notifyView.setImageViewBitmap(R.id.ivNotiChannel, resource);
							PlayerService.this.startForeground(NOTIFICATION_ID, builder.build());
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder)
						{
							PlayerService.this.startForeground(NOTIFICATION_ID, builder.build());
						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable)
						{
							PlayerService.this.startForeground(NOTIFICATION_ID, builder.build());
						}
					});
			}
			else
				PlayerService.this.startForeground(NOTIFICATION_ID, builder.build());
		}
		else
		{
			// The pre-Honeycomb path builds a raw Notification. FLAG_NO_CLEAR keeps the user from
			// swiping it away.
			Notification notiPlay = new Notification(smallIcon, strTicker, System.currentTimeMillis());
			notiPlay.contentIntent = pendingIntent;
			notiPlay.contentView = notifyView;
			notiPlay.flags |= Notification.FLAG_NO_CLEAR;
			
			if (CommonUtil.isEmpty(thumbnailUrl) == false)
			{
				Glide.with(PlayerService.context)
					.asBitmap().load( thumbnailUrl )
					.into(new CustomTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
						{
							notifyView.setImageViewBitmap(R.id.ivNotiChannel, resource);
							PlayerService.this.startForeground(NOTIFICATION_ID, notiPlay);
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder)
						{
							PlayerService.this.startForeground(NOTIFICATION_ID, notiPlay);
						}
					});
			}
			else
				PlayerService.this.startForeground(NOTIFICATION_ID, notiPlay);
		}
	}

	/**
	 * An empty name returns the app's own icon. Otherwise it returns the drawable id found by
	 * name, which is 0 when no such drawable exists, or -1 when the package info cannot be read.
	 */
	public static int getIconResource(Context context, final String strIcon)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo a = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Resources activityRes = context.getPackageManager().getResourcesForApplication(a);
			return CommonUtil.isEmpty( strIcon )  ? a.icon : activityRes.getIdentifier(strIcon, "drawable", context.getPackageName());
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return -1;
	}

	/**
	 * An empty name or a missing package gives Color.TRANSPARENT. Otherwise the named color
	 * resource is resolved through ContextCompat.
	 */
	public static int getIconBackgroundColor(Context context, final String strColor)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo a = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Resources activityRes = context.getPackageManager().getResourcesForApplication(a);
			return CommonUtil.isEmpty(strColor) == false ? ContextCompat.getColor(context, activityRes.getIdentifier(strColor, "color", context.getPackageName())) : Color.TRANSPARENT;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return Color.TRANSPARENT;
	}

	/**
	 * Posts a plain notification under the caller's id on the "player" channel. Unlike
	 * showPlayNotification, it does not call startForeground and does not cancel an earlier
	 * notification first.
	 */
	public void showNotification(Context context, int smallIcon, String strTitle, String strMessage, String strTicker, boolean bAutoCancel, boolean bOnGoing, int unique_id , PendingIntent appIntent)
	{
		if (context == null)		// 메인 컨텍스트가 없으면 실행하지 않는다.
			return;

		NotificationManager notiManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context , notiChannelId );
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			createPlayerChannel(context, notiManager);
			builder.setChannelId("player");
		}

		builder.setSmallIcon(smallIcon);
		builder.setContentTitle(strTitle);
		builder.setContentText(strMessage);
		if( CommonUtil.isEmpty( strTicker ) == false )
			builder.setTicker(strTicker);
		builder.setAutoCancel(bAutoCancel);
		builder.setOngoing(bOnGoing);
		builder.setPriority(Notification.PRIORITY_MAX );
		builder.setContentIntent(appIntent);
		builder.setWhen(System.currentTimeMillis());
		notiManager.notify(unique_id, builder.build());
	}
	
	
	public void cancelNotification(Context context , int unique_id)
	{
		if( context == null )
			return;
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		notificationManager.cancel(unique_id);
	}

	public class MySubWebViewClientV2 extends WebViewClient
	{
		PullToRefreshWebView mchildView = null;
		Context context = null;
		public MySubWebViewClientV2( Context context, PullToRefreshWebView mWebview)
		{
			this.mchildView = mWebview;
			this.context = context;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);	

			if( mchildView != null )
			{
				if( mchildView.isRefreshing() == true )
				{
					mchildView.onRefreshComplete();
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.startsWith("browser://"))
			{
				String browserURL = url.substring(10);
				browserURL = URLDecoder.decode(browserURL);
				ViweSmall();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(browserURL));
				startActivity(browserIntent);
				return true;
			}
			else if( url.startsWith("https://player.example/YTplayer.php") == true )
				return super.shouldOverrideUrlLoading(view, url);
			
			return true;
		}
		
		/**
		 * Blanks the page, then shows an error dialog for the listed WebViewClient error codes.
		 * Codes -12, -6 and -4 switch to the second message and fall through into the dialog case.
		 * Codes not listed show nothing.
		 */
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			view.loadData("<html><head></head><body></body></html>",
				"text/html", "utf-8");
			String alertTitle = context.getString(R.string.main_source_network_error);
			String alertMessage = context.getString(R.string.main_source_network_error_1);
			
			switch (errorCode)
			{
				case -12:
				case -6:
				case -4:
					alertMessage = context.getString(R.string.main_source_network_error_2);
				case -15:
				case -14:
				case -13:
				case -11:
				case -10:
				case -9:
				case -8:
				case -7:
				case -5:
				case -3:
				case -2:
				case -1:
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					AlertDialog errorDialog = alert.setTitle(alertTitle)
						.setIcon(R.drawable.icon)
						.setMessage(alertMessage)
						.setCancelable(false)
						.setNegativeButton(
							context.getString(R.string.main_source_cancel),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
													int which)
								{
								}
							})
						.setPositiveButton(
							context.getString(R.string.main_source_cancel),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
													int which)
								{
								}
							}).create();
					// A Service has no activity window token, so the dialog's window is given the
					// overlay type. Without that, show() would have no window to attach to.
					errorDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
					errorDialog.show();
					break;
				}
			}
		}
		
		
		/**
		 * Every SSL error cancels the load, so a page with a certificate problem does not load at
		 * all.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error)
		{
			handler.cancel();
		}
	}

	/**
	 * Configures the hosted WebView for the player page and loads it. It also installs the touch
	 * and long-click handling that taps, drags, resizes and volume swipes depend on. CreateOver
	 * calls it once, after the views are found.
	 */
	public void onWebYouTubPlayDisplay()
	{
		MySubWebViewClientV2 mSubWebViewClient2 = new MySubWebViewClientV2(this, playWebView);
		playChildWeb.setWebViewClient(mSubWebViewClient2);
		playChildWeb.setNetworkAvailable(true);
		playChildWeb.setVerticalScrollBarEnabled(false);
		playChildWeb.setHorizontalScrollBarEnabled(false);
		playChildWeb.setWebChromeClient(new WebChromeClient());
		WebSettings msetings = playChildWeb.getSettings();
		msetings.setUseWideViewPort(true);
		msetings.setJavaScriptEnabled(true);
		msetings.setLoadsImagesAutomatically(true);
		msetings.setSavePassword(false);
		msetings.setSaveFormData(false); 
		msetings.setJavaScriptCanOpenWindowsAutomatically(true);
		msetings.setLightTouchEnabled(false);
		msetings.setPluginState(WebSettings.PluginState.ON);
		msetings.setSupportMultipleWindows(false);
		msetings.setCacheMode(WebSettings.LOAD_DEFAULT);
		msetings.setDomStorageEnabled(true);
		
		OverJavaScriptInterface jsInterface = new OverJavaScriptInterface(this);
		// The page calls the methods of OverJavaScriptInterface under the name "Android". Those
		// methods turn page events into handler messages.
		playChildWeb.addJavascriptInterface(jsInterface, "Android");
		playChildWeb.loadUrl("https://player.example/YTplayer.php");
		// On ACTION_DOWN, onTouchMove and bisLongTouch reset. In full-screen modes before the
		// first play, every action returns false so the embedded player receives the touches
		// directly.
		playChildWeb.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if( event.getAction() == MotionEvent.ACTION_DOWN )
				{
					onTouchMove = false;
					bisLongTouch = false;

					if ( (nCurrentScreenMode	== PORTRAIT_FULL_SCREEN || nCurrentScreenMode == LANDSCAPE_FULL_SCREEN ) && isInitPlay == true )
					{
						return false;
					}
				}
				else if( event.getAction() == MotionEvent.ACTION_UP )
				{
		
					if ( (nCurrentScreenMode	== PORTRAIT_FULL_SCREEN || nCurrentScreenMode == LANDSCAPE_FULL_SCREEN ) && isInitPlay == true )
						return false;
					
					if (playerStatus.isTouchUse() == true)
					{
						// The movement totals come from MoveTouch on this same gesture. For
						// example, 20 px of x plus 20 px of y gives 40, which is 45 or less, so
						// the release counts as a tap.
						if ( (movecountcheckerx + movecountcheckery) <= 45)	// 작게 터치를 장시간 움직여도 터치로 감지되기 때문에 임의로 해서 조정한다.
						{
							onTouchMove = true;
						}
						
						if( onTouchMove ==  true )
						{
							// A tap on the small player restores landscape when it was in
							// landscape, or the full portrait layout otherwise. When the app was
							// not in front, it also starts the activity, falling back to
							// MainActivity if the class lookup throws.
							if( nCurrentScreenMode == PORTRAIT_SMALL_SCREEN )
							{
								if( bMainPageFront == true )
								{
									if( isLandscafe == true )
									{
										TransversemodePlay();
									}
									else
										homePlay();
									return true;
								}
								else
								{
									if( isLandscafe == true )
									{
										TransversemodePlay();
									}
									else
									{								
										homePlay();
										if( bMainPageFront == false )
										{
											try
											{
												Class mClass = getCurrentActiviteClass();
												final Intent goHome = new Intent(PlayerService.this, mClass);
												goHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(goHome);
											}
											catch( Exception e )
											{
												Intent goHome = new Intent(PlayerService.this, MainActivity.class);
												goHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(goHome);
											}
										}
										bMainPageFront = true;
									}
									return true;
								}
							}
							else if( nCurrentScreenMode == PORTRAIT_MID_SCREEN && isLandscafe == false )
							{
								homePlay();
								if( bMainPageFront == false )
								{
									try
									{
										Class mClass = getCurrentActiviteClass();
										final Intent goHome = new Intent(PlayerService.this, mClass);
										goHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(goHome);
									}
									catch( Exception e )
									{
										Intent goHome = new Intent(PlayerService.this, MainActivity.class);
										goHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(goHome);
									}
								}
								bMainPageFront = true;
								return true;
							}
						}
					}
				}
				else if( event.getAction() == MotionEvent.ACTION_MOVE )
				{
					if ( (nCurrentScreenMode	== PORTRAIT_FULL_SCREEN || nCurrentScreenMode == LANDSCAPE_FULL_SCREEN ) && isInitPlay == true )
						return false;
				}

				// In full portrait after the first play, each release toggles play and pause
				// through the handler, and the event is consumed.
				if( nCurrentScreenMode == PORTRAIT_FULL_SCREEN )
				{
					if( isInitPlay == true )
						return false;

					if( event.getAction() == MotionEvent.ACTION_UP )
					{
						if( playerStatus.isPlay() == true )
						{
							Message message = new Message();
							message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PAUSE );
							message.what = 1;
							playChangeEventsHandlers.sendMessage(message);
						}
						else if( playerStatus.isPause() == true )
						{
							Message message = new Message();
							message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PLAY );
							message.what = 1;
							playChangeEventsHandlers.sendMessage(message);
						}
					}
					return true;
				}
				
				if( playerStatus.isTouchUse() == true )
				{
					// In landscape full screen, MoveTouch only records the start point, because
					// bPositionUse is false. A mostly vertical swipe then previews the volume
					// while moving and applies it on release. A horizontal move of 100 px or more
					// skips the volume change.
					if( isLandscafe == true && nCurrentScreenMode == LANDSCAPE_FULL_SCREEN )
					{
						MoveTouch( v, event, false );
						if (event.getAction() == MotionEvent.ACTION_MOVE)
						{
							float zoom = event.getRawX() - START_X;
							if( onTouchMove == false )
							{
								if( zoom < 100 )		// 너무 멀리 이동시는 무시한다.
								{
									zoom = event.getRawY() - START_Y;
									if( zoom < 0 )		// up
										setVolumeUp( -zoom, START_Y, MAX_Y, event.getRawY(), true );
									else if( zoom > 0 )	// down
										setVolumeDown( zoom, START_Y, MAX_Y, event.getRawY(), true );
								}
							}
						}
						
						// On release the volume overlay hides. A tap instead shows the landscape
						// controls for 4 seconds.
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							land_vollayut.setVisibility( View.GONE );

							float zoom = event.getRawX() - START_X;
							
							if( onTouchMove == true )
							{
								setHIdeTime( 4 );
							}
							else
							{
								if( zoom < 100 )		// 너무 멀리 이동시는 무시한다.
								{
									zoom = event.getRawY() - START_Y;
									if( zoom < 0 )		// up
										setVolumeUp( -zoom, START_Y, MAX_Y, event.getRawY(), false );
									else if( zoom > 0 )	// down
										setVolumeDown( zoom, START_Y, MAX_Y, event.getRawY(), false );
								}
							}
						}
						return true;
					}
					else
					{
						// In the small and mid modes, a drag moves the overlay window with
						// clamping.
						MoveTouch( v, event, true );
						return true;
					}
				}
				
				if( nCurrentScreenMode == PORTRAIT_FULL_SCREEN )
					return false;
				return true;
			}
		});

		// A long press clears onTouchMove so the following ACTION_UP is not treated as a tap.
		playChildWeb.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				onTouchMove = false;
				bisLongTouch = true;
				return true;
			}
		});
	}
	
	/**
	 * The arguments are, in order: the drag distance, the stream's maximum volume, the screen
	 * bound MAX_Y, the start band and the direction. The drag is scaled against (bound ± band) /
	 * 1.8 px. For example, going up with bound 2000, band 1500, drag 400 and maximum 15 gives 400
	 * / 1944 * 15 = 3. Going down with band 500 and a drag of 250 gives 15 - (int)(250 / 833 * 15)
	 * = 11.
	 */
	private int getMaxVolume( float setmaxY, float sycsetY, int maxLocal, int loction, boolean bPlus )
	{
		double localres = maxLocal + loction;
		localres = localres / 1.8;
		int localresu = (int)localres;
		if( bPlus == false )
		{
			localres = maxLocal - loction;
			localres = localres / 1.8;
			localresu = (int)localres;
		}
		float modY = setmaxY / localresu * sycsetY;
		if( bPlus == true )
			return (int)modY;
		return (int)sycsetY - (int)modY;
	}
	/**
	 * Acts only on drags over 20 px that start in the bottom quarter, at or below three quarters
	 * of ymax. If the finger is still inside that bottom quarter the result is 0. The result is
	 * capped at 15. With bpreview set it only updates the overlay text; otherwise it sets
	 * STREAM_MUSIC.
	 */
	private void  setVolumeUp( float setY, float sycsetY, int ymax, float seekposY, boolean bpreview )		// 올린다.
	{
		int loction = ymax - (ymax/4);
		if( setY > 20 )
		{
			if( sycsetY >= loction )
			{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				maxVolume = getMaxVolume( setY, maxVolume, ymax, loction, true );
				if( seekposY >= loction )
				{
					maxVolume = 0;
				}

				if( maxVolume > 15 )
					maxVolume = 15;

				if( bpreview == true )
				{
					land_vollayut.setVisibility( View.VISIBLE );
					idlandvolbartext.setText( String.format( "Volume: %s", String.valueOf(maxVolume) ));
				}
				else
				{
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
				}
			}
		}
	}

	/**
	 * Acts only on drags that start in the top quarter (at most ymax / 4). The first 20 px of the
	 * drag are subtracted as a dead zone, and negative results clamp to 0.
	 */
	private void  setVolumeDown( float setY, float sycsetY, int ymax, float seekposY, boolean bpreview )	// 줄인다.
	{
		int loction = ymax / 4;
		if( setY > 20 )
		{
			if( sycsetY <= loction )
			{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				setY = setY - 20;
				maxVolume = getMaxVolume( setY, maxVolume, ymax, loction, false );
				if( maxVolume < 0 )
					maxVolume = 0;
				if( bpreview == true )
				{
					land_vollayut.setVisibility( View.VISIBLE );
					idlandvolbartext.setText( String.format( "Volume: %s", String.valueOf(maxVolume) ));
				}
				else
				{
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
				}
			}
		}
	}
	
	/**
	 * Posts to activityView so the bars change on the UI thread even when the page callback thread
	 * calls in. activityView must exist, which holds from CreateOver until Stop. The checkId
	 * restricts position updates to that video.
	 */
	public void changeSeekBar( final int nPos, final int nMax , final String checkId)
	{
		activityView.post( new SeekBarChangeRunnable( nMax, nPos, checkId ) );
	}

	public void changeSeekBar( final int nPos, final int nMax )
	{
		activityView.post( new SeekBarChangeRunnable( nMax, nPos ) );
	}

	
	/**
	 * Updates the full, mini and landscape bars and their time labels together. nMax 0 resets the
	 * maximum to 0 and the position to nPos. A positive nMax changes the maximum only if it
	 * differs. A positive nPos applies only when checkID matches the current video. The value -1
	 * leaves that part unchanged.
	 */
	private class SeekBarChangeRunnable implements Runnable
	{
		int nMax = 0;
		int nPos = 0;
		String checkID = "";
		public SeekBarChangeRunnable( int nMax, int nPos )
		{
			super();
			this.nMax = nMax;
			this.nPos = nPos;
			this.checkID = "";
		}
		public SeekBarChangeRunnable( int nMax, int nPos, String checkID )
		{
			super();
			this.nMax = nMax;
			this.nPos = nPos;
			this.checkID = checkID;
		}

		@Override
		public void run()
		{
			// changeSeekBar(0, 0) lands here and zeroes every bar and label. This is how a new
			// load, an end or an error clears the display.
			if( nMax == 0 )
			{
				playerStatus.setMaxPos( nMax );
				idfullseekbar.setMax(playerStatus.getMaxPos());
				idfullseekbartimelast.setText( CustomPlayerUtil.secondsToString(playerStatus.getMaxPos()*1000) );
				idminiboxseekbar.setMax(playerStatus.getMaxPos());
				idminiboxseekbartimelast.setText( CustomPlayerUtil.secondsToString(playerStatus.getMaxPos()*1000) );
				landidminiboxseekbar.setMax(playerStatus.getMaxPos());
				landidminiboxseekbartimelast.setText( CustomPlayerUtil.secondsToString(playerStatus.getMaxPos()*1000) );
				
				playerStatus.setPos( nPos );
				idfullseekbar.setProgress( playerStatus.getPos() );
				ifullseekbartimecur.setText( CustomPlayerUtil.secondsToString(playerStatus.getPos() * 1000) );
				idminiboxseekbar.setProgress( playerStatus.getPos() );
				idminiboxseekbartimecur.setText( CustomPlayerUtil.secondsToString(playerStatus.getPos() * 1000) );
				landidminiboxseekbar.setProgress( playerStatus.getPos() );
				landidminiboxseekbartimecur.setText( CustomPlayerUtil.secondsToString(playerStatus.getPos() * 1000) );
			}
			else
			{
				if( nMax > 0 )
				{
					if( playerStatus.getMaxPos() != nMax || 
						idfullseekbar.getMax() != nMax )
					{
						playerStatus.setMaxPos( nMax );
						idfullseekbar.setMax(playerStatus.getMaxPos());
						idfullseekbartimelast.setText( CustomPlayerUtil.secondsToString(playerStatus.getMaxPos()*1000) );
						idminiboxseekbar.setMax(playerStatus.getMaxPos());
						idminiboxseekbartimelast.setText( CustomPlayerUtil.secondsToString(playerStatus.getMaxPos()*1000) );
						landidminiboxseekbar.setMax(playerStatus.getMaxPos());
						landidminiboxseekbartimelast.setText( CustomPlayerUtil.secondsToString(playerStatus.getMaxPos()*1000) );
					}
				}
				
				if( nPos > 0 )
				{
					if( playerStatus.getPos() != nPos || 
						idfullseekbar.getProgress() != nPos  )
					{
						// Filters out late progress from a previous video. For example,
						// changeSeekBar(35, -1, id) moves the bars to 35 s only if id equals
						// playerStatus.getVideoId().
						if( playerStatus.getVideoId().equals( checkID ) == true )
						{
							playerStatus.setPos( nPos );
							idfullseekbar.setProgress( playerStatus.getPos() );
							ifullseekbartimecur.setText( CustomPlayerUtil.secondsToString(playerStatus.getPos() * 1000) );
							idminiboxseekbar.setProgress( playerStatus.getPos() );
							idminiboxseekbartimecur.setText( CustomPlayerUtil.secondsToString(playerStatus.getPos() * 1000) );
							landidminiboxseekbar.setProgress( playerStatus.getPos() );
							landidminiboxseekbartimecur.setText( CustomPlayerUtil.secondsToString(playerStatus.getPos() * 1000) );
						}
					}
				}
			}
		}

	}

	/**
	 * DOWN records the start point and the window position. MOVE turns each coordinate's distance
	 * from the start into a positive amount, adds it to the movement totals, and, once a total
	 * passes 1 px, moves params and (with bPositionUse) clamps and applies it. It returns true
	 * only for a MOVE that moved.
	 */
	private boolean MoveTouch(View v, MotionEvent event, boolean bPositionUse)
	{
		boolean bmove = false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if( MAX_X == -1 )
					setMaxPosition();
				START_X = event.getRawX(); // 움직이기 전 x 좌표
				START_Y = event.getRawY(); // 움직이기 전 y 좌표

				PREV_X = params.x; // 움직이기 전 레이아웃의 x 좌표
				PREV_Y = params.y; // 움직이기 전 레이아웃의 y 좌표
				movecountcheckerx = 0;
				movecountcheckery = 0;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int x_accel = (int) (event.getRawX() - START_X); // 움직인 x 좌표, 음수면 왼쪽으로, 양수면 오른쪽으로
				int y_accel = (int) (event.getRawY() - START_Y); // 움직인 y 좌표, 음수면 위쪽으로, 양수면 아래쪽으로
				if( event.getRawX() < START_X )
				{
					x_accel = (int) (START_X - event.getRawX());
				}
				if ( event.getRawY() < START_Y)
					y_accel = (int) (START_Y - event.getRawY());
				
				movecountcheckerx += x_accel;
				movecountcheckery += y_accel;
				if( movecountcheckerx > 1 || movecountcheckery > 1 )
				{
					params.x = PREV_X + x_accel; // x 좌표 이동
					params.y = PREV_Y + y_accel; // y 좌표 이동
					if( bPositionUse ==  true )
					{
						optimizePosition();
						wm.updateViewLayout(activityView, params);
					}
					bmove = true;
				}
				break;
			default:
				break;
		}

		return bmove;
	}
	
	/**
	 * Keeps playboxFrame fully on screen. The bounds are the display size minus the frame's
	 * current size.
	 */
	private void setMaxPosition()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		MAX_X = displaymetrics.widthPixels - playboxFrame.getWidth();
		MAX_Y = displaymetrics.heightPixels - playboxFrame.getHeight();
	}

	/**
	 * Landscape uses the whole display as the bound, because the window already fills it.
	 */
	private void setMaxPositionLand()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		MAX_X = displaymetrics.widthPixels;
		MAX_Y = displaymetrics.heightPixels;
	}

	/**
	 * The bounds match SmallPlayTop's size. For example, with playwebParamsY = 600 the window is
	 * 384 x 216, so MAX_X = width - 384 and MAX_Y = height - 216.
	 */
	private void setMaxHelfPosition()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		MAX_X = displaymetrics.widthPixels - (int)(playwebParamsY * 0.64);
		MAX_Y = displaymetrics.heightPixels - (int)(playwebParamsY * 0.36);
	}
	
	/**
	 * The bounds match SmallSleepPlayTop, whose window is twice the small size. For example, 768 x
	 * 432 when playwebParamsY is 600.
	 */
	private void setMaxHelfSleepPosition()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		MAX_X = displaymetrics.widthPixels - (int)(playwebParamsY * 1.28);
		MAX_Y = displaymetrics.heightPixels - (int)(playwebParamsY * 0.72);
	}
	
	/**
	 * Full portrait sits just below the status bar, using 25 dp when its height reads as 0. Other
	 * modes go to the top-left corner. The clamp still uses the previous mode's MAX values, so
	 * callers recompute them afterwards.
	 */
	private void setInitViewPositionMove()
	{
		if( nCurrentScreenMode == this.PORTRAIT_FULL_SCREEN )
		{
			this.params.x = 0;
			this.params.y = getStatusBarHeight();
			if( this.params.y == 0 )
			{
				this.params.y = (int)convertDpToPixel( 25, this );
			}
		}
		else
		{
			this.params.x = 0;
			this.params.y = 0;
		}

		optimizePosition();
		wm.updateViewLayout(this.activityView, params);
	}

	/**
	 * Upper bounds are applied first and zero last. If MAX_X is negative, as when a window is
	 * wider than the screen or before any computation, x ends at 0.
	 */
	private void optimizePosition()
	{
		if (params.x > MAX_X)
		{
			params.x = MAX_X;
		}

		if (params.y > MAX_Y)
		{
			params.y = MAX_Y;
		}

		if (params.x < 0)
		{
			params.x = 0;
		}

		if (params.y < 0)
		{
			params.y = 0;
		}
	}

	/**
	 * Posts homePlay, which posts again, so the switch to full portrait happens two main-loop
	 * turns later.
	 */
	public void SleepToCurrentModeChange()
	{
		activityView.post( new Runnable()
		{
			public void run()
			{
				homePlay();
			}
		});
	}

	/**
	 * Shows only the player area at the larger sleep size and centres it partly. For example, on a
	 * 1080 x 1920 screen with playwebParamsY = 600 the window is 768 x 432, MAX_X = 312 and MAX_Y
	 * = 1488, which gives x = 156 and y = 531.
	 */
	public void SmallSleepPlayTop()		// 수면타입에서 미디어 Small 타입 전환 처리
	{
		activityView.post(new Runnable()
		{
			public void run()
			{
				nCurrentScreenMode = PORTRAIT_SMALL_SCREEN;
				params = getWindowManagerLayoutParams( PORTRAIT_SMALL_SCREEN );
				miniboxtitle.setVisibility(View.GONE);
				miniboxcontor.setVisibility(View.GONE);
				fullPlayboxFrame.setVisibility(View.GONE);
				land_controllayut.setVisibility(View.GONE);
				miniboxplayer.setVisibility(View.VISIBLE);

				miniboxplayer.getLayoutParams().width = (int)(playwebParamsY * 1.28);
				miniboxplayer.getLayoutParams().height = (int)(playwebParamsY * 0.72);
				playWebView.getLayoutParams().width = miniboxplayer.getLayoutParams().width;
				playWebView.getLayoutParams().height = miniboxplayer.getLayoutParams().height;
				serviceplaylayout.getLayoutParams().width = miniboxplayer.getLayoutParams().width;

				setMaxHelfSleepPosition();

				params.x = MAX_X / 2;
				params.y = (int)(MAX_Y / 2.8);

				optimizePosition();

				wm.updateViewLayout(activityView, params);
			}
		});
	}
	
	/**
	 * The fresh params start at 0,0, so the small player appears in the top-left corner with a
	 * half-height title. The bounds are set after the layout update, ready for the next drag.
	 */
	public void SmallPlayTop()
	{
		nCurrentScreenMode = PORTRAIT_SMALL_SCREEN;
		params = getWindowManagerLayoutParams( PORTRAIT_SMALL_SCREEN );
		miniboxtitle.getLayoutParams().height = minititleY / 2;

		miniboxplayer.getLayoutParams().width = (int)(playwebParamsY * 0.64);
		miniboxplayer.getLayoutParams().height = (int)(playwebParamsY * 0.36);
		playWebView.getLayoutParams().width = miniboxplayer.getLayoutParams().width;
		playWebView.getLayoutParams().height =  miniboxplayer.getLayoutParams().height;
		serviceplaylayout.getLayoutParams().width = miniboxplayer.getLayoutParams().width;

		miniboxcontor.setVisibility(View.GONE);
		fullPlayboxFrame.setVisibility(View.GONE);
		land_controllayut.setVisibility(View.GONE);
		miniboxplayer.setVisibility(View.VISIBLE);
		miniboxtitle.setVisibility(View.VISIBLE);
		wm.updateViewLayout(activityView, params);
		setMaxHelfPosition();
	}

	/**
	 * Same layout as SmallPlayTop, then the window moves to MAX_X, MAX_Y, the bottom-right corner,
	 * and is applied a second time.
	 */
	public void SmallPlayButtom()
	{
		nCurrentScreenMode = PORTRAIT_SMALL_SCREEN;
		params = getWindowManagerLayoutParams( PORTRAIT_SMALL_SCREEN );
		miniboxtitle.getLayoutParams().height = minititleY / 2;

		miniboxplayer.getLayoutParams().width = (int)(playwebParamsY * 0.64);
		miniboxplayer.getLayoutParams().height = (int)(playwebParamsY * 0.36);
		playWebView.getLayoutParams().width = miniboxplayer.getLayoutParams().width;
		playWebView.getLayoutParams().height =  miniboxplayer.getLayoutParams().height;
		serviceplaylayout.getLayoutParams().width = miniboxplayer.getLayoutParams().width;

		miniboxcontor.setVisibility(View.GONE);
		fullPlayboxFrame.setVisibility(View.GONE);
		land_controllayut.setVisibility(View.GONE);
		miniboxplayer.setVisibility(View.VISIBLE);
		miniboxtitle.setVisibility(View.VISIBLE);
		wm.updateViewLayout(activityView, params);
		setMaxHelfPosition();
		params.x = MAX_X;
		params.y = MAX_Y;
		optimizePosition();
		wm.updateViewLayout(activityView, params);
	}
	
	
	/**
	 * Returns true when the service handled back. Landscape returns to portrait and relaunches the
	 * activity with "is_app_send_portrait". Mid and small return false so the caller handles back.
	 * Full portrait stops when paused or stopped, and shrinks to small otherwise.
	 */
	public boolean BackButtonProcess()
	{
		if( isLandscafe == true )
		{
			isLandscafe = false;
			this.params = getWindowManagerLayoutParams( PORTRAIT_FULL_SCREEN );
			this.params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			wm.updateViewLayout(activityView, this.params);

			Intent intent = new Intent(this, getCurrentActiviteClass() );
			intent.putExtra("is_app_send_portrait", true );
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		if( viewLayout.getVisibility() == View.VISIBLE )
		{
			closeMenu();
		}
		closeMenuBookmark();
		if ( nCurrentScreenMode	== PORTRAIT_MID_SCREEN )
		{
			return false;
		}
		else if( nCurrentScreenMode	== PORTRAIT_SMALL_SCREEN )
		{
			return false;
		}
		else
		{
			if( playerStatus.isPause() == true || playerStatus.isStop() == true )
			{
				Stop();
				return true;
			}
			
			SmallPlayTop();
		}
		return true;
	}

	/**
	 * Restores the captured full-width player size with title and controls, places the window at
	 * the top and bounds dragging by playboxFrame.
	 */
	public void MeduemPlay()
	{
		nCurrentScreenMode = PORTRAIT_MID_SCREEN;
		params = getWindowManagerLayoutParams( PORTRAIT_MID_SCREEN );
		miniboxplayer.getLayoutParams().width = playwebParamsX;
		miniboxplayer.getLayoutParams().height = playwebParamsY;
		playWebView.getLayoutParams().width = miniboxplayer.getLayoutParams().width;
		playWebView.getLayoutParams().height =  miniboxplayer.getLayoutParams().height;

		serviceplaylayout.getLayoutParams().width = playTitelLayParamsX;
		miniboxtitle.getLayoutParams().height = minititleY;

		fullPlayboxFrame.setVisibility(View.GONE);
		land_controllayut.setVisibility(View.GONE);
		miniboxtitle.setVisibility(View.VISIBLE);
		miniboxcontor.setVisibility(View.VISIBLE);

		setInitViewPositionMove();
		setMaxPosition();
	}
	/**
	 * Sizes the player to the real display size, including the system bars when getRealSize works,
	 * and forces landscape orientation. It then runs window.onresize() in the page so the embedded
	 * player relayouts to the new size.
	 */
	public void TransversemodePlay()
	{
		nCurrentScreenMode = LANDSCAPE_FULL_SCREEN;
		params = getWindowManagerLayoutParams( LANDSCAPE_FULL_SCREEN );
		miniboxtitle.setVisibility(View.GONE);
		miniboxcontor.setVisibility(View.GONE);
		fullPlayboxFrame.setVisibility(View.GONE);
		land_controllayut.setVisibility(View.GONE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		Point point = getFullDisplaySize();
		if( point != null && point.x > 0 && point.y > 0 )
		{
			width = point.x;
			height = point.y;
		}

		miniboxplayer.getLayoutParams().height = height;
		miniboxplayer.getLayoutParams().width = width;
		playWebView.getLayoutParams().width = miniboxplayer.getLayoutParams().width;
		playWebView.getLayoutParams().height =  miniboxplayer.getLayoutParams().height;
		serviceplaylayout.getLayoutParams().width = width;

		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		wm.updateViewLayout(activityView, params);

		setInitViewPositionMove();
		setMaxPositionLand();
		playChildWeb.loadUrl("javascript:window.onresize()");
	}

	/**
	 * The switch is posted, so nCurrentScreenMode still holds the old mode when this returns. Code
	 * right after a call must not rely on the new mode yet.
	 */
	public void homePlay()
	{
		activityView.post( new Runnable()
		{
			public void run()
			{
				nCurrentScreenMode = PORTRAIT_FULL_SCREEN;
				params = getWindowManagerLayoutParams( PORTRAIT_FULL_SCREEN );
				miniboxplayer.getLayoutParams().width = playwebParamsX;
				miniboxplayer.getLayoutParams().height = playwebParamsY;
				playWebView.getLayoutParams().width = miniboxplayer.getLayoutParams().width;
				playWebView.getLayoutParams().height =  miniboxplayer.getLayoutParams().height;
				serviceplaylayout.getLayoutParams().width = playTitelLayParamsX;
				land_controllayut.setVisibility(View.GONE);
				miniboxtitle.setVisibility(View.GONE);
				miniboxcontor.setVisibility(View.GONE);
				fullPlayboxFrame.setVisibility(View.VISIBLE);
				
				setInitViewPositionMove();
				setMaxPosition();
			}
		});
	}
	
	/**
	 * In the small mode this only sets the flag, and the next tap on the small player opens
	 * landscape through the touch listener.
	 */
	public void LandscafeView()
	{
		if( nCurrentScreenMode	!= PORTRAIT_SMALL_SCREEN )
		{
			TransversemodePlay();
		}
		isLandscafe = true;
	}
	
	public void PauseToPlay()
	{
		if( playerStatus.isPause() )
		{
			Message message = new Message();
			message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PLAY );
			message.what = 1;
			playChangeEventsHandlers.sendMessage(message);
		}
	}

	/**
	 * "zh_rcn" or "zh-rcn" selects Simplified Chinese and "zh_rtw" or "zh-rtw" Traditional
	 * Chinese. These two leave the JVM default alone. Any other string, such as "ko", becomes new
	 * Locale("ko") and also the default. Constants.g_strlocale receives the Locale's toString
	 * form, for example "zh_CN".
	 */
	public void setLocale()
	{
		String strLocale = ai.getLocale();
		Locale sysLocale = null;
		Configuration config = new Configuration();
		if (strLocale.equals("zh_rcn") || strLocale.equals("zh-rcn"))
			sysLocale = Locale.SIMPLIFIED_CHINESE;
		else if (strLocale.equals("zh_rtw") || strLocale.equals("zh-rtw"))
			sysLocale = Locale.TRADITIONAL_CHINESE;
		else
		{
			sysLocale = new Locale(strLocale);
			Locale.setDefault(sysLocale);
		}
		Constants.g_strlocale = sysLocale.toString();
		config.locale = sysLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Reads the platform "status_bar_height" dimension. If it is missing, it uses 24 dp on SDK 23
	 * and up and 25 dp before, rounded up. For example, at density 3 that is 72 or 75 px. A
	 * failure, such as a null context, returns 0, and callers then substitute 25 dp.
	 */
	public int getStatusBarHeight()
	{
		int result = 0;
		try
		{
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
			{
				result = resources.getDimensionPixelSize(resourceId);
			}
			else
			{
				int scale = Build.VERSION.SDK_INT >= 23 ? 24 : 25;
				result = (int) Math.ceil(scale * resources.getDisplayMetrics().density);
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Builds fresh params for a mode. Full portrait is MATCH_PARENT on both axes, starting below
	 * the status bar. Mid is display width by wrap height. Both small modes are wrap by wrap.
	 * Landscape full is the real display size with flags that lay out over the status and
	 * navigation bars. Gravity LEFT|TOP makes x and y offsets from the top-left, which
	 * optimizePosition relies on.
	 */
	private android.view.WindowManager.LayoutParams getWindowManagerLayoutParams(int screenMode)
	{
		android.view.WindowManager.LayoutParams params = null;
		// Overlay windows need TYPE_APPLICATION_OVERLAY on O and up. TYPE_PHONE is used before
		// that.
		int screenType = WindowManager.LayoutParams.TYPE_PHONE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			screenType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

		if (wm == null)
			wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 

		switch (screenMode)
		{
			case PORTRAIT_FULL_SCREEN:
			{
				int statusBarHeight = getStatusBarHeight();
				if (statusBarHeight == 0)
					statusBarHeight = (int) convertDpToPixel(25, this);
				Display display = wm.getDefaultDisplay();
				int height = display.getHeight();
				int width = display.getWidth();
				params = new WindowManager.LayoutParams(-1, -1, screenType, 256, PixelFormat.TRANSLUCENT);
				params.x = 0;
				params.y = statusBarHeight;
			}
			break;
			case PORTRAIT_MID_SCREEN:
				{
					Display display = wm.getDefaultDisplay();
					int height = display.getHeight();
					int width = display.getWidth();
					// Mid and small windows are not focusable, so key events go to the app behind
					// them rather than to the wrapper's dispatchKeyEvent.
					params = new android.view.WindowManager.LayoutParams(width, -2, screenType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
				}
				break;
			case PORTRAIT_SMALL_SCREEN:
				params = new android.view.WindowManager.LayoutParams(-2, -2, screenType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
				break;
			case LANDSCAPE_SMALL_SCREEN:
				params = new android.view.WindowManager.LayoutParams(-2, -2, screenType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
				break;
			case LANDSCAPE_FULL_SCREEN:
			{
				Display display = wm.getDefaultDisplay();
				int height = display.getHeight();
				int width = display.getWidth();

				Point point = getFullDisplaySize();
				if( point.x > 0 && point.y > 0 )
				{
					height = point.y;
					width = point.x;
				}

				params = new android.view.WindowManager.LayoutParams(width, height, screenType, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, 
					PixelFormat.TRANSLUCENT );
			}
				break;
		}
		
		if( params != null )
		{
			params.gravity = Gravity.LEFT | Gravity.TOP;
			if (isLandscafe)
				this.params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		
		return params;
	}

	/**
	 * Builds the player for a fresh start. It resets the mode flags and registers each receiver
	 * that is not registered yet, then replaces the static handler. It adds the overlay, finds and
	 * wires every view, captures the layout sizes and loads the player page. The page's ready
	 * callback later triggers loading the current playlist item.
	 */
	private void CreateOver()
	{
		synchronized(this)
		{
			isInitPlay = true;
			isplayuseMode = false;
			isbHdMode = false;
			isLandscafe = false;
			bMainPageFront = true;
			isMainApplicationClose = false;
			
			setLocale();
			
			IntentFilter filterPhone = null;
			// Each receiver is registered only while its field is null. Stop unregisters them and
			// nulls the fields, so the next CreateOver registers them again.
			if (mCallReceiver == null)
			{
				filterPhone = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
    			filterPhone.addAction("android.intent.action.PHONE_STATE");
    			mCallReceiver = new CallCheckReceiver();
    			this.registerReceiver(mCallReceiver, filterPhone);
			}

			if (mPowerReceiver == null)
			{
				filterPhone = new IntentFilter("android.intent.action.SCREEN_OFF");
				filterPhone.addAction("android.intent.action.SCREEN_ON");
				filterPhone.addAction(Intent.ACTION_USER_PRESENT);
				mPowerReceiver = new OnLock_BroadcastReceiver();
				this.registerReceiver(mPowerReceiver, filterPhone); 
			}
			if (headSetReceiver == null)
			{
				headSetReceiver = new HeadSetReceiver();
				IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
				this.registerReceiver(headSetReceiver, filter);
			}
			if( bluetoothsStateReceiver == null )
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
				{
					bluetoothsStateReceiver = new BluetoothsStateReceiver();
					IntentFilter filter = new IntentFilter( BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED );
					this.registerReceiver(bluetoothsStateReceiver, filter);
				}
			}
						
			// A handler left from an earlier run is dropped, so messages queued for it do not
			// reach the new session.
			if( playChangeEventsHandlers != null )
			{
				playChangeEventsHandlers.removeMessages(0);
				playChangeEventsHandlers = null;
			}
			
			playChangeEventsHandlers = new PlayerChangeEventsHandler();
			
			wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displaymetrics);
			fullsizeX = displaymetrics.widthPixels;
			fullsizeY = displaymetrics.heightPixels;

			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The wrapper is the window root, so these overrides see keys and system dialog closes
			// for the whole overlay.
			wrapper = new FrameLayout(this)
			{
				@Override
				public boolean dispatchKeyEvent(KeyEvent event)
				{
					// BACK is consumed on key-down and acted on at key-up, so one press triggers
					// one action. Landscape records landtosmalltime, returns to portrait and
					// shrinks to the top. Otherwise, if not playing it stops, and if playing in
					// full portrait it shrinks.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						if( event.getAction() != KeyEvent.ACTION_UP )
							return true;
						if( isLandscafe == true )
						{
							landtosmalltime = System.currentTimeMillis();
							isLandscafe = false;
							params = getWindowManagerLayoutParams(PORTRAIT_FULL_SCREEN);
							params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							wm.updateViewLayout(activityView, params);
							SmallPlayTop();
						}
						else
						{
							if( viewLayout.getVisibility() == View.VISIBLE )
								closeMenu();
							closeMenuBookmark();
							if( playerStatus.isPlay() == false )
								Stop();
							else
							{
								if (nCurrentScreenMode == PORTRAIT_FULL_SCREEN)
								{
									SmallPlayTop();
								}
							}
						}
						return true;
					}
					return super.dispatchKeyEvent(event);
				}

				@Override
				public void onCloseSystemDialogs(String reason)
				{
					System.out.println("System dialog " + reason);

					// Home and recent apps shrink a full or landscape player and mark the app as
					// no longer in front, so a later tap on the small player reopens the activity.
					if(reason.equals("homekey"))
					{
						if( viewLayout.getVisibility() == View.VISIBLE )
							closeMenu();
						closeMenuBookmark();
						if( isLandscafe )
						{
							SmallPlayTop();
						}
						else if (nCurrentScreenMode == PORTRAIT_FULL_SCREEN)
						{
							SmallPlayButtom();
						}
						bMainPageFront = false;
					}
					else if(reason.equals("recentapps"))
					{
						if( viewLayout.getVisibility() == View.VISIBLE )
							closeMenu();
						closeMenuBookmark();
						if( isLandscafe )
						{
							SmallPlayTop();
						}
						else if (nCurrentScreenMode == PORTRAIT_FULL_SCREEN)
						{
							SmallPlayButtom();
						}
						bMainPageFront = false;
					}
				}

			};
			
			params = getWindowManagerLayoutParams(PORTRAIT_FULL_SCREEN);
			// With a non-null root, inflate attaches the layout to the wrapper and returns the
			// wrapper, so activityView is the FrameLayout carrying the overrides above. params
			// must already be built for addView.
			this.activityView = inflater.inflate(R.layout.service_player_layout, wrapper);
			wm.addView(this.activityView, this.params);
			wrapper.setOnTouchListener(this.mViewTouchListener);
				serviceplaylayout = (RelativeLayout) this.activityView.findViewById(R.id.serviceplaylayout);
				viewLayout = (ViewGroup) this.activityView.findViewById(R.id.fl_silde);									//  슬라이드 전체 컨테이너 layout
				sideLayout = (ViewGroup) this.activityView.findViewById(R.id.view_sildebar);
			
				playboxFrame = (RelativeLayout) this.activityView.findViewById(R.id.playboxFrame);
				fullPlayboxFrame = (RelativeLayout) this.activityView.findViewById(R.id.fullPlayboxFrame);
				miniboxtitle = (LinearLayout) this.activityView.findViewById(R.id.miniboxtitle);
				miniboxtitle.setVisibility(View.GONE);
				idplayerhome = (ImageButton) this.activityView.findViewById(R.id.idplayerhome);
				idplayerhome.setOnClickListener(this);
				idplayersmall = (ImageButton) this.activityView.findViewById(R.id.idplayersmall);
				idplayersmall.setOnClickListener(this);
				idplayerclose = (ImageButton) this.activityView.findViewById(R.id.idplayerclose);
				idplayerclose.setOnClickListener(this);
				miniboxplayer = (RelativeLayout) this.activityView.findViewById(R.id.miniboxplayer);
				playWebView = (PullToRefreshWebView) this.activityView.findViewById(R.id.playWebView);
				playWebView.setPullToRefreshEnabled(false);

				playChildWeb = playWebView.getRefreshableView();
				playChildWeb.setBackgroundColor(0);

				miniboxcontor = (LinearLayout) this.activityView.findViewById(R.id.miniboxcontor);
				miniboxcontor.setVisibility(View.GONE);
				iminiseekbartimehd = (Button) this.activityView.findViewById(R.id.iminiseekbartimehd);
				iminiseekbartimehd.setOnClickListener(this);
				iminiseekbartimesize = (ImageButton) this.activityView.findViewById(R.id.iminiseekbartimesize);
				iminiseekbartimesize.setOnClickListener(this);
				idminiboxseekbar = (SeekBar) this.activityView.findViewById(R.id.idminiboxseekbar);
				idminiboxseekbar.setOnSeekBarChangeListener(this);
				idminiboxseekbartimecur = (TextView) this.activityView.findViewById(R.id.idminiboxseekbartimecur);
				idminiboxseekbartimelast = (TextView) this.activityView.findViewById(R.id.idminiboxseekbartimelast);
				idplayerplay = (ImageButton) this.activityView.findViewById(R.id.idplayerplay);
				idplayerplay.setOnClickListener(this);
				idplayerpre = (ImageButton) this.activityView.findViewById(R.id.idplayerpre);
				idplayerpre.setOnClickListener(this);
				idplayernext = (ImageButton) this.activityView.findViewById(R.id.idplayernext);
				idplayernext.setOnClickListener(this);
				idplayerbattery = (ImageButton) this.activityView.findViewById(R.id.idplayerbattery);
				idplayerbattery.setOnClickListener(this);

				fulltitlebarlayout = (LinearLayout) this.activityView.findViewById(R.id.fulltitlebarlayout);
				idfulltitlebartext = (TextView) this.activityView.findViewById(R.id.idfulltitlebartext);
				idfulltitlebarname = (TextView) this.activityView.findViewById(R.id.idfulltitlebarname);
				idfulltitlebarbattery = (ImageButton) this.activityView.findViewById(R.id.idfulltitlebarbattery);
				idfulltitlebarbattery.setOnClickListener(this);
				idfulltitlebartime = (ImageButton) this.activityView.findViewById(R.id.idfulltitlebartime);
				idfulltitlebartime.setOnClickListener(this);
				rvVideoList = (RecyclerView) this.activityView.findViewById(R.id.rv_video_list_service_player);
				rvVideoList.setLayoutManager( new LinearLayoutManager(PlayerService.context ));
				// A list tap sends message 98 with the tapped position. The scroll uses the
				// current index, because the handler has not yet processed the message.
				adapterRvVideoList = new GeneralVideoRvAdapter( "#ffffff", new OnClickPlayItem()
				{
					@Override
					public void onClickPlayItem(View view, int position)
					{
						ChangeEventsMessageObject cm = new ChangeEventsMessageObject();
						cm.songType = songType;
						cm.mPlayIndex = position;
						cm.deviceID = 0;
						Message nessage = new Message();
						nessage.what = 98;
						nessage.obj = cm;
						playChangeEventsHandlers.sendMessage(nessage);
						rvVideoList.smoothScrollToPosition(playListItems.getindex());
					}
				}, new GeneralVideoRvAdapter.OnSelectListener()
				{
					@Override
					public void selected(View view)
					{
						view.setBackgroundColor(Color.parseColor("#5F5F5F"));
					}

					@Override
					public void unSelected(View view)
					{
						view.setBackgroundColor(Color.parseColor("#1b1b1b"));
					}
				}, new GeneralVideoRvAdapter.OnMoreListener() {
					@Override
					public void onAddFavorite(final VideoEntity entity) {
					}

					@Override
					public void onShare(final VideoEntity video){
					}
				}, false, playListItems.m_itemList );
				adapterRvVideoList.setSelectOnlyOne(playListItems.getindex());
				adapterRvVideoList.notifyDataSetChanged();
				rvVideoList.setAdapter( adapterRvVideoList );
				rvVideoList.scrollToPosition( playListItems.getindex() );
				idbookmarkweb = (ImageButton) this.activityView.findViewById(R.id.idbookmarkweb);
				idbookmarkweb.setOnClickListener(this);
				idshareweb = (ImageButton) this.activityView.findViewById(R.id.idshareweb);
				idshareweb.setOnClickListener(this);
				ifullseekbartimehd = (Button) this.activityView.findViewById(R.id.ifullseekbartimehd);
				ifullseekbartimehd.setOnClickListener(this);
				ifullseekbartimesize = (ImageButton) this.activityView.findViewById(R.id.ifullseekbartimesize);
				ifullseekbartimesize.setOnClickListener(this);
				idfullseekbar = (SeekBar) this.activityView.findViewById(R.id.idfullseekbar);
				idfullseekbar.setOnSeekBarChangeListener(this);
				ifullseekbartimecur = (TextView) this.activityView.findViewById(R.id.ifullseekbartimecur);
				idfullseekbartimelast = (TextView) this.activityView.findViewById(R.id.idfullseekbartimelast);
				idfullplayerrandom = (ImageButton) this.activityView.findViewById(R.id.idfullplayerrandom);
				idfullplayerrandom.setOnClickListener(this);
				idfullplayermic = (ImageButton) this.activityView.findViewById(R.id.idfullplayermic);
				idfullplayermic.setOnClickListener(this);
				idfullplayerplay = (ImageButton) this.activityView.findViewById(R.id.idfullplayerplay);
				idfullplayerplay.setOnClickListener(this);
				idfullplayerpre = (ImageButton) this.activityView.findViewById(R.id.idfullplayerpre);
				idfullplayerpre.setOnClickListener(this);
				idfullplayernext = (ImageButton) this.activityView.findViewById(R.id.idfullplayernext);
				idfullplayernext.setOnClickListener(this);
				idfullplayerrepeat = (ImageButton) this.activityView.findViewById(R.id.idfullplayerrepeat);
				idfullplayerrepeat.setOnClickListener(this);

				land_controllayut = (RelativeLayout) this.activityView.findViewById(R.id.land_controllayut);
				landidminiboxseekbar = (SeekBar) this.activityView.findViewById(R.id.landidminiboxseekbar);
				landidminiboxseekbar.setOnSeekBarChangeListener(this);
				landidminiboxseekbartimecur = (TextView) this.activityView.findViewById(R.id.landidminiboxseekbartimecur);
				landidminiboxseekbartimelast = (TextView) this.activityView.findViewById(R.id.landidminiboxseekbartimelast);
				landiminiseekbartimehd = (Button) this.activityView.findViewById(R.id.landiminiseekbartimehd);
				landiminiseekbartimehd.setOnClickListener(this);
				landidplayerplay = (ImageButton) this.activityView.findViewById(R.id.landidplayerplay);
				landidplayerplay.setOnClickListener(this);
				landidplayerpre = (ImageButton) this.activityView.findViewById(R.id.landidplayerpre);
				landidplayerpre.setOnClickListener(this);
				landidplayernext = (ImageButton) this.activityView.findViewById(R.id.landidplayernext);
				landidplayernext.setOnClickListener(this);
				landiminiseekbartimesize = (ImageButton) this.activityView.findViewById(R.id.landiminiseekbartimesize);
				landiminiseekbartimesize.setOnClickListener(this);
				
				
				land_titlelayut = (RelativeLayout) this.activityView.findViewById(R.id.land_titlelayut);
				idlandtitlebartext = (TextView) this.activityView.findViewById(R.id.idlandtitlebartext);
				idlandtitlebarname = (TextView) this.activityView.findViewById(R.id.idlandtitlebarname);

				land_vollayut = (RelativeLayout) this.activityView.findViewById(R.id.land_vollayut);
				idlandvolbartext = (TextView) this.activityView.findViewById(R.id.idlandvolbartext);

			// These sizes come from the inflated layout before any layout pass. A MATCH_PARENT
			// width (-1) is replaced with the display width so the scaling in the small modes has
			// a pixel value.
			playwebParamsX = miniboxplayer.getLayoutParams().width;
		playwebParamsY = miniboxplayer.getLayoutParams().height;

		playTitelLayParamsX = serviceplaylayout.getLayoutParams().width;

			if( playwebParamsX == -1 )
			{
				DisplayMetrics displaymetrics1 = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(displaymetrics1);
				playwebParamsX = displaymetrics1.widthPixels;
				playWebView.getLayoutParams().width = playwebParamsX;
			}

			// Requires activityView, so it runs after the inflate. It clears all bars before the
			// first video reports progress.
			changeSeekBar( 0, 0 );

			onWebYouTubPlayDisplay();
			addSideView();

			isStopMode = false;
		
			// Marks the status as PLAY before any video loads. The S_Ready handling later sets
			// START and then PLAY.
			playerStatus.setStatus( YouTubePlayerStatus.STATUS.PLAY );
			wm.updateViewLayout(activityView, params);
			nCurrentScreenMode = PORTRAIT_FULL_SCREEN;
			minititleY = (int) convertDpToPixel( 30, this );
			curfullsizeX = miniboxplayer.getWidth();
			curfullsizeY = miniboxplayer.getHeight();

			// While in landscape, the status bar coming back schedules the immersive flags again 3
			// seconds later, unless the player has stopped meanwhile.
			activityView.setOnSystemUiVisibilityChangeListener( new View.OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					if( isStopMode == true )
						return;

					//이 부분은 모든 SystemUI나 window의 visibility가 변경되면 호출된다.
					// Status Bar를 다시 감춘다.
					if( isLandscafe == true && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 )
					{
						new Handler().postDelayed( new Runnable()
						{
							public void run()
							{
								try
								{
									if( isStopMode == false )
										activityView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
								}
								catch (Exception e)
								{
								}
							}
						}, 3000 );
					}
				}
			});
		}
	}

	/**
	 * Acts 50 ms after the change. Portrait restores the saved system UI flags, the full-size
	 * icons and, unless small, the full layout. Landscape switches the icons, keeps a small player
	 * small at the top, and otherwise enters the landscape layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (wm == null)
			return;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			new Handler().postDelayed( new Runnable()
			{
				@Override
				public void run() {
					isLandscafe = false;

					activityView.setSystemUiVisibility( statusBarOption );
					if( Build.VERSION.SDK_INT >= 16 )
					{
						iminiseekbartimesize.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_fullsize ) );
						ifullseekbartimesize.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_fullsize ) );
						landiminiseekbartimesize.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_fullsize ) );
					}
					else
					{
						iminiseekbartimesize.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_fullsize ) );
						ifullseekbartimesize.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_fullsize ) );
						landiminiseekbartimesize.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_fullsize ) );
					}

					if( nCurrentScreenMode	!= PORTRAIT_SMALL_SCREEN )
					{
						params = getWindowManagerLayoutParams( PORTRAIT_FULL_SCREEN );
						params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						playWebView.getLayoutParams().height = curfullsizeY;
						playWebView.getLayoutParams().width = curfullsizeX;
						wm.updateViewLayout(activityView, params);
						homePlay();
						setMaxPosition();
						optimizePosition();
					}

					playChildWeb.loadUrl("javascript:window.onresize()");

				}
			}, 50 );
		}
		else
		{
			isLandscafe = true;
			new Handler().postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					if( Build.VERSION.SDK_INT >= 16 )
					{
						iminiseekbartimesize.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_smallsize ) );
						ifullseekbartimesize.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_smallsize ) );
						landiminiseekbartimesize.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_smallsize ) );
					}
					else
					{
						iminiseekbartimesize.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_smallsize ) );
						ifullseekbartimesize.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_smallsize ) );
						landiminiseekbartimesize.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_smallsize ) );
					}

					if( nCurrentScreenMode	== PORTRAIT_SMALL_SCREEN )
					{
						SmallPlayTop();
						setMaxPosition();
						optimizePosition();
					}
					else
					{
						TransversemodePlay();
					}
				}
			}, 50 );
		}

	}
	
	
	
	/**
	 * isStopMode is set first so receivers and callbacks ignore events during teardown. The video
	 * is stopped and the WebView paused before the view is removed, and the WebView is destroyed
	 * after that. A second call finds wm, the handler and the receivers null and only cancels
	 * timers and resets the maximum position.
	 */
	private void Stop()
	{
		isStopMode = true;

		if (wm != null)
		{
			if (activityView != null)
			{
				stopForeground(true);
				if( playerStatus.isPlay() == true )
				{
					EvaluateJavascriptEx( "stopVideo()" );
				}
				try
				{
					playChildWeb.onPause();
				}catch (Exception e)
				{
				}
				changeSeekBar( 0, 0 );
				wm.removeView(activityView);
				try
				{
					playChildWeb.destroy();
				}catch (Exception e)
				{
				}
				activityView = null;
			}
			wm = null;
		}

		if( playChangeEventsHandlers != null )
		{
			playChangeEventsHandlers.removeMessages(0);
			playChangeEventsHandlers = null;
		}

		cancelTimerPlayer();
		cancelTimerSleep();

        playerStatus.setMaxPos(0);

		if (mPowerReceiver != null)
		{
			((OnLock_BroadcastReceiver) mPowerReceiver).cancelTimerHide();
			unregisterReceiver(mPowerReceiver);
		}
		mPowerReceiver = null;
		
		if( mCallReceiver != null )
			unregisterReceiver(mCallReceiver);
		mCallReceiver = null;
		
		if (headSetReceiver != null)
		{
			unregisterReceiver(headSetReceiver);
			headSetReceiver = null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			if( bluetoothsStateReceiver != null )
			{
				unregisterReceiver(bluetoothsStateReceiver);
				bluetoothsStateReceiver = null;
			}
		}
	}
	
	/**
	 * Clears the bars, shows a "connecting" notification with the item's thumbnail, and stores the
	 * video id that filters later progress updates. It then asks the page to load the video.
	 */
	private class OnPlayRunnable implements Runnable
	{
		VideoEntity playItem = null;
		public OnPlayRunnable( VideoEntity ci )
		{
			super();
			playItem = ci;
		}

		@Override
		public void run()
		{
			changeSeekBar( 0, 0 );
			showPlayNotification( R.drawable.icon, playItem.getThumbnailUrl(), playItem.getTitle(), context.getString(R.string.radio_service_connecting), context.getString(R.string.radio_service_connecting ));

			playerStatus.setVideoId( playItem.getVideoId() );
			EvaluateJavascriptEx( String.format( "loadVideo('%s')", playItem.getVideoId() ) );
		}
	}
	
	/**
	 * Runs on the thread that created it and holds the playback state. Message 98 selects a list
	 * item, 99 replaces the playlist, and 1 carries a PlayEventMssage that is either a control
	 * command or a page status. Until curstatus is set and both first-run flags clear, most
	 * requests only show a wait toast.
	 */
	public class PlayerChangeEventsHandler extends Handler
	{
		/**
		 * bisFirstStart stays true until the first S_Play. bisFirstPlay is cleared 100 ms after
		 * that. isNotStartOneMor lets the auto-start timer arm once per handler.
		 */
		boolean bisFirstStart = true;
		boolean bisFirstPlay = true;
		boolean isHdmode = false;
		boolean isNotStartOneMor = true;
		boolean isQualityChangeCheck = false;
		YouTubeWebPlayerEventsStatus.STATUS curstatus = null;

		private final ReentrantLock lock = new ReentrantLock();

		@Override
		public void handleMessage(Message message)
		{
			// Changes only the index. The REPLAY sent 50 ms later reloads the selected item after
			// this message finishes.
			if( message.what == 98 )
			{
				ChangeEventsMessageObject dataS = (ChangeEventsMessageObject)message.obj;
				if( curstatus == null || bisFirstStart || bisFirstPlay )
				{
					Toast.makeText(PlayerService.this, getString(R.string.play_source_wait), Toast.LENGTH_SHORT ).show();
				}
				else
				{
					lock.lock();
					try
					{
						mPlayIndex = dataS.mPlayIndex;
						playListItems.setIndex( mPlayIndex );

						deviceID = dataS.deviceID;
						songType = dataS.songType;

						Message nessage = new Message();
						nessage.obj = new PlayEventMssage( true, null, YouTubeControlEvent.REPLAY );
						nessage.what = 1;
						sendMessageDelayed( nessage, 50 );
					}
					finally
					{
						lock.unlock();
					}
				}
			}
			// Replaces the playlist and the adapter's items, re-initialises the list at the given
			// index, then replays. Message 98 also reaches this check, which does not match, and
			// skips the else branch.
			if( message.what == 99 )
			{
				ChangeEventsMessageObject dataS = (ChangeEventsMessageObject)message.obj;
				if( curstatus == null || bisFirstStart || bisFirstPlay )
				{
					Toast.makeText(PlayerService.this, getString(R.string.play_source_wait), Toast.LENGTH_SHORT ).show();
				}
				else
				{
					lock.lock();
					try
					{
						playListItems.m_itemList = new ArrayList<>();
						playListItems.m_itemList = dataS.playListItems;
						deviceID = dataS.deviceID;
						mPlayIndex = dataS.mPlayIndex;
						songType = dataS.songType;
						playListItems.initPlayList();
						playListItems.setIndex( mPlayIndex );
						adapterRvVideoList.setItem(playListItems.m_itemList);

						Message nessage = new Message();
						nessage.obj = new PlayEventMssage( true, null, YouTubeControlEvent.REPLAY );
						nessage.what = 1;
						sendMessageDelayed( nessage, 50 );
					}
					finally
					{
						lock.unlock();
					}
				}
			}
			else if( message.what == 1 )
			{
				lock.lock();
				try
				{
				PlayEventMssage mess = null;
				try
				{
					mess = (PlayEventMssage)message.obj;
				}
				catch (Exception e)
				{
				}

				// An object that is not a PlayEventMssage is dropped; the finally block still
				// releases the lock.
				if( mess == null )
					return;

				if( mess.isCtr() == true )
				{
					if( curstatus == null || bisFirstStart || bisFirstPlay )
					{
						// Before the first play completes, only PLAY goes through, so the user can
						// start the page's player. Every other command shows the wait toast.
						if( mess.getKey() == YouTubeControlEvent.PLAY )
						{
							EvaluateJavascriptEx( "playVideo()" );
						}
						else
						{
							Toast.makeText(PlayerService.this, getString(R.string.play_source_wait), Toast.LENGTH_SHORT ).show();
						}
						return;
					}

					if( mess.getKey() == YouTubeControlEvent.PLAY )
					{
						EvaluateJavascriptEx( "playVideo()" );
					}
					else if( mess.getKey() == YouTubeControlEvent.PAUSE )
					{
						EvaluateJavascriptEx( "pauseVideo()" );
					}
					else if( mess.getKey() == YouTubeControlEvent.SEEK )
					{
						// The bars move at once, using the current video id so the update is
						// accepted. The page then seeks to that second.
						changeSeekBar(mess.nSeekBar, -1, playerStatus.getVideoId() );
						EvaluateJavascriptEx( String.format( "seekTo(%d)", mess.nSeekBar ) );
					}
					else if( mess.getKey() == YouTubeControlEvent.HDMODE )
					{
						isHdmode = true;
						// The WebView's pixel width is passed so the page can choose a quality for
						// that size.
						EvaluateJavascriptEx( String.format( "setQuality(%d,true)", playChildWeb.getWidth()) );
					}
					else if( mess.getKey() == YouTubeControlEvent.NAMARMODE )
					{
						isHdmode = false;
						EvaluateJavascriptEx( "setLowQuality()" );
					}
					else if( mess.getKey() == YouTubeControlEvent.NEXT )	// Next 버튼에 대한 처리를 한다.
					{
						// Reads the current item, then advances. At the end of the list, an
						// automatic advance leaves the foreground state and a button press shows
						// the last-item toast. Otherwise the current video pauses, the list
						// selection follows the new index, and the next one loads after 100 ms.
						final VideoEntity itemRev = playListItems.get();
						final VideoEntity it = playListItems.next();
						if (it == null || itemRev == null )
						{
							if( mess.isAutoNextButton == true )
							{
								stopForeground( true );
							}
							else
							{
								Toast.makeText(PlayerService.this, getString(R.string.play_source_l_list), Toast.LENGTH_SHORT ).show();
							}
						}
						else
						{
							if( playerStatus.isPlay() == true )
							{
								EvaluateJavascriptEx( "pauseVideo()" );
							}

							adapterRvVideoList.setSelectOnlyOne(playListItems.getindex());
							rvVideoList.scrollToPosition( playListItems.getindex() );
							adapterRvVideoList.notifyDataSetChanged();
							LoadVideo( it, 100 );
						}
					}
					else if( mess.getKey() == YouTubeControlEvent.PREVIEW )
					{
						// Steps back one item. At the start of the list it shows the first-item
						// toast and loads nothing.
						playListItems.get();
						final VideoEntity it = playListItems.prv();
						if( it == null )
						{
							Toast.makeText(PlayerService.this, getString(R.string.play_source_f_list), Toast.LENGTH_SHORT ).show();
						}
						else
						{

							if( playerStatus.isPlay() == true )
								EvaluateJavascriptEx( "pauseVideo()" );

							adapterRvVideoList.setSelectOnlyOne(playListItems.getindex());
							rvVideoList.scrollToPosition( playListItems.getindex() );
							adapterRvVideoList.notifyDataSetChanged();
							LoadVideo( it, 100 );
						}
					}
					else if( mess.getKey() == YouTubeControlEvent.REPLAY )
					{
						// Reloads the current item. A null item means no playlist, so nothing
						// happens.
						final VideoEntity itemRev = playListItems.get();
						if( itemRev == null )		// 정지 확인
							return;

						if( playerStatus.isPlay() == true )
							EvaluateJavascriptEx( "pauseVideo()" );

						adapterRvVideoList.setSelectOnlyOne(playListItems.getindex());
						rvVideoList.scrollToPosition( playListItems.getindex() );
						adapterRvVideoList.notifyDataSetChanged();
						LoadVideo( itemRev, 100 );
					}
				}
				else
				{
					YouTubeWebPlayerEventsStatus.STATUS mStatus = mess.getStatus();
					
					if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_QualityChange )
					{
						isQualityChangeCheck = true;
					}
					else if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_NotStart )
					{
						if( bisFirstStart == true && isQualityChangeCheck == true )
						{
							if( isNotStartOneMor == true )
							{
								isNotStartOneMor = false;
								startTimerPlayer( 500 );
							}
						}
					}
					else if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_NotRead )
					{
						// On a player error the video is marked stopped, an error notification is
						// shown, and the next item is tried. Past the end of the list there is no
						// next item: the toast shows and nothing is loaded.
						playerStatus.setStatus( YouTubePlayerStatus.STATUS.STOP );
						changeSeekBar( 0, 0 );
						
						final VideoEntity it = playListItems.get();

						if( it != null )
						{
							showPlayNotification(R.drawable.icon, it.getThumbnailUrl(), it.getTitle(), context.getString(R.string.radio_service_error), context.getString(R.string.radio_service_error ));
						}


						final VideoEntity item = playListItems.next();
						if (item == null)
						{
							Toast.makeText(PlayerService.this, getString(R.string.play_source_l_list), Toast.LENGTH_SHORT ).show();
							return;
						}
						else
						{
							adapterRvVideoList.setSelectOnlyOne(playListItems.getindex());
							rvVideoList.scrollToPosition( playListItems.getindex() );
							adapterRvVideoList.notifyDataSetChanged();
							LoadVideo( item, 0 );
						}
					}
					else if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_Ready )
					{
						isQualityChangeCheck = false;
						playerStatus.setStatus( YouTubePlayerStatus.STATUS.START );
						changeSeekBar( 0, 0 );
						if( bisFirstStart == true )
						{
							VideoEntity showVideoItem = playListItems.get();
							if( showVideoItem == null )		// 정지 확인
								return;
							LoadVideo( showVideoItem, 0 );
						}
					}
					else if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_Play )
					{
						isNotStartOneMor = false;
						isInitPlay = false;
						bisFirstStart = false;
						isQualityChangeCheck = false;
						
						final VideoEntity itemsSPlay = playListItems.get();
						if (itemsSPlay != null)
						{
							idfulltitlebartext.post(new Runnable()
							{
								@Override
								public void run()
								{
									SpannableString styledText = new SpannableString( Html.fromHtml( itemsSPlay.getTitle() ) );
									idfulltitlebartext.setText( styledText );
									idfulltitlebartext.setSelected( true );
								}
							});
							idfulltitlebarname.post(new Runnable()
							{
								@Override
								public void run()
								{
									idfulltitlebarname.setText( itemsSPlay.getChannelTitle() );
								}
							});
							idlandtitlebartext.post(new Runnable()
							{
								@Override
								public void run()
								{
									SpannableString styledText = new SpannableString( Html.fromHtml( itemsSPlay.getTitle() ) );
									idlandtitlebartext.setText( styledText );
									idlandtitlebartext.setSelected( true );
								}
							});
							idlandtitlebarname.post(new Runnable()
							{
								@Override
								public void run()
								{
									idlandtitlebarname.setText( itemsSPlay.getChannelTitle() );
								}
							});

							playerStatus.setStatus( YouTubePlayerStatus.STATUS.PLAY );
							showPlayNotification( R.drawable.icon, itemsSPlay.getThumbnailUrl(), itemsSPlay.getTitle(), context.getString(R.string.radio_service_playing), context.getString(R.string.radio_service_playing) );

							VideoRepository.INSTANCE.isHaveVideoInAlbum(
									null,
									Util.INSTANCE.getUUID(context),
									itemsSPlay.getVideoId()
							).subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Consumer<VideoResponseEntity<Boolean>>() {
										@Override
										public void accept(VideoResponseEntity<Boolean> entity) throws Exception {

											if (entity.getObj()) {
												idbookmarkweb.post(new Runnable() {
													@Override
													public void run() {
														idbookmarkweb.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_list_bookmark_on ));
													}
												});
											} else {
												idbookmarkweb.post(new Runnable() {
													@Override
													public void run() {
														idbookmarkweb.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_list_bookmark ));
													}
												});
											}
										}
									});
						}
						
						// After 100 ms the play buttons switch to the pause icon and touch
						// handling is enabled. bisFirstPlay clears at this point, which is when
						// commands other than PLAY start being accepted.
						new Handler().postDelayed(new Runnable()
						{
							public void run()
							{
								playBackgroudChangePause();
								playerStatus.setTouchMode();
								if( bisFirstPlay == true )
									bisFirstPlay = false;
							}
						}, 100);

					}
					else if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_End )
					{
						playerStatus.setPos(0);
						playerStatus.setMaxPos(0);
						playerStatus.setStatus( YouTubePlayerStatus.STATUS.STOP );
						playBackgroudChangePlay();
						
						VideoEntity itr = playListItems.get();
						if( itr != null )
						{
							showPlayNotification(R.drawable.icon, itr.getThumbnailUrl(), itr.getTitle(), context.getString(R.string.radio_service_stopped), context.getString(R.string.radio_service_stopped ));
						}
						changeSeekBar( 0, 0 );
	
						if( isStopMode == false )
						{
							if( playListItems.isNotRepit() )
							{
								Message message1 = new Message();
								message1.obj = new PlayEventMssage( true, null, YouTubeControlEvent.NEXT );
								((PlayEventMssage)message1.obj).isAutoNextButton = true;
								message1.what = 1;
								sendMessageDelayed( message1, 50 );
							}
							else
							{
								if( playListItems.isOneRepit() )
								{
									Message message1 = new Message();
									message1.obj = new PlayEventMssage( true, null, YouTubeControlEvent.REPLAY );
									((PlayEventMssage)message1.obj).isAutoNextButton = true;
									message1.what = 1;
									sendMessageDelayed( message1, 50 );
								}
								else
								{
									Message message1 = new Message();
									message1.obj = new PlayEventMssage( true, null, YouTubeControlEvent.NEXT );
									((PlayEventMssage)message1.obj).isAutoNextButton = true;
									message1.what = 1;
									sendMessageDelayed( message1, 50 );
								}
							}
						}
					}
					else if( mStatus == YouTubeWebPlayerEventsStatus.STATUS.S_Pause )
					{
						playerStatus.setStatus( YouTubePlayerStatus.STATUS.PAUSE );
						playBackgroudChangePlay();
						
						VideoEntity itr = playListItems.get();
						if( itr != null )
						{
							showPlayNotification(R.drawable.icon, itr.getThumbnailUrl(), itr.getTitle(), context.getString(R.string.radio_service_pause), context.getString(R.string.radio_service_pause ));
						}
					}
					// Only status messages reach this line, so curstatus is the last page status,
					// and it stays null until the first one arrives.
					curstatus = mStatus;
				}
				}
				finally
				{
					lock.unlock();
				}
			}
		}

	}
	
	/**
	 * Arms a one-shot check. runnablePlayer re-arms itself through StartButtonClickHandler every 4
	 * seconds until playback begins.
	 */
	public void startTimerPlayer( int delaytime )
	{
		handlerPlayer.postDelayed( runnablePlayer,  delaytime );
	}

	public void cancelTimerPlayer()
	{
		handlerPlayer.removeCallbacks(runnablePlayer);
	}
	
	Handler handlerPlayer = new Handler();
	/**
	 * Does nothing once Stop has nulled wm. While not playing it triggers a synthetic tap; once
	 * playing it cancels any pending check.
	 */
	Runnable runnablePlayer = new Runnable()
	{
		public void run() 
		{ 
			if( wm == null )
				return;
			
			if( playerStatus.isPlay() == false )
			{
				StartButtonClickHandler startButtonPress = new StartButtonClickHandler();
				startButtonPress.sendEmptyMessage(1);
			}
			else
				cancelTimerPlayer();
		}
	};
	
	/**
	 * On a new thread, builds one synthetic finger tap 10 px up-left of the WebView centre, offset
	 * by the title height. For example, a 1080 x 608 WebView under a 45 px title is tapped at
	 * (530, 339). It dispatches down then up, then re-arms the 4 s check.
	 */
	class StartButtonClickHandler extends android.os.Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						if( playerStatus.isPlay() == false )
						{
							MotionEvent touchDown = null;
							MotionEvent touchUp = null;
							try
							{
								int x_index01 = playChildWeb.getWidth();
								
								float x_index_s = (float) (x_index01 / 2.0);
								float y_index_s = miniboxtitle.getHeight() + (float) (playChildWeb.getHeight() / 2.0);
								
								MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
								
								MotionEvent.PointerProperties pp1 = new MotionEvent.PointerProperties();
								pp1.id = 0;
								pp1.toolType = MotionEvent.TOOL_TYPE_FINGER;
								
								MotionEvent.PointerProperties pp2 = new MotionEvent.PointerProperties();
								pp2.id = 1;
								pp2.toolType = MotionEvent.TOOL_TYPE_FINGER;
								
								pp[0] = pp1;
								pp[1] = pp2;
								
								MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];

								MotionEvent.PointerCoords pc1 = new MotionEvent.PointerCoords();
								pc1.x = x_index_s-10;
								pc1.y = y_index_s-10;
								pc1.pressure = 1;
								pc1.size = 1;

								MotionEvent.PointerCoords pc2 = new MotionEvent.PointerCoords();
								pc2.x = pc1.x;
								pc2.y = pc1.y;
								pc2.pressure = 1;
								pc2.size = 1;

								pc[0] = pc1;
								pc[1] = pc2;

								long downTime = SystemClock.uptimeMillis();
								
								// pointerCount is 1, so only the first entries of the two arrays
								// are used. deviceID from the start intent becomes the event's
								// device id.
								touchDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, deviceID, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
								playChildWeb.dispatchTouchEvent(touchDown);
								
								touchUp = MotionEvent.obtain(downTime, 100 + SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, deviceID, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
								playChildWeb.dispatchTouchEvent(touchUp);

							} catch (Exception e)
							{
							}
							
							startTimerPlayer( 4000 );
						}
						
						playerStatus.setTouchMode();
					}
				}.start();
			}
		}
	};

	/**
	 * Handles clicks from every wired button in the full, mini and landscape layouts. Playback
	 * requests go through the handler, and layout changes call the mode methods directly.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Asks the repository whether the current video is already in the default album, then
			// removes it if so and adds it otherwise.
			case R.id.idbookmarkweb:
				VideoEntity pls = playListItems.get();
				if( pls == null )		// 정지 확인
					return;
				VideoRepository.INSTANCE.isHaveVideoInAlbum(
						null,
						Util.INSTANCE.getUUID(context),
						pls.getVideoId()
				).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<VideoResponseEntity<Boolean>>() {
							@Override
							public void accept(VideoResponseEntity<Boolean> entity) throws Exception {

								if (entity.getObj()) {
									idbookmarkweb.post(new Runnable() {
										@Override
										public void run() {
											removeFavoriteVideo(pls);
										}
									});
								} else {
									idbookmarkweb.post(new Runnable() {
										@Override
										public void run() {
											addFavoriteVideo(pls);
										}
									});
								}
							}
						});
				break;
			case R.id.idfullplayermic:
				break;
			// The window shrinks to the sleep size before BatteryPermissionActivity opens, so the
			// player stays visible over it.
			case R.id.idfulltitlebarbattery:
			case R.id.idplayerbattery:
			{
				miniboxtitle.setVisibility(View.GONE);
				miniboxcontor.setVisibility(View.GONE);
				fullPlayboxFrame.setVisibility(View.GONE);
				SmallSleepPlayTop();
				Intent intent = new Intent(this, BatteryPermissionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
				break;
			case R.id.idfulltitlebartime:
				showMenu();
				break;
			case R.id.idfullplayerrandom:
				break;
			// 가로 모드 버튼은 컨트롤 숨김 시간을 갱신한 뒤 아래 처리로 이어진다.
			case R.id.landidplayerplay:
				setHIdeTime( 2 );
			case R.id.idfullplayerplay:
			case R.id.idplayerplay:
				// Pause when playing. Any other status, paused or not yet started, sends PLAY.
				if( playerStatus.isPlay() )
				{
					Message message = new Message();
					message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PAUSE );
					message.what = 1;
					playChangeEventsHandlers.sendMessage(message);
				}
				else
				{
					if( playerStatus.isPause() )
					{
						Message message = new Message();
						message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PLAY );
						message.what = 1;
						playChangeEventsHandlers.sendMessage(message);
					}
					else
					{
						// 아직 시작되지 않은 상태이다.
						Message message = new Message();
						message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PLAY );
						message.what = 1;
						playChangeEventsHandlers.sendMessage(message);
					}
				}
				break;
			case R.id.landidplayernext:
				setHIdeTime( 2 );
			case R.id.idfullplayernext:
			case R.id.idplayernext:
				{
					Message message = new Message();
					message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.NEXT );
					message.what = 1;
					playChangeEventsHandlers.sendMessage(message);
				}
				break;
			case R.id.landidplayerpre:
				setHIdeTime( 2 );
			case R.id.idfullplayerpre:
			case R.id.idplayerpre:
				{
					Message message = new Message();
					message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PREVIEW );
					message.what = 1;
					playChangeEventsHandlers.sendMessage(message);
				}
				break;
			case R.id.idfullplayerrepeat:
				// The icon is chosen from the repeat mode read before setRepit advances it.
				if( playListItems.isNotRepit() )
				{
					if( Build.VERSION.SDK_INT >= 16 )
						idfullplayerrepeat.setBackground( ContextCompat.getDrawable( this, R.drawable.icon_player_norepeat ) );
					else
						idfullplayerrepeat.setBackgroundDrawable( ContextCompat.getDrawable( this, R.drawable.icon_player_norepeat ) );
				}
				else if ( playListItems.isOneRepit() )
				{
					if( Build.VERSION.SDK_INT >= 16 )
						idfullplayerrepeat.setBackground( ContextCompat.getDrawable( this, R.drawable.icon_player_more_repeat ) );
					else
						idfullplayerrepeat.setBackgroundDrawable( ContextCompat.getDrawable( this, R.drawable.icon_player_more_repeat ) );
				}
				else if ( playListItems.isAllRepit() )
				{
					if( Build.VERSION.SDK_INT >= 16 )
						idfullplayerrepeat.setBackground( ContextCompat.getDrawable( this, R.drawable.icon_player_repeat ) );
					else
						idfullplayerrepeat.setBackgroundDrawable( ContextCompat.getDrawable( this, R.drawable.icon_player_repeat ) );
				}
				playListItems.setRepit();
				break;
			case R.id.idplayersmall:
				SmallPlayTop();
				break;
			case R.id.landiminiseekbartimehd:
				setHIdeTime( 2 );
			case R.id.ifullseekbartimehd:
			case R.id.iminiseekbartimehd:
			{
				VideoEntity hdItem = playListItems.get();
				if( hdItem == null )		// 정지 확인
					return;
				// Flips the HD flag, recolours the three HD buttons, and sends HDMODE or NAMARMODE
				// with the current position. Nothing happens while there is no current item.
				isbHdMode = !isbHdMode;
				if( isbHdMode )
				{
					iminiseekbartimehd.setTextColor( Color.parseColor("#3d4fed") );
					ifullseekbartimehd.setTextColor( Color.parseColor("#3d4fed") );
					landiminiseekbartimehd.setTextColor( Color.parseColor("#3d4fed") );
					Message message = new Message();
					message.obj = new PlayEventMssage( true, hdItem.getVideoId(), playerStatus.getPos() );
					message.what = 1;
					playChangeEventsHandlers.sendMessage(message);
				}
				else
				{
					iminiseekbartimehd.setTextColor( Color.parseColor("#bababa") );
					ifullseekbartimehd.setTextColor( Color.parseColor("#bababa") );
					landiminiseekbartimehd.setTextColor( Color.parseColor("#bababa") );
					Message message = new Message();
					message.obj = new PlayEventMssage( false, hdItem.getVideoId(), playerStatus.getPos() );
					message.what = 1;
					playChangeEventsHandlers.sendMessage(message);
				}
			}
				break;
			case R.id.ifullseekbartimesize:
			case R.id.iminiseekbartimesize:
			case R.id.landiminiseekbartimesize:
				// Leaving landscape restores portrait params and reopens the activity with
				// "is_app_send_portrait". Entering it saves the system UI flags for
				// onConfigurationChanged, hides the bars immersively, and applies landscape
				// params.
				if( isLandscafe )
				{
					isLandscafe = false;
					this.params = getWindowManagerLayoutParams( PORTRAIT_FULL_SCREEN );
					this.params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					wm.updateViewLayout(activityView, this.params);

					Intent intent1 = new Intent( this, getCurrentActiviteClass() );
					intent1.putExtra("is_app_send_portrait", true );
					intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
					startActivity(intent1);
				}
				else
				{
					isLandscafe = true;
					this.statusBarOption = activityView.getSystemUiVisibility();
					activityView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
					this.params = getWindowManagerLayoutParams( LANDSCAPE_FULL_SCREEN );
					this.params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					wm.updateViewLayout(activityView, this.params);
				}
				break;
			case R.id.idplayerhome:
				// homePlay is posted, so the activity launch below happens before the layout
				// switch takes effect.
				homePlay();
				if( bMainPageFront == false )
				{
					try
					{
						Intent intent = new Intent(this, getCurrentActiviteClass() );
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					catch( Exception e )
					{
						Intent goHome = new Intent(this, MainActivity.class );
						goHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(goHome);
					}
				}
				bMainPageFront = true;
				break;
			case R.id.idshareweb:
				VideoEntity pls1 = playListItems.get();
				if( pls1 == null )		// 정지 확인
					return;
				// The player shrinks before the share sheet opens. The shared link carries the
				// current video id.
				SmallPlayTop();
				CustomPlayerUtil.Share(context,
						context.getString(R.string.share_subtitle_message),context.getString(R.string.share_message),
						String.format( "https://player.example/webplayer.php?ytid=%s", pls1.getVideoId() ));
				break;
			case R.id.idplayerclose:
				// In landscape, close only returns to portrait and the activity. In portrait it
				// stops the player.
				if( isLandscafe )		// 열려 있을때 클리스 처리를 한다.
				{
					this.params = getWindowManagerLayoutParams( PORTRAIT_FULL_SCREEN );
					this.params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					wm.updateViewLayout(activityView, this.params);

					Intent intent1 = new Intent(this, getCurrentActiviteClass() );
					intent1.putExtra("is_app_send_portrait", true );
					intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
					startActivity(intent1);
				}
				else
					Stop();
				break;
		}
	}

	
	/**
	 * Clients that bind get this instance directly, so they must call it on the main thread like
	 * the rest of the service.
	 */
	public class LocalBinder extends Binder {
		public PlayerService getService()
		{
			return PlayerService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate()
	{
		// The static context is available as soon as the service exists, before any start command
		// runs.
		context = this;
	}

	/**
	 * Creates the "player" channel on O and up. The group is (re)created each time; the channel
	 * only when it does not exist yet, and later calls reuse it as is.
	 */
	private static void createPlayerChannel(Context context, NotificationManager notiManager)
	{
		notiManager.createNotificationChannelGroup(new NotificationChannelGroup("Player", "Player"));
		NotificationChannel channel = new NotificationChannel("player", context.getString( R.string.notification_play_channel_message_title ), NotificationManager.IMPORTANCE_DEFAULT );
		channel.enableVibration(false);
		channel.setSound(null, null );
		channel.setDescription(context.getString( R.string.notification_play__channel_message_description ));
		channel.setGroup("Player");
		if (notiManager.getNotificationChannel(channel.getId()) == null) {
			notiManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Gives a "player" start a minimal ongoing notification right away, because a service started
	 * with startForegroundService must call startForeground soon. showPlayNotification later
	 * replaces it under the same id.
	 */
	private void startForegroundPlaceholder()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			createPlayerChannel(this, (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "player");
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentTitle(getString(R.string.radio_service_connecting));
		builder.setOngoing(true);
		startForeground(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Notification button commands run first and return. A "player" start builds everything when
	 * stopped, or posts message 99 with the new list when running. "resume" restores full portrait
	 * when more than 4 seconds have passed since back left landscape. Exceptions, such as a
	 * missing "type", are printed and the default result is returned.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if( intent != null && "player".equals(intent.getStringExtra("type")) )
			startForegroundPlaceholder();
		try
		{
			if( intent != null )
			{
				Bundle recinfo = intent.getExtras();
				if( recinfo != null )
				{
					int nType = recinfo.getInt("RADIO_SERVICE_COMMAND", -1);
					boolean is_Service = false;

					switch (nType)
					{
						case -1:
							break;
						case NOTIFICATION_PLAY:
							PauseToPlay();
							is_Service = true;
							break;
						case NOTIFICATION_PAUSE_PLAY:
							PlayToPause();
							is_Service = true;
							break;
						case NOTIFICATION_PAUSE_STOP:
							Stop();
							is_Service = true;
							break;
					}
					if( is_Service == true )
					{
						return super.onStartCommand(intent, flags, startId);
					}
				}
			
				String type = intent.getStringExtra("type");
				if( type.equals("player") )
				{
					Util.Log.INSTANCE.d("PlayerService::onStartCommand access ai", "DODOPA");

					ArrayList<VideoEntity> redata = ai.getPlayItems();
					if( redata != null  )
					{
						// A fresh session copies the list from the AlwaysInterface, resets the
						// index, repeat mode and both status objects, then builds the overlay.
						if( isStopMode == true )
						{
							bMainPageFront = true;

							playListItems.m_itemList = new ArrayList<>();
							playListItems.m_itemList = redata;

							songType = intent.getIntExtra("songType", 0);
							mPlayIndex = intent.getIntExtra("index", 0);
							deviceID = intent.getIntExtra("deviceID", 0);
							playListItems.initPlayList();
							playListItems.setIndex( mPlayIndex );

							playListItems.initRepit();

							playerStatus.initStatusFull();
							webEventsStatus.clear();

							CreateOver();
						}
						else
						{
							bMainPageFront = true;

							ChangeEventsMessageObject cm = new ChangeEventsMessageObject();

							cm.playListItems = new ArrayList<>();
							cm.playListItems = redata;
							cm.songType = intent.getIntExtra("songType", 0);
							cm.mUrl = CustomPlayerUtil.getAddPath(intent.getStringExtra("url"), PlayerService.this);
							cm.mPlayIndex = intent.getIntExtra("index", 0);
							cm.deviceID = intent.getIntExtra("deviceID", 0);
							Message nessage = new Message();
							nessage.what = 99;
							nessage.obj = cm;
							playChangeEventsHandlers.sendMessage(nessage);
						}
					}
				}
				else if( type.equals("fullscr") )
				{
				}
				else if( type.equals("resume") )
				{
					// For example, a resume 6500 ms after back left landscape gives 6, which is
					// more than 4, so homePlay runs. At 4800 ms it gives 4, so it does not. If
					// back never left landscape, landtosmalltime is 0 and the difference is large.
					long timerfulltick = System.currentTimeMillis();
					if( timerfulltick > 0 )
					{
						timerfulltick = timerfulltick - landtosmalltime;
						if( timerfulltick > 0 )
							timerfulltick = timerfulltick / 1000;
					}

					bMainPageFront = true;
					if( timerfulltick > 4 )
					{
						if (isStopMode == false)
						{
							if (isLandscafe == false)
							{
								homePlay();
							}
						}
					}
				}
				else if( type.equals("battrysleep") )
				{
				}
				else if( type.equals("playtopause") )
				{
					if( isStopMode == false )
						PlayToPause();
				}
				else if( type.equals("pausetoplay") )
				{
					if( isStopMode == false )
						PauseToPlay();
				}
				else if( type.equals("podwerplaytopause") )
				{
					if( isStopMode == false )
						PlayToPowerPause();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId );
	}

	@Override
	public void onDestroy()
	{
		// The static context is cleared before teardown, so notification helpers called afterwards
		// return early.
		context = null;
		Stop();
		super.onDestroy();
	}
	
	
	public void PlayToPause()
	{
		if( playerStatus.isPlay() )
		{
			Message message = new Message();
			message.obj = new PlayEventMssage( true, null, YouTubeControlEvent.PAUSE );
			message.what = 1;
			playChangeEventsHandlers.sendMessage(message);
		}
	}

	/**
	 * Pauses, then queues a seek 10 seconds back from the full bar's progress. For example,
	 * progress 95 seeks to 85, and progress 7 seeks to 0.
	 */
	public void PlayToPowerPause()
	{
		if( playerStatus.isPlay() )
		{
			Message message = new Message();
			message.obj = new PlayEventMssage(true, null, YouTubeControlEvent.PAUSE);
			message.what = 1;
			playChangeEventsHandlers.sendMessage(message);

			idfullseekbar.post(new Runnable()
			{
				@Override
				public void run()
				{
					int nPos = idfullseekbar.getProgress();
					if (nPos > 10)
						nPos = nPos - 10;
					else
						nPos = 0;

					Message m1 = new Message();
					m1.obj = new PlayEventMssage(nPos);
					m1.what = 1;
					playChangeEventsHandlers.sendMessage(m1);
				}
			});
		}
	}

	/**
	 * Fires when the sleep timer ends and stops the player, if a WebView still exists.
	 */
	Runnable runnableSleep = new Runnable()
	{
		public void run()
		{
			if( playChildWeb != null )
			{
				Stop();
			}
		}
	};
	
	public void closePlay()
	{
		Stop();
	}

	public void startTimerSleep( int delaytime )
	{
		handlerSleep.postDelayed( runnableSleep,  delaytime );
	}
	public void cancelTimerSleep()
	{
		nSleepTimer = 0;
		handlerSleep.removeCallbacks(runnableSleep);
	}

	/**
	 * Re-posts itself every 500 ms while a deadline is pending. Once the deadline passes, it hides
	 * the landscape controls and title and clears the timer. The value -1 keeps polling without
	 * hiding, and 0 ends the loop.
	 */
	Runnable runnableHide = new Runnable()
	{
		public void run()
		{
			if( wm != null )
			{
				if( getHIdeTime() > 0 )
				{
					if( getHIdeTime() > System.currentTimeMillis() )
						startTimerHide();
					else
					{
						land_controllayut.setVisibility( View.GONE );
						land_titlelayut.setVisibility( View.GONE );

						cancelTimerHide();
					}
				}
				else if(getHIdeTime() == -1 )
				{
					startTimerHide();
				}
			}
		}
	};

	public void startTimerHide( )
	{
		handlerHide.postDelayed( runnableHide,  500 );
	}

	public void cancelTimerHide()
	{
		nHideTimer = 0;
		handlerHide.removeCallbacks(runnableHide);
	}

	/**
	 * Takes seconds. For example, 2 sets the deadline to now + 2000 ms. It shows the landscape
	 * controls if hidden and starts polling, and -1 keeps them shown. Zero and other negatives
	 * change nothing.
	 */
	public void setHIdeTime( int delaytime )
	{
		hideLock.lock();
		try
		{
			if( delaytime > 0 )
			{
				nHideTimer = System.currentTimeMillis() + ( delaytime * 1000 );
				if ( land_controllayut.getVisibility() == View.GONE )
				{
					land_controllayut.setVisibility( View.VISIBLE );
					land_titlelayut.setVisibility( View.VISIBLE );
				}
				startTimerHide( );
			}
			else if(delaytime == -1 )
			{
				nHideTimer = -1;
				if ( land_controllayut.getVisibility() == View.GONE )
				{
					land_controllayut.setVisibility( View.VISIBLE );
					land_titlelayut.setVisibility( View.VISIBLE );
				}
				startTimerHide( );
			}
		}
		finally
		{
			hideLock.unlock();
		}
	}

	/**
	 * Reads under hideLock so the poll never sees a partly written long.
	 */
	public long getHIdeTime()
	{
		long nrvValue = 0;
		hideLock.lock();
		try
		{
			nrvValue = nHideTimer;
		}
		finally
		{
			hideLock.unlock();
		}

		return nrvValue;
	}

	/**
	 * Supplied through setInterface. It provides the context whose class is reopened, the playlist
	 * for a "player" start and the locale string.
	 */
	public interface AlwaysInterface
	{
		Context getCurrentContext();
		ArrayList<VideoEntity> getPlayItems();
		String getLocale();
	}
	
	/**
	 * Adds the sidebar to the slide layout. The empty click listener makes viewLayout consume taps
	 * so they do not reach the player underneath.
	 */
	private void addSideView()
	{
		sidebar = new activitySleeptimer(PlayerService.this);
		sideLayout.addView(sidebar);
		viewLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		sidebar.setEventListener(new activitySleeptimer.SleepEventListener()
		{
			
			@Override
			public void btnCancel()
			{
				closeMenu();
			}
			
			@Override
			public void btnSetSleep(final int nSleep)
			{
				// Zero minutes cancels the sleep timer. Otherwise it converts to milliseconds, for
				// example 30 gives 1,800,000, and re-arms only when the value changes.
				if( nSleep == 0 )
				{
					cancelTimerSleep();
					return;
				}

				int nTimer = nSleep * 60 * 1000;
				if(nSleepTimer == 0 || nSleepTimer != nTimer)
				{
					nSleepTimer = nTimer;
					handlerSleep.removeCallbacks(runnableSleep);
					startTimerSleep(nTimer);
				}
			}
		});
	}


	/**
	 * The player frames are disabled while the slide menu is open and re-enabled here when it
	 * closes.
	 */
	public void closeMenu()
	{
		viewLayout.setVisibility( View.GONE );
		viewLayout.setEnabled( false );

		playboxFrame.setEnabled( true );
		fullPlayboxFrame.setEnabled( true );
	}


	public void showMenu()
	{
		viewLayout.setVisibility( View.VISIBLE );
		viewLayout.setEnabled( true );
		playboxFrame.setEnabled( false );
		fullPlayboxFrame.setEnabled( false );
	}

	public void closeMenuBookmark()
	{
		playboxFrame.setEnabled( true );
		fullPlayboxFrame.setEnabled( true );
	}
	
	/**
	 * Returns null once the main application is marked closed.
	 */
	public Context getFindCurrentActivite()
	{
		if( isMainApplicationClose == false )
			return ai.getCurrentContext();
		
		return null;
	}
	
	/**
	 * Returns the class of the AlwaysInterface's current context, or MainActivity once the app is
	 * marked closed. Callers catch exceptions from this call and fall back to MainActivity.
	 */
	public Class getCurrentActiviteClass()
	{
		if( isMainApplicationClose == false )
			return ai.getCurrentContext().getClass();
		
		return MainActivity.class;
	}
	
	public void ViweSmall()
	{
		SmallPlayTop();
	}

	/**
	 * Its methods are called from the page's script on the WebView's background thread. They only
	 * send handler messages, post through changeSeekBar, or show toasts, and never touch views
	 * directly.
	 */
	public class OverJavaScriptInterface
	{
        Context context = null;
        public OverJavaScriptInterface(Context context)
        {
            this.context = context;
        }
        
        String videoUrl = "";
        String videoId = "";
        
		@JavascriptInterface
        public void showToast(String strText)
        {
			Toast.makeText(this.context, strText, Toast.LENGTH_SHORT ).show();
        }
		
		@JavascriptInterface
        public void showToastL(String strText)
        {
			Toast.makeText(this.context, strText, Toast.LENGTH_LONG ).show();
        }
		
		/**
		 * Sends S_Ready, then clears the web event status.
		 */
		@JavascriptInterface
		public void onPlayerReady()
		{
			Log.d("Events", "Ready");

			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_Ready, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
			
			webEventsStatus.clear();
		}
		
		@JavascriptInterface
		public void onPlayerError(String strText)
		{
			Log.d("Events", strText );
			
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_NotRead, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
		}
		
		@JavascriptInterface
		public void onPlayerQualityChange()
		{
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_QualityChange, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
		}

		/**
		 * Maps the page's state strings to statuses: "-1" not started, "0" ended, "1" playing and
		 * "2" paused. Any other string is only logged.
		 */
		@JavascriptInterface
		public void onPlayerStateChanged(String strText)
		{
			Log.d("Events", strText );
			
			if( strText.equals( "-1" ) )
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_NotStart, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
			else if( strText.equals( "0" ) )
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_End, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
			else if( strText.equals( "1" ) )
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_Play, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
			else if( strText.equals( "2" ) )
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( false, YouTubeWebPlayerEventsStatus.STATUS.S_Pause, null );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
		}

		@JavascriptInterface
		public boolean isPreKitKat()
		{
			if (Build.VERSION.SDK_INT < 19)
				return true;
			return false;
		}
		
		/**
		 * When the reported URL changes, any query value that the playlist recognises as a video
		 * id becomes videoId. The maximum is sent while the known maximum is 0. A position goes
		 * through only when no drag is in progress and it is ahead of the known one; for example,
		 * 29 after 30 is ignored.
		 */
		@JavascriptInterface
		public void onCurrentTimeChanged( int val, int max, String url )
		{
			if( videoUrl.equals( url ) == false )
			{
				videoUrl = url;
				Uri mUri = Uri.parse( url );

                Set<String> keyNameSet = mUri.getQueryParameterNames();
                ArrayList<String> keyNames = new ArrayList<String>(keyNameSet);

				for (String keyName : keyNames)
				{
	                String value = mUri.getQueryParameter(keyName);
					if( playListItems.getViodeId(value) == true )
						videoId = value;
				}
			}
			
			
			if( playerStatus.getMaxPos() == 0 )
			{
				changeSeekBar( -1, max, videoId );
			}

			if( bSeekBarTouch == false )
			{
				if( playerStatus.getPos() < val )
				{
					changeSeekBar( val, -1, videoId );
				}
			}
		}

		/**
		 * Returns "1.0.0" when the package lookup fails.
		 */
		@JavascriptInterface
		public String AppVersion()
		{
			String versionName = "1.0.0";
			try
			{
				PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
				versionName = packageInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e) {}
			return  versionName;
		}
	}

	/**
	 * Runs a script in the page through a "javascript:" URL. For example, "seekTo(85)" becomes
	 * loadUrl("javascript:seekTo(85)"). Exceptions, such as a call after the WebView is destroyed,
	 * are swallowed.
	 */
	void EvaluateJavascriptEx( String strSript )
	{
		try
		{
			playChildWeb.loadUrl(String.format("javascript:%s", strSript));
		}
		catch (Exception ex)
		{
		}
	}
    
	/**
	 * A delay of 0 posts the load to the next main-loop turn, and any other value waits that many
	 * milliseconds. activityView must exist when this is called.
	 */
	public void LoadVideo( final VideoEntity playItem,  int delaytime )
	{
		if( delaytime == 0 )
			activityView.post( new OnPlayRunnable( playItem ));
		else
			activityView.postDelayed(new OnPlayRunnable( playItem ), delaytime );
	}
	
	/**
	 * Shows the play icon on the three play buttons, meaning playback is paused or ended. Each
	 * change is posted to its button's UI thread, and setBackground is used on SDK 16 and up.
	 */
	void playBackgroudChangePlay()
	{
		if( Build.VERSION.SDK_INT >= 16 )
		{
			idplayerplay.post(new Runnable()
			{
				@Override
				public void run() {
					idplayerplay.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_play ) );
				}
			});
			idfullplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					idfullplayerplay.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_play ) );
				}
			});
			landidplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					landidplayerplay.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_play ) );
				}
			});
		}
		else
		{
			idplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					idplayerplay.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_play ) );
				}
			});
			idfullplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					idfullplayerplay.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_play ) );
				}
			});
			landidplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					landidplayerplay.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_play ) );
				}
			});
		}
	}

	/**
	 * Shows the pause icon on the three play buttons once playback has started. It is posted the
	 * same way as playBackgroudChangePlay.
	 */
	void playBackgroudChangePause()
	{
		if( Build.VERSION.SDK_INT >= 16 )
		{
			idplayerplay.post(new Runnable()
			{
				@Override
				public void run() {
					idplayerplay.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_pause ) );
				}
			});
			idfullplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					idfullplayerplay.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_pause ) );
				}
			});
			landidplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					landidplayerplay.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_pause ) );
				}
			});
		}
		else
		{
			idplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					idplayerplay.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_pause ) );
				}
			});
			idfullplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					idfullplayerplay.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_pause ) );
				}
			});
			landidplayerplay.post(new Runnable()
			{
				@Override
				public void run()
				{
					landidplayerplay.setBackgroundDrawable( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_player_pause ) );
				}
			});
		}
	}
	/**
	 * Checks the draw-over-apps permission first. Once it is granted, starts the service with type
	 * "player" and the index, device id and song type extras. A denial starts nothing.
	 */
	public static void play( final Context context, final int index, final int deviceID, final int songType)
	{
		TedPermission.with(context)
			.setPermissionListener(new PermissionListener()
			{
				@Override
				public void onPermissionGranted()
				{
					final Intent serviceIntent = new Intent(context, PlayerService.class);
					serviceIntent.putExtra("type", "player");
					serviceIntent.putExtra("index", index);
					serviceIntent.putExtra("deviceID", deviceID);
					serviceIntent.putExtra("songType", songType);
					// From O on the service is started in the foreground. startForeground is called
					// at the start of onStartCommand for a "player" start.
					if(Build.VERSION_CODES.O <= Build.VERSION.SDK_INT)
					{
						context.startForegroundService(serviceIntent);
						Util.Log.INSTANCE.d("PlayerService::play() context.startForegroundService(intent);", "DODOPA");
					} else {
						context.startService(serviceIntent);
					}
				}
				@Override
				public void onPermissionDenied(List<String> deniedPermissions) {
				}
			})
			.setRationaleMessage(R.string.iddrawontoppermessage)
			.setDeniedMessage(R.string.iddrawontoppermessage)
			.setGotoSettingButtonText(R.string.sidebar_text_set_title)
			.setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
			.check();
	}

	/**
	 * Adds the video to the default album on an io thread and handles the result on the main
	 * thread. The bookmark icon turns on only when the result succeeds; otherwise, or on an error,
	 * an error toast shows.
	 */
	private void addFavoriteVideo(final VideoEntity entity) {
		VideoRepository.INSTANCE.addVideoToFavoriteDefaultAlbum(
				Util.INSTANCE.getUUID(context),
				entity.getVideoId(),
				entity.getTitle(),
				entity.getChannelTitle(),
				entity.getThumbnailUrl()
		)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<VideoResponseEntity<Object>>() {
					@Override
					public void accept(VideoResponseEntity<Object> entity) throws Exception {
						if( entity.isResult() )
						{
							idbookmarkweb.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_list_bookmark_on ));
							Toast.makeText( PlayerService.context, context.getString( R.string.bookmark_add_suceess ), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(PlayerService.context, context.getString( R.string.bookmark_add_error ), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Toast.makeText( PlayerService.context, context.getString( R.string.bookmark_add_error ), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Mirrors addFavoriteVideo for removal. The icon turns off only on success.
	 */
	private void removeFavoriteVideo(final VideoEntity entity) {
		VideoRepository.INSTANCE.removeVideoToFavoriteDefaultAlbum(
				Util.INSTANCE.getUUID(context),
				entity.getVideoId()
		)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<VideoResponseEntity<Object>>() {
					@Override
					public void accept(VideoResponseEntity<Object> entity) throws Exception {
						if( entity.isResult() )
						{
							idbookmarkweb.setBackground( ContextCompat.getDrawable( PlayerService.this, R.drawable.icon_list_bookmark ));
							Toast.makeText( PlayerService.context, context.getString( R.string.bookmark_delete ), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(PlayerService.context, context.getString( R.string.bookmark_delete_error ), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Toast.makeText( PlayerService.context, context.getString( R.string.bookmark_delete_error ), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Acts only while the user drags. Each progress change updates the full and mini labels and
	 * sends a SEEK to the new second.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int nPos, boolean fromUser)
	{
		if( bSeekBarTouch == true )
		{
			playerStatus.setPos( nPos );
			String strVal = CustomPlayerUtil.secondsToString(nPos * 1000);
			ifullseekbartimecur.setText( strVal );
			idminiboxseekbartimecur.setText( strVal );
			{
				Message message = new Message();
				message.obj = new PlayEventMssage( seekBar.getProgress() );
				message.what = 1;
				playChangeEventsHandlers.sendMessage(message);
			}
		}
	}
	/**
	 * In landscape the controls stay visible for the whole drag.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		bSeekBarTouch = true;
		if( nCurrentScreenMode	== LANDSCAPE_FULL_SCREEN )
		{
			setHIdeTime( -1 );
		}
	}
	/**
	 * In landscape the controls hide 2 seconds after the drag ends.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		bSeekBarTouch = false;
		if( nCurrentScreenMode	== LANDSCAPE_FULL_SCREEN )
		{
			setHIdeTime( 2 );
		}
	}
	
	/**
	 * The payload of message 1. bisControl routes it to the command branch (ctr) or the status
	 * branch (status). The int constructor builds a SEEK, and the three-argument form with a video
	 * id builds HDMODE or NAMARMODE.
	 */
	public class PlayEventMssage
	{
		boolean bisControl = false;
		YouTubeWebPlayerEventsStatus.STATUS status = null;
		YouTubeControlEvent ctr = null;
		public int nSeekBar = 0;
		public boolean isAutoNextButton = false;
		public String videoid;

		public PlayEventMssage( int seekPos )
		{
			nSeekBar = seekPos;
			bisControl = true;
			ctr = YouTubeControlEvent.SEEK;
		}
		public PlayEventMssage( boolean bCtr,  YouTubeWebPlayerEventsStatus.STATUS mStatus, YouTubeControlEvent mControl )
		{
			status = mStatus;
			ctr = mControl;
			bisControl = bCtr;
		}
		public PlayEventMssage( boolean bIsHD, String videoid , int seekPos )
		{
			if( bIsHD == true )
				ctr = YouTubeControlEvent.HDMODE;
			else
				ctr = YouTubeControlEvent.NAMARMODE;

			this.videoid = videoid;
			nSeekBar = seekPos;
			bisControl = true;
		}
		
		public boolean isCtr()
		{
			return bisControl;
		}
		public YouTubeWebPlayerEventsStatus.STATUS getStatus()
		{
			return status;
		}
		
		public YouTubeControlEvent getKey()
		{
			return ctr;
		}
	}
	
	/**
	 * The commands the handler's control branch understands. SEEK, HDMODE and NAMARMODE also carry
	 * the seek position from PlayEventMssage.
	 */
	public enum YouTubeControlEvent
	{
		 PLAY, PAUSE, SEEK, HDMODE,  NAMARMODE, NEXT, PREVIEW, REPLAY 
	}
}
