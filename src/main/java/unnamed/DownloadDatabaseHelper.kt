package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database that DownloadUtil hands to ExoPlayer's DefaultDatabaseProvider. ExoPlayer creates
 * and upgrades its own tables (download index, cache index) inside it, so this creates none.
 */
class DownloadDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val DATABASE_NAME = "better_player_downloads.db"
        private const val DATABASE_VERSION = 1
    }
}
