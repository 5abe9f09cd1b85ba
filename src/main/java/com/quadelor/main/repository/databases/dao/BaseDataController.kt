/*
 * Gives Room DAO base classes raw-query helpers that run on a database found by reflection on the
 * generated subclass. The lazy db lookup runs on first use, so every query helper needs a subclass
 * that declares a "__db" or "db" property holding a RoomDatabase. Table names come from an
 * entity's simple class name in lowercase, so they match only tables named that way.
 */
package com.quadelor.main.repository.databases.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.quadelor.main.common.extensions.log
import java.util.Locale
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

abstract class BaseDataController {

    // The generated implementation keeps its database in a "__db" or "db" property
    protected val db: RoomDatabase by lazy {
        // Only properties declared by the runtime class are searched, not inherited ones. If
        // neither name exists the lookup throws and db stays uninitialized, so the next access
        // tries again.
        val property = this::class.declaredMemberProperties.find { it.name == "__db" || it.name == "db" } as? KProperty1<Any, *>
            ?: throw IllegalArgumentException("property __db did't find")
        property.isAccessible = true
        property.get(this) as RoomDatabase
    }

    protected fun getRecordsCount(tableName: String, where: String = "",
                              vararg args: Any): Int {
        // The table name and where text are spliced into the SQL, and only values in args are
        // bound to ? placeholders.
        val cursor = execQuery(SimpleSQLiteQuery("SELECT count(*) FROM $tableName $where", args))
        var count = 0
        try {
            cursor.moveToFirst()
            count = cursor.getInt(0)
        } catch (e: Throwable) {
            e.log()
        } finally {
            cursor.close()
        }
        return count
    }

    protected fun isEmpty(table: String): Boolean = getRecordsCount(table) == 0

    protected inline fun <reified T: Any> isEmpty(): Boolean =
        isEmpty(T::class.simpleName!!.lowercase(Locale.getDefault()))

    protected fun execQuery(sql: String, vararg args: Any): Cursor =
        db.query(sql, if (args.isEmpty()) null else args)

    protected fun execQuery(sql: SupportSQLiteQuery): Cursor = db.query(sql)

    protected fun String.toQuery(): SupportSQLiteQuery = SimpleSQLiteQuery(this)

    protected inline fun <reified T: Any> table(): String = T::class.simpleName!!.lowercase(Locale.getDefault())
}
