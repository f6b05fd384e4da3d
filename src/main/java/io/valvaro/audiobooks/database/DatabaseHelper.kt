package io.valvaro.audiobooks.database

import android.content.Context
import java.io.File

open class DatabaseHelper(version: Int, private val databaseName: String) : a.a.b.a.c_2.a_2(version) {

    override fun b(db: a.a.b.a.b_2, oldVersion: Int, newVersion: Int) {

    }

    override fun c(db: a.a.b.a.b_2) {

    }

    fun copyDatabaseIfMissing(context: Context) {
        val databaseFolder = File(context.applicationInfo.dataDir + "/databases")
        if (!databaseFolder.exists()) {
            databaseFolder.mkdir()
        }
        val destinationFile = context.getDatabasePath(databaseName)
        // Copies only when the file is absent, so a database already on the device, with any
        // changes made to it, is kept.
        if (!destinationFile.exists()) {
            b.d.a.a.a.b_2.a(destinationFile, context, databaseName)
        }
    }
}
