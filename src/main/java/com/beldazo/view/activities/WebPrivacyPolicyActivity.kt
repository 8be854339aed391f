/*
 * Opens a screen with a back button that finishes the activity and a WebView that loads the
 * privacy policy URL string. Before the activity attaches, LocaleManager.setLocale wraps its base
 * context, so strings and the page URL resource come from the app's chosen language.
 */
package com.beldazo.view.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.beldazo.util.LocaleManager
import com.quasatia.gif.maker.R

/**
 * Shows the privacy policy page (R.string.privacy_policy_url) in a WebView; links open in it too.
 */
class WebPrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_privacy_policy)

        findViewById<ImageView>(R.id.iv_back_btn_web_privacy_policy_activity).setOnClickListener {
            finish()
        }
        findViewById<WebView>(R.id.wv_web_privacy_policy_activity).apply {
            webViewClient = WebViewClient()
            loadUrl(getString(R.string.privacy_policy_url))
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    /**
     * Copies the base context's configuration, which carries the locale applied in
     * attachBaseContext, into the override but keeps the override's own uiMode. The override then
     * neither replaces that locale nor loses the night-mode setting it was given.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
