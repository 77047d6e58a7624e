package com.valvolia.akoneya.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app language kept in PreferenceManager under the key "en": "en", "zh" or "mm".
 * "mm" (Myanmar) is the Android locale "my".
 */
object LocaleHelper {

    private const val LANGUAGE_KEY = "en"

    /**
     * Returns the base context configured for the stored language, or for defaultLanguage while
     * none is stored yet. Used from attachBaseContext.
     */
    fun onAttach(context: Context, defaultLanguage: String): Context {
        val language = PreferenceManager(context).getStringData(LANGUAGE_KEY)
        return setLocale(context, if (language.isNullOrEmpty()) defaultLanguage else language)
    }

    /**
     * Applies the stored language to the resources of context and of the application.
     */
    fun loadLanguage(context: Context) {
        val language = PreferenceManager(context).getStringData(LANGUAGE_KEY)
        setLocale(context, if (language.isNullOrEmpty()) "en" else language)
    }

    /**
     * Stores language as the app language and applies it.
     */
    fun reloadLanguage(context: Context, language: String) {
        PreferenceManager(context).setStringData(LANGUAGE_KEY, language)
        setLocale(context, language)
    }

    @Suppress("DEPRECATION")
    private fun setLocale(context: Context, language: String): Context {
        val locale = Locale(if (language == "mm") "my" else language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        context.applicationContext?.resources?.let { it.updateConfiguration(config, it.displayMetrics) }
        return context.createConfigurationContext(config)
    }
}
