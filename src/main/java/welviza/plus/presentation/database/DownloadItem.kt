/*
 * Room entity for a tracked download, together with its DAO, where a single Int column called
 * value holds either a Status code or a running percent. Download-complete broadcasts are matched
 * to a stored row by id. The derived properties read value, and the copy helpers replace it to
 * move an item between states.
 */
package welviza.plus.presentation.database

import android.app.DownloadManager.EXTRA_DOWNLOAD_ID
import android.content.Context
import android.content.Intent
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welviza.plus.core.Type

@Entity(tableName = DownloadItem.DAO.TABLE)
data class DownloadItem(
        @PrimaryKey
        val id: Long,
        val type: Type,
        val key: Int,
        val title: String,
        val image: String? = null,

        val file: String,

        /* Status OR Value: a Status code, or the progress percent
            between 0 and 100 while running */
        var value: Int = Status.PENDING.status
) : Serializable {
    companion object {
        fun readFromDownloadReceiverIntent(
                context: Context?,
                intent: Intent?,
                onComplete: (DownloadItem) -> Unit
        ) {
            // A null intent or a missing extra yields -1, and the check below then skips the
            // lookup, so only positive ids are looked up.
            val downloadId = intent?.getLongExtra(EXTRA_DOWNLOAD_ID, -1) ?: -1

            if (context != null && downloadId > 0) {
                // The DAO lookup is blocking, so it runs in a coroutine; onComplete is then called
                // on that coroutine's thread, and only when a row with this id exists.
                GlobalScope.launch {
                    DB.getDatabase(context)
                            .downloadItemDAO()
                            .getById(downloadId)
                            ?.let(onComplete)
                }
            }
        }
    }

    val isRunning: Boolean
        get() = value in Status.PENDING.status..100

    val hasFailed: Boolean
        get() = value == Status.ERROR.status

    val hasFinished: Boolean
        get() = value == Status.SUCCESS.status

    var progress: Int
        get() = value.coerceIn(0, 100)
        set(progress) {
            value = progress.coerceIn(0, 100)
        }

    val status: Status
        get() = Status.parse(value)

    fun asFinished(): DownloadItem = copy(value = Status.SUCCESS.status)

    fun asFailed(): DownloadItem = copy(value = Status.ERROR.status)

    /**
     * Ids are zero-padded to four digits, so id 7 prints as [0007]; longer ids print in full.
     */
    override fun toString(): String =
            "DownloadItem: ${
                String.format(
                        "[%04d]",
                        id
                )
            } | ${type.toString().lowercase(Locale.US)}: $key | $progress%"

    /**
     * Apart from RUNNING's 0, every code lies outside 0..100, so any percent and each special code
     * stay distinct in one column.
     */
    enum class Status(val status: Int) {
        RUNNING(0),
        PENDING(-1),
        ERROR(-2),
        CANCELED(-3),
        SUCCESS(101);

        companion object {
            fun parse(status: Int): Status = when (status) {
                PENDING.status -> PENDING
                ERROR.status -> ERROR
                SUCCESS.status -> SUCCESS
                else -> RUNNING
            }
        }
    }

    @Dao
    interface DAO {
        companion object {
            const val TABLE = "DownloadItem"
        }

        /**
         * Inserting an id that already exists replaces the whole row.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insert(item: DownloadItem)

        @Update(onConflict = OnConflictStrategy.REPLACE)
        suspend fun update(item: DownloadItem)

        @Query("SELECT *FROM $TABLE")
        fun getAll(): List<DownloadItem>

        @Query("SELECT *FROM $TABLE WHERE id = :downloadId LIMIT 1")
        fun getById(downloadId: Long): DownloadItem?

        @Query("SELECT *FROM $TABLE WHERE type = :type AND `key` = :id LIMIT 1")
        fun getByData(
                type: Type,
                id: Int
        ): DownloadItem?

        @Query("DELETE FROM $TABLE WHERE id = :downloadId")
        fun deleteById(downloadId: Long)

        @Query("DELETE FROM $TABLE")
        suspend fun truncate()
    }
}
