/*
 * One shared instance stores string settings in the private preferences file "config". put saves
 * with apply, which writes to disk in the background, and get returns default when the key is
 * absent.
 */
package com.yj.forhope.utils

import android.content.Context

// The app's settings, in one preferences file.
class SharedPreferenceUtil private constructor() {
    fun put(context: Context, key: String, value: String) =
        prefs(context).edit().putString(key, value).apply()

    fun get(context: Context, key: String, default: String): String =
        prefs(context).getString(key, default) ?: default

    private fun prefs(context: Context) = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    companion object {
        private val instance = SharedPreferenceUtil()
        fun getInstance() = instance
    }
}
