/*
 * Shows a dimmed sleep screen if the app may write system settings, and otherwise a prompt that
 * sends the user to the system page for granting that right. Entering sleep mode, from onCreate or
 * from onResume after the grant, saves the system brightness, the brightness mode and the window
 * brightness. It then forces manual mode at a very low level and starts PlayerService with the
 * sleep type. onPause calls CloseSleepMode, which restores the saved values when bSleepmode is
 * set. isPerButton and bSleepmode carry the state shared by these lifecycle calls.
 */
package com.beldazo.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.beldazo.view.activities.MainActivity;
import com.quasatia.gif.maker.R;

public class BatteryPermissionActivity extends Activity {

	 
    /**
     * Set to this activity in onCreate; startSleepService starts the service through it.
     */
    private Activity context;

    /**
     * Level written to Settings.System.SCREEN_BRIGHTNESS, which runs from 0 to 255, so 5 is near
     * the bottom.
     */
    static final int INT_SCREENBRIGHTNESS = 5;
	/**
	 * Window brightness as a fraction where 1.0 is full, so 0.05 is 5 percent.
	 */
	static final float SCREENBRIGHTNESS = 0.05f;
    /**
     * True once brightness has been lowered; CloseSleepMode restores values only while it is set,
     * and onNewIntent clears it.
     */
    boolean bSleepmode = false;
    /**
     * System brightness saved on entering sleep mode; if the read throws, the earlier value (0 at
     * first) is kept and later written back.
     */
    int now_bright_status = 0;
    /**
     * Saved brightness mode; it stays 0 if the read throws, and 0 is
     * SCREEN_BRIGHTNESS_MODE_MANUAL.
     */
    int autobright_status = 0;
    /**
     * Window brightness to put back; the default -1 means the window follows the system level.
     */
    float now_bright_status_param = (float)0;
    /**
     * Set when the permission button opens system settings, so the onPause that follows skips
     * CloseSleepMode; onResume clears it again.
     */
    boolean isPerButton = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_notpermisson);

        context = this;
        // Without the write-settings right, shows the menu and permission button; with it, goes
        // straight into sleep mode.
        if (!checkWriteSettingPermission()) {
            findViewById(R.id.menuLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.menuMainLayout).setVisibility(View.VISIBLE);
            bSleepmode = false;

            View v = findViewById(R.id.btnMainMenu);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            v = findViewById(R.id.batteryperbutton);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   isPerButton = true;

                    // Below API 23 checkWriteSettingPermission returns true, so this prompt branch
                    // is only reached on API 23 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The package URI opens the settings page for this app itself.
                        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                .setData(Uri.parse("package:" + getPackageName()))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                }
            });

            MainActivity.Companion.globalFunSmallSleepPlayTop();

        } else {
            bSleepmode = true;


            View view = findViewById(R.id.menuLayout);
            view.setVisibility(View.GONE);
            view = findViewById(R.id.menuMainLayout);
            view.setVisibility(View.GONE);

            view = findViewById(R.id.batterymode);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            try{
                now_bright_status = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }catch(Exception ex){
            }

            try{
                autobright_status = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            }catch (Exception ex){

            }

            // Switches to manual mode so the fixed level below is applied as set; the saved mode
            // lets CloseSleepMode turn automatic back on.
            if (autobright_status != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            // The window attribute dims this activity at once, while the system setting lowers the
            // device-wide level.
            WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
            now_bright_status_param = layoutpars.screenBrightness;
            layoutpars.screenBrightness = SCREENBRIGHTNESS;
            getWindow().setAttributes(layoutpars);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, INT_SCREENBRIGHTNESS);

            startSleepService();
        }
    }

    /** Tells the player that sleep mode has begun. */
    private void startSleepService() {
        // From API 26 a background start needs startForegroundService, and that service must then
        // call startForeground promptly.
        Intent serviceIntent = new Intent(context, PlayerService.class);
        serviceIntent.putExtra("type", "battrysleep");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Notifies MainActivity on every call, then restores brightness only if sleep mode was
     * entered.
     */
    void CloseSleepMode() {
        MainActivity.Companion.globalFunSleepToCurrentModeChange();

        if (bSleepmode) {
            // Any saved mode other than manual is written back as automatic.
            if (autobright_status != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

            WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
            layoutpars.screenBrightness = now_bright_status_param;
            getWindow().setAttributes(layoutpars);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, now_bright_status);
        }
    }

    /**
     * Clearing the flag makes the next onPause notify MainActivity without restoring brightness.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        bSleepmode = false;
    }

    /**
     * Below API 23 the right comes with install, so true; from API 23 the answer is
     * Settings.System.canWrite.
     */
    public boolean checkWriteSettingPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (Settings.System.canWrite(getApplicationContext()))
                return true;
            else
                return false;           //Permission Not granted
        }else{
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pause caused by opening the permission page must keep the current state, so it is
        // skipped.
        if (!isPerButton)
            CloseSleepMode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPerButton = false;

        // Enters sleep mode only when the right was just granted and the prompt is still visible,
        // so resuming an already dimmed screen does not save the dimmed values as the originals.
        if (checkWriteSettingPermission() && findViewById(R.id.menuLayout).getVisibility() == View.VISIBLE) {
            bSleepmode = true;
            View view = findViewById(R.id.menuLayout);
            view.setVisibility(View.GONE);

            view = findViewById(R.id.menuMainLayout);
            view.setVisibility(View.GONE);

            view = findViewById(R.id.batterymode);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            try{
                now_bright_status = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }catch(Exception ex){
            }

            try{
                autobright_status = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            }catch (Exception ex){

            }

            if (autobright_status != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
            now_bright_status_param = layoutpars.screenBrightness;
            layoutpars.screenBrightness = SCREENBRIGHTNESS;
            getWindow().setAttributes(layoutpars);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, INT_SCREENBRIGHTNESS);

            startSleepService();

            // Notifies MainActivity once the prompt gives way to sleep mode.
            MainActivity.Companion.globalFunSmallSleepPlayTop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishing leads to onPause, which runs CloseSleepMode.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
