/*
 * Groups app-wide helpers: a persisted per-install UUID, a text share sheet, a Google API key read
 * from manifest metadata, string access to the default SharedPreferences, and a timestamp
 * formatter. Pref underlies getUUID and the language storage in LocaleManager. initGoogleApiKey
 * must run before getGoogleApiKey returns a non-empty key.
 */
package com.beldazo.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.preference.PreferenceManager

import com.quasatia.gif.maker.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

object Util {

    private val isFixedUUID = false

    private var TAG = "DODOPA_LOG"

    private var _googleApiKey = ""

    fun getUUID(context: Context): String {
        // With isFixedUUID false, the stored value is read, and null means no UUID has been saved
        // yet.
        var uuid = if (isFixedUUID) "testuuidtestuuidtestuudi" else Pref.getKeyValue(
            context,
            Pref.KEY_UUID
        )
        // The first call generates a random UUID and persists it, so later calls return the same
        // string until preferences are cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            Pref.setKeyValue(context, Pref.KEY_UUID, uuid)
        }
        return uuid
    }

    fun share(context: Context, title: String, desc: String, imgUrl: String) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            sendIntent.putExtra(Intent.EXTRA_TEXT, desc + "\r\n" + imgUrl)
            context.startActivity(
                Intent.createChooser(
                    sendIntent,
                    context.getString(R.string.js_appshare)
                )
            )
        } catch (e: Exception) {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            sendIntent.putExtra(Intent.EXTRA_TEXT, desc + "\r\n" + imgUrl)
            val chooser = Intent.createChooser(
                sendIntent,
                context.getString(R.string.js_appshare)
            )
            // NEW_TASK lets startActivity launch from a non-Activity context, such as an
            // application context, where the plain call in the try block throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }

    object Api {

        fun getGoogleApiKey(): String {
            return if (!isInitedGoogleApiKey()) {
                Util.Log.e("initGoogleApiKey()를 먼저 호출하세요")
                ""
            } else _googleApiKey
        }

        fun initGoogleApiKey(applicationInfo: ApplicationInfo) {
            // metaData is the bundle of manifest meta-data, and a missing GOOGLE_API_KEY leaves
            // the stored key unchanged.
            when (val googleApiKey = applicationInfo.metaData.getString("GOOGLE_API_KEY")) {
                null -> {
                    Util.Log.e("메타데이터를 찾을 키 값이 잘못 되었습니다.")
                }
                else -> {
                    _googleApiKey = googleApiKey
                }
            }
        }

        private fun isInitedGoogleApiKey(): Boolean {
            // An empty string counts as not initialised, so a blank manifest value still makes
            // getGoogleApiKey return an empty string.
            return !_googleApiKey.isNullOrEmpty()
        }

    }

    object Pref {
        const val KEY_UUID = "KEY_UUID"
        const val KEY_LANGUAGE_CODE = "KEY_LANGUAGE_CODE"

        fun setKeyValue(context: Context, key: String, value: String) {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putString(key, value)
            // commit writes synchronously and blocks until the value is stored.
            editor.commit()
        }

        fun getKeyValue(context: Context, key: String): String? {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            return pref.getString(key, null)
        }
    }


    object Date {

        /**
         * Fields run from year to second with zero padding and underscores, so the resulting
         * strings sort chronologically as text.
         */
        private val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())

        fun getCurrentDate(): String {
            val cal = Calendar.getInstance()
            return sdf.format(cal.time)
        }

    }

    object Log {

        fun v(msg: String?, tag: String = TAG) {
        }

        fun i(msg: String?, tag: String = TAG) {
        }

        fun d(msg: String?, tag: String = TAG) {
        }

        fun e(msg: String?, tag: String = TAG) {
        }

        fun w(msg: String?, tag: String = TAG) {
        }

    }

}
