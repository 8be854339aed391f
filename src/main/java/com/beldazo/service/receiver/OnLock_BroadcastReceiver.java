/*
 * Sends play/pause commands to PlayerService as the screen turns off and on. On screen-off it
 * cancels any pending check and sends "podwerplaytopause" at once. On screen-on it posts
 * runnableHide, which polls the keyguard every 500 ms and sends "pausetoplay" once input is no
 * longer restricted. The handler and context are static and shared by every receiver instance, and
 * onReceive must store the context before any timer is posted.
 */
package com.beldazo.service.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.beldazo.service.PlayerService;

public class OnLock_BroadcastReceiver extends BroadcastReceiver {
    /**
     * Created when the class loads, so it is bound to the looper of the thread that first loads
     * this class; every delayed check runs there.
     */
    static Handler handlerHide=new Handler();
    /**
     * Last context seen by onReceive; runnableHide reads it, so it is only valid after at least
     * one broadcast has arrived.
     */
    static Context context;

    void startTimerHide(){
        handlerHide.postDelayed(runnableHide, 500);
    }

    public void cancelTimerHide(){
        handlerHide.removeCallbacks(runnableHide);
    }

    /**
     * Each run checks the lock once: when unlocked it sends "pausetoplay" and stops, otherwise it
     * re-posts itself, giving a check every 500 ms until the screen unlocks or turns off.
     */
    Runnable runnableHide= new Runnable() {
        @Override
        public void run() {
            KeyguardManager km =
                    (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLocked = km.inKeyguardRestrictedInputMode();
            if (!isLocked) {
                Intent service = new Intent(context, PlayerService.class);
                service.putExtra("type", "pausetoplay");
                // From Android O a service started while the app may be in the background has to
                // go through startForegroundService; older releases use startService.
                if(Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    context.startForegroundService(service);
                }else {
                    context.startService(service);
                }
                cancelTimerHide();
            } else {
                startTimerHide();
            }
        }
    };

    @Override
    public void onReceive(Context context_, Intent intent) {
        if(intent==null)
            return;
        context=context_;
        // ACTION_SCREEN_ON starts polling for the keyguard to go down via runnableHide.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Cancelling before posting keeps repeated SCREEN_ON broadcasts on this instance from
            // running two polling chains at once.
            cancelTimerHide();
            startTimerHide();
        }else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // Stops a pending unlock check so a screen that goes off while still locked does not
            // later trigger the play command.
            cancelTimerHide();
            Intent service = new Intent(context, PlayerService.class);
            service.putExtra("type", "podwerplaytopause");
            if(Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                context.startForegroundService(service);
            }else {
                context.startService(service);
            }
        }
    }
}
