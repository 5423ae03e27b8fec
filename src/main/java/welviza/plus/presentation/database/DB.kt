/*
 * Provides one Room database per process that holds DownloadItem rows, with Type columns stored as
 * enum ordinals through Converters.
 */
package welviza.plus.presentation.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import welviza.plus.core.Type

@Database(entities = [DownloadItem::class], version = 3, exportSchema = false)
@TypeConverters(DB.Converters::class)
abstract class DB : RoomDatabase() {
    companion object {
        private const val NAME = "welviza_plus"

        // For Singleton instantiation
        @Volatile
        private var instance: DB? = null

        fun getDatabase(context: Context): DB {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside stops two threads from both building one.
            return instance ?: synchronized(this) {
                instance ?: Room
                    .databaseBuilder(context.applicationContext, DB::class.java, NAME)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also {
                        instance = it
                    }
            }
        }
    }

    abstract fun downloadItemDAO(): DownloadItem.DAO

    class Converters {
        @TypeConverter
        fun typeToInt(type: Type?): Int? = type?.ordinal

        @TypeConverter
        fun intToType(typeOrdinal: Int?): Type? = typeOrdinal?.let { Type.values()[it] }
    }
}
