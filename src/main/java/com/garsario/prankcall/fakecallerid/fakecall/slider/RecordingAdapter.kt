/*
 * Shows audio recordings as rows in a RecyclerView, one per CharacterItem, whose title holds the
 * recording's full file path. Binding wires each row to the hosting RecordingsActivity: tapping
 * the status icon selects that recording, the play icon toggles playback, and a popup menu offers
 * rename or delete. The popup path runs from MenuClickListener to MenuItemListener and then to a
 * confirm listener or the rename dialog, which call back into the adapter through companion
 * helpers. After a selection or rename, the activity's loadRecordings() refreshes the list, so the
 * context must be a RecordingsActivity.
 */
package com.garsario.prankcall.fakecallerid.fakecall.slider

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.garsario.prankcall.fakecallerid.fakecall.R
import com.garsario.prankcall.fakecallerid.fakecall.model.CharacterItem
import com.garsario.prankcall.fakecallerid.fakecall.ui.RecordingsActivity
import com.garsario.prankcall.fakecallerid.fakecall.utils.CallSettings
import java.io.File

/**
 * The recordings list is nullable, but getItem and getItemCount use it with !!, so it must be
 * present before the adapter is attached.
 */
class RecordingAdapter(private val context: Context, val recordings: ArrayList<CharacterItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val nameView: TextView? = itemView.findViewById<View>(R.id.audio_name) as? TextView
         val activeIcon: ImageView? = itemView.findViewById<View>(R.id.iv_active) as? ImageView
         val playIcon: ImageView? = itemView.findViewById<View>(R.id.play_btn) as? ImageView
         val menuButton: FrameLayout? = itemView.findViewById<View>(R.id.menu) as? FrameLayout}
    /**
     * Holds the play icon of the row bound most recently; each bind replaces it.
     */
    var playButton: ImageView? = null
        private set

    /**
     * Builds the new path from the old path's folder and the typed name. For example, the title
     * "/rec/a.3gp" with "b" typed gives "/rec/b.3gp".
     */
    private fun showRenameDialog(nameView: TextView, item: CharacterItem?, callSettings: CallSettings) {
        val folder: String?
        val dialog = Dialog(context, R.style.CustomDialog)
        dialog.setContentView(R.layout.rename_dialog)

        // Folder part of the recording path
        val path = item?.title
        if (path != null) {
            // Takes everything before the last slash, so "/rec/a.3gp" gives "/rec"; the path must
            // contain a slash.
            folder = path.substring(0, path.lastIndexOf("/"))
        } else {
            folder = null
        }

        val nameBox = dialog.findViewById<EditText>(R.id.et_name)
        nameBox.setText(nameView.text)

        val button = dialog.findViewById<Button>(R.id.save_btn)
        button.setOnClickListener {
            val file = File(item?.title)
            try {
                val newName = nameBox.text.toString()
                // An empty name closes the dialog without renaming.
                if (newName.length > 0) {
                    // Adds ".3gp" only when it is missing, so "b" and "b.3gp" both become "b.3gp"
                    // on disk.
                    if (!newName.endsWith(".3gp")) {
                        file.renameTo(File("$folder/$newName.3gp"))
                        nameView.text = newName
                        // If the renamed file was the selected recording, the stored name is
                        // updated so the selection follows the file.
                        if (path?.equals(callSettings.recordingName)!!) {
                            (context as RecordingsActivity).preferences?.recordingName =
                                "$folder/$newName.3gp"
                        }
                        (context as RecordingsActivity).loadRecordings()
                    } else {
                        file.renameTo(File("$folder/$newName"))
                        nameView.text = newName
                        if (path?.equals(callSettings.recordingName)!!) {
                            (context as RecordingsActivity).preferences?.recordingName =
                                "$folder/$newName"
                        }
                        (context as RecordingsActivity).loadRecordings()
                    }
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                dialog.dismiss()
                e.printStackTrace()
            }
        }

        dialog.show()
    }

    /**
     * File.delete reports failure by returning false, so the catch only logs exceptions that are
     * thrown.
     */
    private fun deleteFile(path:String) {
        try {
            File(path).delete()
        } catch (e: Exception) {
            Log.e("tag", e.message!!)
        }
    }

    fun getItem(position: Int): CharacterItem {
        return recordings!![position]
    }

    /**
     * The row is inflated without attaching it to the parent, because the RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recyler_audio, viewGroup, false)
        return AudioViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recordings!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AudioViewHolder) {
            // Get the current item
            val item = getItem(position)

            // Show the file name without folder and extension
            val fileName :String? = item?.title?.substringAfterLast("/")
            holder.nameView?.text = fileName?.substringBeforeLast(".")

            Log.d("onBindViewHolder", "onBindViewHolder        : ${recordings?.size}")
            // An icon value of 1 marks the active recording; null or any other value shows it as
            // not active.
            if (item?.icon != null && item.icon == 1) {
                holder.activeIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.active))
            } else {
                holder.activeIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.not_active))
            }
            // Storing this path as the recording name and reloading redraws every row, so only the
            // chosen one shows as active.
            holder.activeIcon?.setOnClickListener {
                (context as RecordingsActivity).preferences?.recordingName = item?.title
                (context as RecordingsActivity).loadRecordings()
            }
            playButton = holder.playIcon
            // The mic flag is read before togglePlayback and checked again after it; the icon
            // follows that flag, and the flag is then inverted so the next tap switches back.
            playButton?.setOnClickListener {
                val isMic = (context as RecordingsActivity).isMicEnabled
                val filePath = item?.title
                (context as RecordingsActivity).togglePlayback(isMic,filePath)
                if ((context as RecordingsActivity).isMicEnabled) {
                    holder.playIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.pause_small))
                    (context as RecordingsActivity).isMicEnabled = false
                } else {
                    holder.playIcon?.setImageDrawable(context.resources.getDrawable(R.drawable.play_small))
                    (context as RecordingsActivity).isMicEnabled = true
                }
            }
            // The item and position are captured at bind time and reused when the menu action
            // runs.
            holder.menuButton?.setOnClickListener(
                MenuClickListener(
                    this,
                    holder,
                    item!!,
                    position)
            )
        }
    }


    /**
     * Holds what the popup needs to act on one row: the adapter, its holder, the item and its
     * position.
     */
    class MenuClickListener(private val adapter: RecordingAdapter, private val holder: RecyclerView.ViewHolder, private val item: CharacterItem, private val position: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            val popup = PopupMenu(getContext(adapter), (holder as AudioViewHolder).menuButton!!)
            popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
            popup.setOnMenuItemClickListener(MenuItemListener(this))
            popup.show()
        }

        /**
         * Chooses the action by comparing the menu item's title text with "Delete" or "Rename".
         */
        class MenuItemListener(private val menuClick: MenuClickListener) : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.title == "Delete") {
                    val builder = AlertDialog.Builder(getContext(menuClick.adapter))
                    builder.setMessage("Delete this file?")
                    builder.setPositiveButton("Yes", DeleteConfirmListener(this))
                    builder.setNegativeButton("No", DismissListener)
                    builder.show()
                } else if (item.title == "Rename") {
                    // Renaming is offered only when the row layout has a name view.
                    val view = (menuClick.holder as AudioViewHolder).nameView // Getting TextView from AudioViewHolder
                    if (view != null) {
                        showRename(menuClick.adapter, view, menuClick.item, CallSettings(getContext(menuClick.adapter)))
                    }
                }
                return true
            }
            /**
             * A single shared instance that just closes the confirm dialog.
             */
            object DismissListener : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                }
            }
            /**
             * Deletes the file, removes the entry at the captured position and redraws the whole
             * list.
             */
            class DeleteConfirmListener(private val menuItemListener: MenuItemListener) : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    menuItemListener.menuClick.item.title?.let { deleteFileFrom(menuItemListener.menuClick.adapter, it) }
                    menuItemListener.menuClick.adapter.recordings!!.removeAt(menuItemListener.menuClick.position)
                    menuItemListener.menuClick.adapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * These helpers let the nested listener classes reach the adapter's private context and its
     * private dialog and delete methods.
     */
    companion object {

        private fun deleteFileFrom(adapter: RecordingAdapter, path: String) {
            adapter.deleteFile(path)
        }

        private fun showRename(adapter: RecordingAdapter, view: TextView, item: CharacterItem, callSettings: CallSettings) {
            adapter.showRenameDialog(view, item, callSettings)
        }

        private fun getContext(adapter: RecordingAdapter): Context {
            return adapter.context
        }
    }
}
