/*
 * Supplies the open-helper callback for a bundled database. onCreate and onUpgrade do nothing, so
 * the file must already exist when the helper opens it; copyDatabaseIfMissing puts one at the
 * database path through AssetCopier when none is there.
 */
package io.valvaro.audiobooks.database

import android.content.Context
import java.io.File

open class DatabaseHelper(version: Int, private val databaseName: String) : android.arch.persistence.db.SupportSQLiteOpenHelper.Callback(version) {

    override fun onUpgrade(db: android.arch.persistence.db.SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    override fun onCreate(db: android.arch.persistence.db.SupportSQLiteDatabase) {

    }

    fun copyDatabaseIfMissing(context: Context) {
        val databaseFolder = File(context.applicationInfo.dataDir + "/databases")
        if (!databaseFolder.exists()) {
            databaseFolder.mkdir()
        }
        val destinationFile = context.getDatabasePath(databaseName)
        // An existing file is never overwritten, even when the version changes.
        if (!destinationFile.exists()) {
            core.base.util.AssetCopier.copy(destinationFile, context, databaseName)
        }
    }
}
