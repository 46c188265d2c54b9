/*
 * Supplies a single-row header holding an exit icon that is coloured from two hex strings and
 * wired to the caller's exit callback. Because getItemCount is fixed at 1, onBindViewHolder runs
 * only for position 0, and bind takes no data.
 */
package com.melvitro.launcher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvitro.launcher.R
import com.melvitro.launcher.utils.extensions.setColor

class HeaderAdapter(
    private val backColor: String = "3d3d3d",
    private val selectColor: String = "9E9E9E",
    private val onExitClickListener: () -> Unit,
) : RecyclerView.Adapter<HeaderAdapter.RecyclerViewItemsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewItemsViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.header_adapter, parent, false)
        return RecyclerViewItemsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerViewItemsViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        // The count is fixed because the header has no backing list and is shown exactly once.
        return 1
    }

    inner class RecyclerViewItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val exitIcon: ImageView = itemView.findViewById(R.id.icon_back)

        fun bind() {
            // Only the icon is coloured. No text colour is taken by this adapter.
            exitIcon.setColor(selectColor, backColor)

            // Only the icon gets a listener here, so a tap elsewhere in the header row triggers no
            // callback from this code.
            exitIcon.setOnClickListener {
                onExitClickListener()
            }
        }
    }
}
