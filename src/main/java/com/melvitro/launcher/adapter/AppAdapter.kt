/*
 * Shows a fixed list of PackageModel entries as focusable rows, each with an icon, a name and an
 * optional card, and passes a tapped entry to the caller's callback. onCreateViewHolder inflates
 * layout_app_list once per holder. onBindViewHolder takes the entry at the position and hands it
 * to bind, which fills the views, applies the adapter's colours and replaces the click listener.
 * The colour strings and card alpha are set at construction and used on every bind.
 */
package com.melvitro.launcher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melvitro.launcher.R
import com.melvitro.launcher.retrofit.model.PackageModel
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.setupColor

/**
 * Colours are hex strings without a leading '#' and are passed unchanged to the colour extensions.
 * The list is only read by index.
 */
class AppAdapter(
    private val appList: List<PackageModel>,
    private val backColor: String = "3d3d3d",
    private val textColor: String = "FFFFFF",
    private val selectColor: String = "9E9E9E",
    private val alphaCard: Int = 255,
    private val onItemClickListener: (PackageModel) -> Unit,
) : RecyclerView.Adapter<AppAdapter.RecyclerViewItemsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewItemsViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_app_list, parent, false)
        return RecyclerViewItemsViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the list size, so an empty list shows no rows.
        return appList.size
    }

    override fun onBindViewHolder(holder: RecyclerViewItemsViewHolder, position: Int) {
        val appVO: PackageModel = appList[position]
        holder.bind(appVO)
    }

    inner class RecyclerViewItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.image_logo)
        private val textView: TextView = itemView.findViewById(R.id.text_app)
        /**
         * Nullable because findViewById returns null when the layout has no card_view_apps. In
         * that case the safe call below skips the card colouring.
         */
        private val cardViewApps: CardView? = itemView.findViewById(R.id.card_view_apps)

        fun bind(appVO: PackageModel) {
            // Both flags are set so the row can hold focus in touch mode too, not only under key
            // navigation.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            // The null image is set explicitly because holders are recycled. Without it, a row
            // whose entry has no image would keep the previous entry's icon.
            if (appVO.image != null) {
                imageView.setImageDrawable(appVO.image)
            } else {
                imageView.setImageDrawable(null)
            }
            textView.text = appVO.name
            textView.setupColor(textColor)

            cardViewApps?.setColor(selectColor, backColor, alphaCard)

            // The listener is replaced on each bind and captures this appVO, so a recycled holder
            // reports the entry it now shows.
            itemView.setOnClickListener {
                onItemClickListener(appVO)
            }
        }
    }
}
