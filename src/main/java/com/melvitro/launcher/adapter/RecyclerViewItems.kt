/*
 * Shows a list of AppModel entries as themed cards. onCreateViewHolder inflates each card and
 * sizes it once from the parent's current width and height. bind then fills the card for each
 * position with its icon, name, colors and an optional extra-card frame. Colors arrive as hex
 * strings without a leading '#', and a click on a card hands its AppModel to onItemClickListener.
 */
package com.melvitro.launcher.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvitro.launcher.R
import com.melvitro.launcher.retrofit.model.AppModel
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.setupColor

class RecyclerViewItems(
    private val appList: List<AppModel>,
    private val backColor: String = "3d3d3d",
    private val textColor: String = "FFFFFF",
    private val selectColor: String = "9E9E9E",
    private val alpha: Int = 255,
    private val cardSize: Int = 2,
    private val onItemClickListener: (AppModel) -> Unit
) : RecyclerView.Adapter<RecyclerViewItems.RecyclerViewItemsViewHolder>() {

    /**
     * Prefixes '#' and parses the hex string, falling back to defaultColor when the string is
     * empty or cannot be parsed; for example "3d3d3d" becomes "#3d3d3d", while "zz" returns
     * defaultColor.
     */
    fun getColorSafely(colorString: String, defaultColor: Int): Int {
        return try {
            if (colorString.isNotEmpty()) Color.parseColor("#$colorString") else defaultColor
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    inner class RecyclerViewItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.image_logo)
        private val textView: TextView = itemView.findViewById(R.id.text_app)
        private val cardApps: CardView = itemView.findViewById(R.id.card_apps)
        private val cardExtra: CardView = itemView.findViewById(R.id.cardExtra)
        /**
         * The layout's original background is kept so a recycled holder can restore it after bind
         * has replaced it with a GradientDrawable.
         */
        private val cardExtraBackground = cardExtra.background

        fun bind(appVO: AppModel) {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true


            if (appVO.icone.isNullOrEmpty()) {
                // Clearing first cancels any Glide load still pending from an earlier item on this
                // recycled view, so that load cannot replace the local icon set next.
                Glide.with(itemView.context).clear(imageView)
                imageView.setImageDrawable(appVO.appsIcon)
            } else {
                Glide.with(itemView.context).load(appVO.icone).into(imageView)
            }

            cardApps.setColor(selectColor, backColor, alpha)
            textView.setupTextSize(cardSize)
            textView.text = appVO.nome
            textView.setupColor(textColor)

            itemView.setOnClickListener {
                onItemClickListener(appVO)
            }

            // When cardExtra is 1, both extra colors must be non-null because the !! throws
            // otherwise; a value that fails to parse just becomes transparent.
            if (appVO.cardExtra == 1) {
                val colorBackCardExtra = getColorSafely(appVO.corBackCardextra!!, Color.TRANSPARENT)
                val colorBorderCardExtra = getColorSafely(appVO.corBordaCardExtra!!, Color.TRANSPARENT)

                val customCardExtraBorder = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(colorBackCardExtra)
                    setStroke(4, colorBorderCardExtra)
                    cornerRadius = 4f
                }
                cardExtra.background = customCardExtraBorder
            } else {
                // Both branches set the background, otherwise a recycled card would keep the
                // previous item's custom frame.
                cardExtra.background = cardExtraBackground
                cardExtra.setCardBackgroundColor(Color.TRANSPARENT)
            }


        }

        /**
         * Maps 0, 1 and 2 to 12, 14 and 18 sp; any other value leaves the current text size.
         */
        private fun TextView?.setupTextSize(cardSize: Int) {
            when (cardSize) {
                0 -> this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                1 -> this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                2 -> this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewItemsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_apps, parent, false)
        defineCardSize(view, parent, cardSize)
        return RecyclerViewItemsViewHolder(view)
    }

    // Sizes each card from the parent's dimensions, fitting at most six per row, and centers it with margins.
    private fun defineCardSize(view: View, parent: ViewGroup, sizeType: Int) {
        val division = when (sizeType) {
            0 -> 1.4
            1 -> 1.2
            2 -> 1.0
            else -> 1.0
        }
        val itemsPerRow = if (appList.size > 6) 6 else appList.size
        // The width is the parent's share per card minus 8 px, shrunk by division; with a width of
        // 1200, 10 apps and sizeType 0: 1200 / 6 = 200, 200 - 8 = 192, and 192 / 1.4 = 137.
        val cardWidth = (((parent.width / itemsPerRow) - 8) / division).toInt()

        view.layoutParams.apply {
            width = cardWidth
            height = (parent.height / division).toInt()

        }

        // Leftover width is split into equal start and end margins for each card: (1200 - 137 * 6)
        // / 12 = 31 with integer division. The vertical margins center the height the same way;
        // for example, a height of 300 gives a card height of 214 and margins of 43.
        val horizontalMargin = (parent.width - (cardWidth * itemsPerRow)) / (itemsPerRow * 2)
        val verticalMargin = (parent.height - view.layoutParams.height) / 2
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginStart = horizontalMargin
            marginEnd = horizontalMargin
            topMargin = verticalMargin
            bottomMargin = verticalMargin
        }
    }

    override fun getItemCount(): Int = appList.size

    override fun onBindViewHolder(holder: RecyclerViewItemsViewHolder, position: Int) {
        holder.bind(appList[position])
    }
}
