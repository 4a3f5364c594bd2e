/*
 * Two entry points run independently. onNewToken passes a new token to the print SDK and only logs
 * the outcome. onMessageReceived builds a notification from the message, creating the channel
 * first, and posts it; tapping it opens the app's launch activity. createChannel is static so
 * other code can create the same channel.
 */
package com.zenvatia.printicularandroid.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.galvaren.printicularsdk.PrinticularSDK
import com.galvaren.printicularsdk.api.callback.PrinticularCallback
import com.galvaren.printicularsdk.model.PrinticularSdkError
import com.galvaren.printicularsdk.model.jsonapi.PushNotificationTokenRegister
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

/**
 * Receives push messages (shown as notifications that open the app) and registers new tokens
 * with the print API.
 */
class FirebasePushService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // When the shared SDK is null the token is not registered; a failure is only logged.
        PrinticularSDK.shared(this)?.registerPushNotification(token, object : PrinticularCallback<PushNotificationTokenRegister> {
            override fun onSuccess(result: PushNotificationTokenRegister?) {
                Timber.i("Registered new FCM token")
            }

            override fun onFailure(error: PrinticularSdkError?) {
                Timber.w("Registering new FCM token failed, %s", error?.msg)
            }
        })
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // The notification payload wins over the data keys, and the body falls back from "body" to
        // "message". With neither a title nor a body nothing is posted, but either one alone is
        // enough.
        val title = message.notification?.title ?: message.data["title"]
        val body = message.notification?.body ?: message.data["body"] ?: message.data["message"]
        if (title == null && body == null) return

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists changes nothing, so this runs on every message.
        createChannel(manager, this)
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        // Without a launch intent the notification gets no tap action. FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later.
        val pendingIntent = launchIntent?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        // An app without an icon resource (id 0) falls back to the system info icon.
        val icon = applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // The id comes from the current time, so a new message normally gets its own notification
        // instead of replacing the previous one.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }

    companion object {
        const val CHANNEL_ID = "general"

        @JvmStatic
        fun createChannel(notificationManager: NotificationManager, context: Context) {
            // Channels exist only from Android 8.0 (API 26); earlier versions post without one.
            // The channel is named after the app label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.applicationInfo.loadLabel(context.packageManager)
                notificationManager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
    }
}
