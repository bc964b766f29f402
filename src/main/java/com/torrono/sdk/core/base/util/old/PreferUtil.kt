package com.torrono.sdk.core.base.util.old

import android.content.Context
import android.content.SharedPreferences
import com.torrono.sdk.core.base.koin.CoreModule

/** The SDK's key-value settings, in the SharedPreferences file "flat_sdk". */
object PreferUtil {
    private val prefs: SharedPreferences
        get() = CoreModule.appContext.getSharedPreferences("flat_sdk", Context.MODE_PRIVATE)

    @JvmStatic fun getString(key: String, def: String?): String? = prefs.getString(key, def)
    @JvmStatic fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)
    @JvmStatic fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
    @JvmStatic fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    @JvmStatic fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    @JvmStatic fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    @JvmStatic fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    @JvmStatic fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()
    @JvmStatic fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
