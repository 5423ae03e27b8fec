/*
 * Starts a system DownloadManager download for a newspaper or book and tracks it until it ends.
 * download() builds the authorized request and stores a DownloadItem row. It broadcasts the item,
 * then polls progress on a background thread that writes each percent to the row and broadcasts
 * it. DownloadReceiver looks up a download's status; on success it parses or extracts the file,
 * and on failure or afterwards it deletes the row and broadcasts the item as finished or failed.
 * cancel() removes the system download and the row through that same path.
 */
package welviza.plus.presentation.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welviza.plus.api.APIClient
import welviza.plus.api.books.BooksAPI
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.core.Type
import welviza.plus.core.events.Event
import welviza.plus.presentation.database.DB
import welviza.plus.presentation.database.DownloadItem
import welviza.plus.presentation.download.books.BookDownload
import welviza.plus.presentation.download.newspapers.NewspaperParser
import welviza.plus.presentation.download.progress.DownloadProgressBroadcast
import welviza.plus.presentation.zinc.common.BaseActivity
import rs.dalmeria.com.android.java.framework.debug.LogCat

class Download {
	companion object {
		fun download(activity: BaseActivity, type: Type, id: Int, title: String, image: String?) {
			val file = Storage.getDownloadFile(activity, type, id)
			// Creates the destination's parent directory before the download manager writes the
			// file there.
			val dir = file.parentFile
			dir?.mkdirs()
			
			val url = when (type) {
				Type.NEWSPAPER -> NewspapersAPI.getDownloadURL(id)
				Type.BOOK -> BooksAPI.getDownloadURL(id)
			}
			
			when (type) {
				Type.NEWSPAPER -> Event.Newspaper.download(activity, id)
				Type.BOOK -> Event.Book.download(activity, id)
			}
			
			val request = DownloadManager.Request(Uri.parse(url))
				.setDestinationUri(Uri.fromFile(file))
				.addRequestHeader(APIClient.Header.Authorization.toString(), APIClient.HeaderValues.authorization(activity))
				.addRequestHeader(APIClient.Header.UUID.toString(), APIClient.HeaderValues.uuid(activity))
				.setTitle(title)
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
				.setAllowedOverMetered(true)
				.setAllowedOverRoaming(true)
			
			// The enqueue key identifies this download in the status queries of the polling thread
			// below.
			val key = getManager(activity).enqueue(request)
			LogCat.info("@DOWNLOAD", "[%04d]".format(key), url, "->", file)
			
			val item = DownloadItem(key, type, id, title, image, file.path, 0)
			
			// The insert runs on a coroutine, so the broadcast and progress updates below do not
			// wait for it.
			GlobalScope.launch {
				DB.getDatabase(activity).downloadItemDAO().insert(item)
			}
			
			DownloadUpdateReceiver.send(activity, item)
			
			// A null progress is stored as 0 in the row, while the broadcast receives null
			// unchanged and any other value capped at 100.
			val updateProgress = { progress: Int? ->
				GlobalScope.launch {
					item.progress = progress ?: 0
					DB.getDatabase(activity).downloadItemDAO().update(item)
				}
				DownloadProgressBroadcast.send(activity, type, id, progress?.coerceAtMost(100))
			}
			
			// Polls the download manager until the download is no longer pending or running, or
			// its row is gone (cancelled or removed)
			thread {
				try {
					val downloadManager = getManager(activity)
					var downloading = true
					while (downloading) {
						val query = DownloadManager.Query().setFilterById(key)
						val cursor = downloadManager.query(query)
						if (cursor.moveToFirst()) {
							val downloadBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
							val totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
							val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
							
							cursor.close()
							
							// Any other status, such as successful, failed or paused, ends polling
							// and reports 100.
							if (status !in listOf(DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PENDING)) {
								updateProgress(100)
								downloading = false
								continue
							}
							
							// Multiplies as Long before dividing so large byte counts do not
							// overflow Int. The result is held within 0 to 99, so 100 comes only
							// from the branch above; e.g. 512 of 1024 bytes gives 50, and an
							// unknown total of -1 gives a negative value clamped to 0.
							val stepProgress = ((downloadBytes * 100L) / totalBytes).toInt().coerceIn(0, 99)
							updateProgress(stepProgress)
							
							// Waits 200 ms between queries.
							Thread.sleep(200)
						} else {
							cursor.close()
							downloading = false
						}
					}
				} catch (e: Exception) {
					// Any exception ends polling without a final progress update.
					LogCat.warning("@DOWNLOAD", "Download progress failed")
					e.printStackTrace()
				}
			}
		}
		
		/**
		 * A null item is ignored; otherwise the system download is removed by the item's id and
		 * the row is deleted, broadcasting the item as failed.
		 */
		fun cancel(context: Context, item: DownloadItem?) {
			item?.let {
				getManager(context).remove(it.id.toLong())
				DownloadReceiver.removeDownloadItem(context, it, false)
			}
		}
		
		fun getManager(context: Context) = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
	}
	
	/**
	 * For the item read from the intent, queries its current download status and acts on it.
	 */
	class DownloadReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			if (context != null) {
				DownloadItem.readFromDownloadReceiverIntent(context, intent) { item ->
					val cursor = getManager(context).query(DownloadManager.Query().setFilterById(item.id.toLong()))
					
					// Pending, running and paused only log; failed removes the item as failed, and
					// successful removes it with the parse result.
					if (cursor.moveToNext()) {
						val tag = "[%04d]".format(item.id)
						val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
						val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
						
						cursor.close()
						
						when (status) {
							DownloadManager.STATUS_PENDING 	-> LogCat.debug("@DOWNLOAD", tag, "Pending")
							DownloadManager.STATUS_RUNNING 	-> LogCat.debug("@DOWNLOAD", tag, "Running")
							DownloadManager.STATUS_PAUSED 	-> LogCat.warning("@DOWNLOAD", tag, "Paused", reason)
							DownloadManager.STATUS_FAILED	-> {
								LogCat.error("@DOWNLOAD", tag, "Failed", reason)
								removeDownloadItem(context, item, false)
							}
							DownloadManager.STATUS_SUCCESSFUL -> {
								LogCat.info("@DOWNLOAD", tag, "Success")
								
								// A parse or extraction failure reports the item as failed.
								val parsed = try {
									when (item.type) {
										Type.NEWSPAPER -> NewspaperParser(item.file, item.key).parse(context)
										Type.BOOK -> BookDownload.execute(context, item.key)
									}
									true
								} catch (e: Exception) { e.printStackTrace(); false }
								
								removeDownloadItem(context, item, parsed)
							}
						}
					} else {
						cursor.close()
					}
				}
			}
		}
		
		companion object {
			/**
			 * Deletes the row by id on a coroutine, then broadcasts the item marked finished when
			 * success is true, otherwise failed.
			 */
			fun removeDownloadItem(context: Context, item: DownloadItem, success: Boolean) {
				GlobalScope.launch {
					DB.getDatabase(context)
						.downloadItemDAO()
						.deleteById(item.id)
					DownloadUpdateReceiver.send(context, if (success) item.asFinished() else item.asFailed())
				}
			}
			
		}
	}
}
