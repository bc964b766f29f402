package com.selbelix.home_widget.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The home-screen widgets placed by the user: one row per widget id, with its style and type. */
class HomeWidgetDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "home_widget.db", null, 1) {

    private val dao = HomeWidgetDao(this)

    fun homeWidgetDao() = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE home_widget (id INTEGER PRIMARY KEY NOT NULL, style TEXT NOT NULL, type TEXT NOT NULL, updateTime INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        @Volatile private var instance: HomeWidgetDatabase? = null

        fun get(context: Context): HomeWidgetDatabase =
            instance ?: synchronized(this) {
                instance ?: HomeWidgetDatabase(context.applicationContext).also { instance = it }
            }
    }
}

class HomeWidgetDao(private val helper: SQLiteOpenHelper) {

    /** Rows whose type starts with [type]: "prayer" finds "prayer01" to "prayer05". */
    suspend fun loadFromType(type: String): List<HomeWidgetEntity> =
        query("type LIKE ? || '%'", arrayOf(type))

    suspend fun load(id: Int): HomeWidgetEntity? = query("id = ?", arrayOf(id.toString())).firstOrNull()

    suspend fun loadAll(): List<HomeWidgetEntity> = query(null, null)

    suspend fun insert(entity: HomeWidgetEntity): Long = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("id", entity.id)
            put("style", entity.style)
            put("type", entity.type)
            put("updateTime", entity.updateTime)
        }
        helper.writableDatabase.insertWithOnConflict("home_widget", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    suspend fun update(id: Int, style: String, type: String, updateTime: Long): Int = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("style", style)
            put("type", type)
            put("updateTime", updateTime)
        }
        helper.writableDatabase.update("home_widget", values, "id = ?", arrayOf(id.toString()))
    }

    suspend fun deleteIdList(ids: List<Int>): Int = withContext(Dispatchers.IO) {
        ids.sumOf { helper.writableDatabase.delete("home_widget", "id = ?", arrayOf(it.toString())) }
    }

    private suspend fun query(where: String?, args: Array<String>?): List<HomeWidgetEntity> = withContext(Dispatchers.IO) {
        helper.readableDatabase.query("home_widget", null, where, args, null, null, "id").use { c: Cursor ->
            val list = ArrayList<HomeWidgetEntity>()
            while (c.moveToNext()) {
                list.add(HomeWidgetEntity(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3)))
            }
            list
        }
    }
}
