/*
 * Turns incoming Firebase data messages into one status-bar notification. onMessageReceived drops
 * messages with an empty data payload. It reads the title, message and link keys and passes them
 * to showNotification. showNotification builds the notification and gets its tap action from
 * createPendingIntent. Every notification is posted with the same id, so each new message replaces
 * the one shown before.
 */
package com.webapp.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.live.webcam.girls.chat.R
import com.webapp.DebugFlags
import com.webapp.WebViewActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val NOTIFICATION_ID = 0
        private const val LOG_TAG = "FirebaseMessaging"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (DebugFlags.isDebug()) Log.d(LOG_TAG, "New token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (DebugFlags.isDebug()) Log.d(LOG_TAG, "Message received")

        // Messages that carry only a notification payload and no data map produce nothing here.
        if (remoteMessage.data.isEmpty()) return

        remoteMessage.data.let {
            // A missing title or message becomes an empty string, but link stays nullable so
            // createPendingIntent can pick what a tap opens.
            showNotification(it["title"].orEmpty(), it["message"].orEmpty(), it["link"])
        }
    }

    private fun showNotification(title: String, message: String, link: String?) {
        val contentIntent = createPendingIntent(link)
        val packageName = applicationContext.packageName
        val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The app's package name is passed as the notification channel id.
        val notification = NotificationCompat.Builder(this, packageName)
            .setSmallIcon(R.drawable.ic_small_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(ringtoneUri)
            .setContentIntent(contentIntent)
            .build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    // Without a link the app itself is opened, otherwise the link is viewed.
    private fun createPendingIntent(link: String?): PendingIntent {
        val intent = if (link.isNullOrEmpty()) {
            Intent(applicationContext, WebViewActivity::class.java)
        } else {
            Intent(Intent.ACTION_VIEW).setData(Uri.parse(link))
        }
        // With FLAG_ONE_SHOT this pending intent can be sent only once, so a second tap on the
        // same notification does nothing.
        return PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)
    }
}
