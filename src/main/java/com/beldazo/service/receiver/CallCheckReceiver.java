package com.beldazo.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.beldazo.service.PlayerService;

/**
 * Pauses the player for calls: an outgoing call, or a phone that rings or goes off-hook, sends
 * PlayerService "playtopause". The idle state after a call sends nothing.
 */
public class CallCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")
                || TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            Intent service = new Intent(context, PlayerService.class);
            service.putExtra("type", "playtopause");
            if(Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                context.startForegroundService(service);
            }else {
                context.startService(service);
            }
        }
    }
}
