/*
 * Gson type token for parsing the prayer list JSON.
 */
package app.homewidget.receiver

import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity
import com.google.gson.reflect.TypeToken

class PrayerEntityListType : TypeToken<List<HomeWidgetPrayerEntity>>()
