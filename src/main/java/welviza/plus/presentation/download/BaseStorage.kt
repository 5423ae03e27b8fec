/*
 * Gives subclasses the paths for one downloaded item, keyed by context, type and id, all resolved
 * through Storage again on every access. Subclasses supply whether the item is downloaded and its
 * list of downloaded items.
 */
package welviza.plus.presentation.download

import android.content.Context
import java.io.File
import welviza.plus.core.Type

abstract class BaseStorage(open val context: Context, val type: Type, open val id: Int) {
    
    companion object {
        private const val DS = "/"
    }
    
    protected val baseDirectoryPath
        get() = Storage.getBaseDirectory(context, type)
    
    val temporaryDownloadFile
        get() = Storage.getDownloadFile(context, type, id)
    
    val extractedDirPath
        get() = Storage.getDirectory(context, type, id)
    
    abstract val isDownloaded: Boolean
    
    fun getImageFile(image: String) = getCustomFile("img", image)
    
    /**
     * Joins the segments with "/" under the extracted directory, so getCustomFile("img", "a.png")
     * gives <extracted>/img/a.png. The segments are not checked or escaped.
     */
    fun getCustomFile(vararg path: String) = File(extractedDirPath.absolutePath + DS + path.joinToString(DS))
    
    /**
     * Reads downloadedItems again on each call.
     */
    val count
        get() = downloadedItems.size
    
    abstract val downloadedItems: List<DownloadedItem>
    
}
