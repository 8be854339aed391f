/*
 * Shows the GIF maker home, where five buttons each start one screen through onClick. The
 * launching intent is read in onCreate and again in onNewIntent. A restart flag hands off to
 * MakeGifUtil.restartApp and skips the rest. Otherwise an update-version extra other than -1 opens
 * the update dialog. The base context is wrapped with the locale in Constants.g_strlocale before
 * the activity attaches.
 */
package com.quasatia.gif.maker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.LocaleHelper;
import com.sylemex.makegif.util.MakeGifUtil;

/**
 * GIF 메이커 홈: 카메라, 갤러리, 모아찍기, 앨범, 설정
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String IS_APP_RESTART = "is_app_restart";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.btnMainCamera).setOnClickListener(this);
		findViewById(R.id.btnMainGallery).setOnClickListener(this);
		findViewById(R.id.btnMainCollage).setOnClickListener(this);
		findViewById(R.id.btnMainAlbum).setOnClickListener(this);
		findViewById(R.id.btnMainSetting).setOnClickListener(this);

		handleIntent(getIntent());
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, so later reads see its extras rather
		// than those the activity started with.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra(IS_APP_RESTART, false)) {
			MakeGifUtil.restartApp(this);
			return;
		}
		// -1 is the default when the extra is missing, so only an intent that carries a version
		// shows the dialog. A version of -1 itself counts as missing.
		if (intent.getIntExtra(IntroActivity.UPDATE_VERSION, -1) != -1) {
			showUpdateDialog();
		}
	}

	/** 새 버전 안내: SettingActivity 의 업데이트 확인과 같은 대화상자 */
	private void showUpdateDialog() {
		final Context context = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With cancelable false, back or a tap outside does not close the dialog; only its two
		// buttons do.
		builder.setCancelable(false);
		builder.setMessage(getString(R.string.text_updater_dialog_message_new_version2));
		builder.setPositiveButton(getString(R.string.text_updater_dialog_title_update), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The market type is compared against three upper-case names, each with its own
				// opener and appCode. Any other value falls through to CommonUtil.openMarket with
				// this app's package name instead of appCode.
				String marketType = CommonUtil.getUpperTrimString(context.getString(R.string.app_update_market));
				String appCode = CommonUtil.getUpperTrimString(context.getString(R.string.app_update_market_data));
				if ("TSTORE".equals(marketType)) {
					CommonUtil.openTStoreMarket(context, appCode, 0);
				} else if ("OLLEH".equals(marketType)) {
					CommonUtil.openOlleMarket(context, appCode, 0);
				} else if ("UPLUS".equals(marketType)) {
					CommonUtil.openUPlusMarket(context, appCode, 0);
				} else {
					CommonUtil.openMarket(context, context.getPackageName(), 0);
				}
			}
		});
		// A null listener on the negative button just dismisses the dialog.
		builder.setNegativeButton(getString(R.string.dialog_text_cancel_button), null);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMainCamera:
			startActivity(new Intent(this, CameraActivity3.class));
			break;
		case R.id.btnMainGallery:
			startActivity(new Intent(this, GalleryActivity.class));
			break;
		case R.id.btnMainCollage:
			startActivity(new Intent(this, GalleryActivity2.class));
			break;
		case R.id.btnMainAlbum:
			startActivity(new Intent(this, GifAlbumActivity.class));
			break;
		case R.id.btnMainSetting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}
}
