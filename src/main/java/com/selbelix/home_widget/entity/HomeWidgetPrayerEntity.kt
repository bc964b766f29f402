/*
 * A plain mutable record for one prayer entry: its position, start and end times, name, icon,
 * current/next/tomorrow flags and progress.
 */
package com.selbelix.home_widget.entity

data class HomeWidgetPrayerEntity(
  var id: Int = 0,
  var position: Int = 0,
  var time: Long = 0,
  var endTime: Long = 0,
  var timestamp: Long = 0,
  var name: String = "",
  var iconRes: String = "",
  var isCurrent: Boolean = false,
  var isNext: Boolean = false,
  var tomorrow: Boolean = false,
  var progress: Double = 0.0,
)
