/*
 * Checks with Robolectric how the messaging service turns data messages into notifications and how
 * it logs new tokens. Content intents are read back through shadows to check their action, link or
 * target activity, which is then launched to confirm the page it loads.
 */
package com.webapp.firebase

import android.app.NotificationManager
import android.content.Intent
import android.util.Log
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import com.webapp.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    /**
     * Delivers a message addressed to "device" with the given data pairs and returns the
     * notifications currently posted.
     */
    private fun receive(vararg data: Pair<String, String>) = service.run {
        onMessageReceived(RemoteMessage.Builder("device").setData(mapOf(*data)).build())
        shadowOf(getSystemService(NotificationManager::class.java)).allNotifications
    }

    @Test
    fun dataMessageShowsOneNotificationThatViewsItsLink() {
        // A message with no data posts nothing.
        assertEquals(0, receive().size)
        val shown = receive("title" to "Hi", "message" to "News", "link" to "https://a/").single()
        assertEquals("Hi" to "News", shadowOf(shown).run { contentTitle to contentText })
        assertEquals(Intent.ACTION_VIEW to "https://a/", shadowOf(shown.contentIntent).savedIntent.run { action to dataString })
        // A later message still leaves one notification, so it replaces the earlier one, and a
        // missing title shows as empty.
        assertEquals("", shadowOf(receive("link" to "https://b/").single()).contentTitle)
    }

    @Test
    fun emptyLinkOpensWebViewActivityShowingTheSite() {
        // An empty link makes the notification open WebViewActivity instead of a view intent.
        val intent = shadowOf(receive("link" to "").single().contentIntent).savedIntent
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("https://example.com/", shadowOf(shadowOf(activity).contentView as WebView).lastLoadedUrl)
    }

    @Test
    fun newTokenIsLoggedOnlyWhileDebugLoggingIsOn() {
        // Logged before debug logging is enabled, so this token must not appear.
        service.onNewToken("quiet")
        ShadowLog.setLoggable("WebApp", Log.DEBUG)
        service.onNewToken("abc")
        assertEquals(listOf("New token: abc"), ShadowLog.getLogsForTag("FirebaseMessaging").map { it.msg })
    }
}
