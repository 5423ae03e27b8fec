/*
 * Shows a dialog that lists the downloaded items of one type, lets the user mark some of them, and
 * deletes the marked files from disk. The init block sets up the builder with the layout, a ready
 * listener that fills the RecyclerView, and a Delete button. Tapping a row toggles its path in
 * selectedPaths. The bind code reads that list to draw the selected marker and tint, and the
 * Delete button uses it to decide what to delete. Only a non-empty selection leads to deletion,
 * dismissal and onSuccess.
 */
package welviza.plus.presentation.download.limit

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import welviza.plus.core.Type
import welviza.plus.presentation.R
import welviza.plus.presentation.download.DownloadedItem
import welviza.plus.presentation.download.Storage
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.dialog.AppDialogBuilder
import welviza.plus.presentation.zinc.ui.adapter.FinalListAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.dialog.OnDialogButtonClickedListener
import rs.dalmeria.com.android.java.framework.dialog.OnDialogReadyListener

class QuickDeleteDialog(
    val context: Context,
    val type: Type,
    val onSuccess: () -> Unit
) : AppDialogBuilder(R.string.Library_full) {

    /**
     * Holds the paths of the rows the user has tapped. Each path appears at most once, because a
     * tap removes a path that is present and adds one that is not. The list outlives individual
     * row bindings, so a recycled row redraws its own selection from here.
     */
    private val selectedPaths: ArrayList<String> = arrayListOf()

    init {
        setContent(R.layout.dialog__quick_delete)
            .setOnDialogReadyListener(initialize())
            .addButton(R.string.Delete, object : OnDialogButtonClickedListener {
                override fun onDialogButtonClicked(dialog: Dialog) {
                    if(deleteSelectedItems()) {
                        dialog.dismiss()
                        onSuccess()
                    } else {
                        // Let user select items to delete.
                        FlashMessage.show(context, R.string.Please_select_at_least_one_item)
                    }
                }
            })
    }

    /**
     * Storage is queried on every read rather than cached, so the list matches what is stored when
     * the dialog becomes ready.
     */
    private val items: List<DownloadedItem>
        get() = Storage.getDownloadedItems(context, type)

    private fun initialize() = OnDialogReadyListener { dialog, group ->
        val view = group.findViewById<RecyclerView>(R.id.list)

        val adapter = object : FinalListAdapter<DownloadedItem>(R.layout.dialog__quick_delete__list_item) {
            // Stable ids come from the item's numeric id, not from its path.
            override fun defineUniqueId(item: DownloadedItem) = item.id.toLong()

            override fun onBindItemViewHolder(
                holder: ViewHolder,
                item: DownloadedItem,
                position: Int
            ) {
                val itemView = holder.itemView
                val imgCover = itemView.findViewById<ImageView>(R.id.imgCover)

                // Only newspaper and book items get a cover, texts and selection handling here.
                when (item.type) {
                    Type.NEWSPAPER, Type.BOOK -> {
                        setGrid(view, itemView, imgCover, 0.756)
                        itemView.findViewById<ImageView>(R.id.imgCover)
                            .setImageBitmap(BitmapFactory.decodeFile(item.image))
                        itemView.findViewById<TextView>(R.id.txtTitle).text = item.title
                        itemView.findViewById<TextView>(R.id.txtSubtitle).text = item.subtitle


                        // Update selected state, fix the icon color.
                        val updateSelectedState = {
                            val txtSelected = holder.itemView.findViewById<View>(R.id.txtSelected)
                            val imgSelected = holder.itemView.findViewById<ImageView>(R.id.imgSelected)

                            if(selectedPaths.contains(item.path)) {
                                txtSelected.visibility = View.VISIBLE
                                imgSelected.isActivated = true

                                imgSelected.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorAccent),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                            else {
                                txtSelected.visibility = View.GONE
                                imgSelected.isActivated = false

                                imgSelected.setColorFilter(
                                    ContextCompat.getColor(context, R.color.text_color),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                        }

                        // Add click events.
                        updateSelectedState()
                        // The state is applied once at bind time, before the listener is attached,
                        // so a row reused for a different item shows that item's selection right
                        // away.
                        itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Membership is toggled by path, and then only this row is
                                // redrawn.
                                if(selectedPaths.contains(item.path))
                                    selectedPaths.remove(item.path)
                                else
                                    selectedPaths.add(item.path)

                                updateSelectedState()
                            }
                        })
                    }
                }
            }
        }

        view.layoutManager = LinearLayoutManager(context)
        view.adapter = adapter

        // Items are loaded from a single Storage query after the adapter is attached.
        adapter.setItems(items)
    }

    private fun deleteSelectedItems(): Boolean {
        // An empty selection returns false, and the Delete button turns that into a prompt instead
        // of dismissing the dialog.
        if(selectedPaths.isEmpty()) return false

        for(path in selectedPaths) {
            LogCat.info("Deleting", path)
            // Each path is deleted on its own, and an exception is logged before the loop moves on
            // to the next path. The method returns true whenever the selection was non-empty,
            // whatever happened to each path.
            try {
                File(path).deleteRecursively()
            } catch (e: Exception) {
                LogCat.error("Delete failed", path)
                e.printStackTrace()
            }
        }
        return true
    }
}
