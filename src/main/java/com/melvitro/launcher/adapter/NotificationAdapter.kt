/*
 * Lists NotificationItemModel entries as focusable cards showing subject, content and date, and
 * passes a tapped entry to the caller's callback. onBindViewHolder hands the entry at the position
 * to bind. bind fills the three text views through toHtmlSpanned, applies one text colour to all
 * three, colours the optional card and replaces the click listener. Colours are hex strings
 * without '#', with grey-and-white defaults, and stay fixed for the adapter's lifetime.
 */
package com.melvitro.launcher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melvitro.launcher.R
import com.melvitro.launcher.retrofit.model.NotificationItemModel
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.setupColor
import com.melvitro.launcher.utils.extensions.toHtmlSpanned

/**
 * Unlike AppAdapter, this adapter takes no alpha value, so setColor below receives only the two
 * colours.
 */
class NotificationAdapter(
    private val notifications: List<NotificationItemModel>,
    private val backColor: String = "3d3d3d",
    private val textColor: String = "FFFFFF",
    private val selectColor: String = "9E9E9E",
    private val onItemClickListener: (NotificationItemModel) -> Unit,
) : RecyclerView.Adapter<NotificationAdapter.RecyclerViewItemsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewItemsViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false)
        return RecyclerViewItemsViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the list size, so an empty list shows no rows.
        return notifications.size
    }

    override fun onBindViewHolder(holder: RecyclerViewItemsViewHolder, position: Int) {
        val notification = notifications[position]
        holder.bind(notification)
    }

    inner class RecyclerViewItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: AppCompatTextView = itemView.findViewById(R.id.notification_title)
        private val content: AppCompatTextView = itemView.findViewById(R.id.notification_text)
        private val textDate: AppCompatTextView = itemView.findViewById(R.id.text_date)
        /**
         * Nullable because findViewById returns null when the layout lacks card_notification. The
         * safe call below then skips the card colouring.
         */
        private val cardNotification: CardView? = itemView.findViewById(R.id.card_notification)

        fun bind(notification: NotificationItemModel) {
            // Both flags are set so a notification can hold focus in touch mode as well as under
            // key navigation.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            // Subject, content and date are parsed as HTML, so markup such as <b> is rendered, not
            // shown as text. A null field empties its view's text.
            notification.subject.let {
                title.text = it.toHtmlSpanned()
            }

            notification.content.let {
                content.text = it.toHtmlSpanned()
            }

            notification.date.let {
                textDate.text = it.toHtmlSpanned()
            }

            // One textColor is applied to subject, content and date alike, so this adapter cannot
            // style the date differently.
            title.setupColor(textColor)
            content.setupColor(textColor)
            textDate.setupColor(textColor)

            // The card receives the select and background colours. A layout without the card skips
            // this step.
            cardNotification?.setColor(selectColor, backColor)

            // The listener is replaced on each bind and captures the current notification, so a
            // recycled holder reports the entry it now shows.
            itemView.setOnClickListener {
                onItemClickListener(notification)
            }
        }
    }
}
