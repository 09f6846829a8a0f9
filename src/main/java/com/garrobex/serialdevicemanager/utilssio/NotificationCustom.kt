/*
 * Builds a low-priority, publicly visible notification on a given channel. One builder first gets
 * the icon, title and text, then a custom RemoteViews layout. If applying that layout throws, the
 * same builder gets a big-picture style with the bitmap as its large icon instead.
 */
package com.garrobex.serialdevicemanager.utilssio

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.garrobex.serialdevicemanager.R

open class NotificationCustom{

/**
 * Priority defaults to PRIORITY_MIN, and public visibility lets the full content show on a lock
 * screen.
 */
private fun createDefaultBuilder(title: String, text: String, channelID: String, context: Context, priority: Int = NotificationCompat.PRIORITY_MIN): NotificationCompat.Builder {
    return NotificationCompat.Builder(context, channelID)
                .setSmallIcon(R.drawable.ic_device_manager)
                .setPriority(priority)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setContentText(text)
}

    private fun setCustomNotification(builder: NotificationCompat.Builder, title: String, text: String, bitmap: Bitmap, context: Context): NotificationCompat.Builder{
        //set custom content view
        val contentView = RemoteViews(context.packageName, R.layout.notification_custom)
        contentView.setTextViewText(R.id.title, title)
        contentView.setTextViewText(R.id.text, text)
        builder.setCustomContentView(contentView)
        return builder
    }

    /**
     * Used only as the fallback: the bitmap becomes the large icon, and the title and text become
     * the expanded title and summary.
     */
    private fun setBigPictureStyle(builder: NotificationCompat.Builder, title: String, text: String, bitmap: Bitmap): NotificationCompat.Builder{
        builder.setLargeIcon(bitmap)
        builder.setStyle(
            NotificationCompat.BigPictureStyle()
                .setBigContentTitle(title)
                .setSummaryText(text)
        )
        return builder
    }

    fun createNotification(title: String, text: String, channelID: String, bitmap: Bitmap, appContext: Context): Notification{
        val builder = createDefaultBuilder(title, text, channelID, appContext)
        // Both helpers change and return the same builder, so build() runs on the result of
        // whichever path completed.
        return try {setCustomNotification(builder, title, text, bitmap, appContext)} catch (e: Exception){ setBigPictureStyle(builder, title, text, bitmap) }.build()
    }


}
