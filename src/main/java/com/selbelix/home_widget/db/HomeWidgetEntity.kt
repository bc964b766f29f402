/*
 * Holds a widget's id, style, type and update time, and flattens them into a string-keyed map.
 */
package com.selbelix.home_widget.db

data class HomeWidgetEntity(
  var id: Int = 0,
  var style: String = "",
  var type: String = "",
  var updateTime: Long = 0,
) {

  companion object {
    private const val ID = "id"
    private const val STYLE = "style"
    private const val TYPE = "type"
    private const val UPDATE_TIME = "updateTime"
  }

  /**
   * Builds a new HashMap on each call, keyed by the companion constants.
   */
  fun toMap(): Map<String, Any> = hashMapOf<String, Any>().apply {
    put(ID, id)
    put(STYLE, style)
    put(TYPE, type)
    put(UPDATE_TIME, updateTime)
  }

}
