package com.yj.forhope.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageUtil {
    // "en" gives English, anything else Chinese; returns a context whose resources use it.
    fun initAppLanguage(context: Context, language: String): Context {
        val locale = if (language == "en") Locale.ENGLISH else Locale.SIMPLIFIED_CHINESE
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
