/*
 * Renders one notification row with the following parts: relative time, a title built from the
 * sender name and notification title, an optional quoted message, the sender avatar, a background
 * that depends on the read state, and a type icon with a matching avatar border. A tap anywhere on
 * the row reports only the view and the adapter position to the listener. The bound data is stored
 * in notificationData but is not sent with the click.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mikhaellopez.circularimageview.CircularImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.notifications.NotificationResponseData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils

class NotificationViewHolder(itemView : View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<NotificationResponseData>(itemView),View.OnClickListener{

    private val tvNotificationMessage by bindView<TextView>(R.id.tv_notification_message)
    private val tvNotificationTime by bindView<TextView>(R.id.tv_notification_time)
    private val tvNotificationTitle by bindView<TextView>(R.id.tv_notification_title)
    private val ivNotificationUserProfile by bindView<CircularImageView>(R.id.iv_notification_user_profile)
    private val ivNotificationType by bindView<ImageView>(R.id.iv_notification_type)
    private var notificationData : NotificationResponseData? = null
    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The view is asserted non-null. The listener receives a position rather than the data, so
        // it must look up the item itself.
        recyclerViewItemClickListener.clickItem(view!!,absoluteAdapterPosition)
    }

    override fun onBindView(data: NotificationResponseData) {
        notificationData = data
        tvNotificationTime.text = DateUtils.convertTimeToAgo(data.notification?.createdAt)
        // The user name and the notification title fill the two format arguments of
        // txt_dynamic_two_string.
        tvNotificationTitle.text = itemView.context.getString(R.string.txt_dynamic_two_string, data.user?.name, data.notification?.title)

        if(data.notification?.body.isNullOrEmpty()){
            tvNotificationMessage.visibility = View.GONE
        }else{
            // FROM_HTML_MODE_LEGACY needs API 24 (N), so older releases use the single-argument
            // form. On both paths the body is parsed as HTML and wrapped in &quot; entities, which
            // render as double quotes around it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvNotificationMessage.text = Html.fromHtml("&quot; ${data.notification?.body} &quot;", Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvNotificationMessage.text = Html.fromHtml("&quot; ${data.notification?.body} &quot;")
            }
        }
        // When there is no profile value, the account icon is set directly and no image load
        // happens.
        if(data.user?.profile != null){
            itemView.context.showImage(ivNotificationUserProfile, data.user?.profile!!,R.drawable.ic_account,ContextCompat.getDrawable(itemView.context,
                R.drawable.ic_account))
        }else{
            ivNotificationUserProfile.setImageResource(R.drawable.ic_account)
        }
        // A null isRead leaves the background unchanged. true sets white and false sets
        // color_grey_seven.
        if(data.notification?.isRead!=null) {
            if (data.notification?.isRead!!) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_grey_seven))
            }
        }
        // Module code 101 marks social network notifications
        if(data.notification?.moduleCode != 101) {
            ivNotificationType.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_shopping_noti_type))
            ivNotificationUserProfile.borderColor = (ContextCompat.getColor(itemView.context, R.color.color_shopping_noti_type))
        }else{
            ivNotificationType.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_network_red))
            ivNotificationUserProfile.borderColor = (ContextCompat.getColor(itemView.context, R.color.color_pink_five))
        }

    }
}
