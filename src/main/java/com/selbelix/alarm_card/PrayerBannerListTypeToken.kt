/*
 * Captures the generic type List<Map<String, Any>> for Gson.
 */
package com.selbelix.alarm_card

import com.google.gson.reflect.TypeToken

class PrayerBannerListTypeToken : TypeToken<List<Map<String, Any>>>()
