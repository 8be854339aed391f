package com.quasatia.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one of the app's programs as Android does (mvn -q test -Pstart -Dapp=gif|video): the manifest's
 * MAIN/LAUNCHER activity for it, runtime permissions granted as a user tapping Allow would, the main looper run.
 * For each activity reached it prints the class and the visible texts and saves a screenshot under target/screens/.
 * This is the host's part only; the app's own classes do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		String app = System.getProperty("app", "gif");
		StandIns.start(app);
		String classPrefix = "video".equals(app) ? "com.beldazo." : "com.quasatia.gif.maker.";
		hostServices(classPrefix);
		Intent launch = launcherIntent(classPrefix);
		File screens = new File("target/screens");
		screens.mkdirs();
		for (int step = 0; launch != null && step < 8; step++) {
			if (launch.getComponent() == null) {
				System.out.println("== left the app: " + launch);
				break;
			}
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			idle();
			grantAsked(activity);
			report(activity, new File(screens, app + "-" + step + "-" + activity.getClass().getSimpleName() + ".png"));
			launch = shadowOf(activity).getNextStartedActivity();
			// The permission dialog is the host's, answered above.
			while (launch != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(launch.getAction())) {
				launch = shadowOf(activity).getNextStartedActivity();
			}
			if ("video".equals(app) && step == 0) {
				playFirstNewSong(activity, new File(screens, "video-player.png"));
			}
		}
	}

	static Intent launcherIntent(String classPrefix) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> all = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		for (ResolveInfo info : all) {
			if (info.activityInfo.name.startsWith(classPrefix)) {
				return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		throw new IllegalStateException("no launcher activity for " + classPrefix);
	}

	/**
	 * Binds as Android does: each manifest service of the program is created and its onBind binder is what
	 * a bindService for it connects to (Robolectric alone connects a null binder).
	 */
	public static void hostServices(String classPrefix) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.content.pm.ServiceInfo[] services = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (android.content.pm.ServiceInfo info : services == null ? new android.content.pm.ServiceInfo[0] : services) {
			if (!info.name.startsWith(classPrefix)) {
				continue;
			}
			Intent intent = new Intent().setClassName(app, info.name);
			android.app.Service service = Robolectric.buildService(
					Class.forName(info.name).asSubclass(android.app.Service.class), intent).create().get();
			hosted.put(info.name, service);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new android.content.ComponentName(app, info.name), service.onBind(intent));
		}
	}

	/**
	 * The video home: the user allows the overlay and taps the first new song; Android hands the started
	 * service its intent; the player page, which runs no script here, reports ready and playing through the
	 * "Android" bridge. Prints the javascript: call the service sends and saves the overlay's screenshot.
	 */
	static void playFirstNewSong(Activity home, File png) throws Exception {
		org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
		androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.rv_new_songs);
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
			Thread.sleep(50);
			idle();
		}
		// What was queued before the tap (the home's bindService) is no start command.
		while (shadowOf(home.getApplication()).getNextStartedService() != null) {
		}
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		idle();
		Intent intent;
		while ((intent = shadowOf(home.getApplication()).getNextStartedService()) != null) {
			android.app.Service service = hosted.get(intent.getComponent() == null ? null : intent.getComponent().getClassName());
			if (service != null) {
				service.onStartCommand(intent, 0, 1);
				idle();
			}
		}
		android.view.WindowManager windowManager = (android.view.WindowManager) home.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		for (View overlay : ((org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
			View pageView = overlay.findViewById(R.id.playWebView);
			if (pageView == null) {
				continue;
			}
			android.webkit.WebView page = ((com.handmark.pulltorefresh.library.PullToRefreshWebView) pageView).getRefreshableView();
			Object bridge = shadowOf(page).getJavascriptInterface("Android");
			bridge.getClass().getMethod("onPlayerReady").invoke(bridge);
			idle();
			System.out.println("== player page asked: " + shadowOf(page).getLastLoadedUrl());
			bridge.getClass().getMethod("onPlayerStateChanged", String.class).invoke(bridge, "1");
			idle();
			List<String> texts = new ArrayList<>();
			collectTexts(overlay, texts);
			System.out.println("   player texts: " + texts);
			Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
			overlay.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + png.getPath());
		}
	}

	private static final java.util.Map<String, android.app.Service> hosted = new java.util.HashMap<>();

	/** Answers the activity's permission request as a user tapping Allow. */
	static void grantAsked(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		if (request == null) {
			return;
		}
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	static void report(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("== " + activity.getClass().getName());
		System.out.println("   texts: " + texts);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + png.getPath());
		}
	}

	static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
