/*
 * Builds a Context whose resources use a chosen language, and also makes that language the JVM
 * default locale. setNewLocale saves the code under KEY_LANGUAGE_CODE before applying it, while
 * setLocale applies the code from getLangCode.
 */
package com.beldazo.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import com.beldazo.service.sylemex_util.Constants

import java.util.Locale

object LocaleManager {

    private fun getBaseLangCode(): String {
        var position = Constants.countryCode.indexOf(Locale.getDefault().toString().split("_")[0])
        if (position == -1) {
            position = 1
        }
        return Constants.countryCode[position]
    }


    // Always uses the first configured language code
    fun getLangCode(context: Context):String {
        val langCode = Constants.countryCode[0]

        return langCode
    }

    fun setLocale(context: Context) : Context{
        return updateResources(context, getLangCode(context))
    }

    fun setNewLocale(context: Context, langCode: String) : Context{
        Util.Pref.setKeyValue(context, Util.Pref.KEY_LANGUAGE_CODE, langCode)
        return updateResources(context, langCode)
    }

    /**
     * The configuration is copied, so the resources of the given context stay unchanged.
     * createConfigurationContext returns a new context, and callers must use that context for the
     * locale to take effect.
     */
    private fun updateResources(context: Context, langCode: String) : Context {
        val locale = Locale(langCode)
        Locale.setDefault(locale)
        val res: Resources = context.getResources()
        val config = Configuration(res.getConfiguration())
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

}
