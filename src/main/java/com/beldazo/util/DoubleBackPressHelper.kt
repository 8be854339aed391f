/*
 * Exits the activity only on a second back press within waitTime milliseconds of the first; the
 * first press records the time and shows a toast.
 */
package com.beldazo.util

import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class DoubleBackPressHelper(private val activity: AppCompatActivity) {

    private var toast: Toast? = null
    private var cachedMsTime: Long = 0

    fun onPressBackKey(waitTime: Long, msgToast: String, callback: (() -> Unit)? = null) {
        // Example: waitTime 2000 and a first press at t=10000; a press at t=11500 finishes the
        // activity, while one at t=12500 starts a new window.
        if (cachedMsTime + waitTime < System.currentTimeMillis()) {
            cachedMsTime = System.currentTimeMillis()
            showToastMsg(msgToast)
            return
        }

        if (System.currentTimeMillis() <= cachedMsTime + waitTime) {
            callback?.invoke()
            activity.finish()
            toast?.cancel()
        }
    }

    private fun showToastMsg(msg: String) {
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
        toast?.show()
    }
}
