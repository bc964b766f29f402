/*
 * Wraps the widget database DAO in small helpers that create, insert, update, delete and load
 * widget records keyed by app widget id. Each call fetches the DAO afresh through getDao, so the
 * object holds no state of its own. Every helper except createEntity and getDao is a suspend
 * function and must be called from a coroutine.
 */
package app.homewidget.source

import android.content.Context
import android.util.Log

import com.selbelix.home_widget.db.HomeWidgetDatabase
import com.selbelix.home_widget.db.HomeWidgetEntity

object HomeWidgetDataSource {
    fun createEntity(appWidgetId: Int, style: String, providerName: String) =
        HomeWidgetEntity().apply {
            id = appWidgetId
            style.also { this.style = it }
            providerName.also { type = it }
            updateTime = System.currentTimeMillis()
        }

    suspend fun loadByType(context: Context, providerName: String) =
        getDao(context).loadFromType(providerName)

    fun getDao(context: Context) = HomeWidgetDatabase.get(context).homeWidgetDao()

    suspend fun deleteByIds(context: Context, appWidgetIds: IntArray) {
        // Kotlin's toList extension converts array -> list
        getDao(context).deleteIdList(appWidgetIds.toList())
    }

    suspend fun insertWidget(context: Context, appWidgetId: Int, style: String, providerName: String) {
        getDao(context).insert(createEntity(appWidgetId, style, providerName))
    }

    suspend fun updateWidget(context: Context, entity: HomeWidgetEntity?, style: String, providerName: String) {
        val dao = getDao(context)
        // Returns before writing when there is no stored record or the provider name is blank, so
        // an update never blanks the type. An empty style is still written.
        if (entity == null || providerName.isBlank()) return
        val appId = entity.id
        val now = System.currentTimeMillis()
        val result = dao.update(appId, style, providerName, now)
        Log.i("HomeWidgetDataSource",
            "update widget style= $style, type= $providerName, result= $result")
    }

    suspend fun loadById(context: Context, widgetId: Int) = getDao(context).load(widgetId)

    suspend fun loadAll(context: Context) = getDao(context).loadAll()
}
