/*
 * Runs a service that loops a bundled raw sound with a MediaPlayer and, on Android O and later,
 * holds the foreground under a low-importance notification. onCreate builds the player and posts
 * the notification. Each start command then either begins playback or, for the "stop" action,
 * cancels the notification and stops the service. START_STICKY lets the system restart the service
 * with a null intent, and that restart plays the sound again. Removing the app's task cancels
 * every notification and stops the service.
 */
package com.raldatro.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.raldatro.R

class MusicService : Service(){


    private var mediaPlayer: MediaPlayer? = null
    /**
     * The notification ID shared by both startForeground calls and the cancel in the stop branch.
     */
    private val ID = 2
    val CHANNEL_ID = "channel_02"

    override fun onBind(intent: Intent): IBinder? {

        return null
    }

    override fun onCreate() {
        super.onCreate()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           // Posts the notification here, and creates its channel through getNotification, before
           // any start command arrives.
           super.startForeground(ID,getNotification())
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.notification_sound)
        // With looping on, playback never completes by itself and lasts until the player is
        // stopped or released.
        mediaPlayer!!.isLooping = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        try {

            // The "stop" action tears down the service; any other intent, no action or no intent
            // (a sticky restart) starts playback.
            if (intent?.action != null && intent.action.equals("stop")) {
                Log.e("stop onStartCommand", "::")
                val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                if (manager != null)
                    // This removes the foreground notification posted above.
                    manager.cancel(ID)

                stopForeground(true)
                stopSelf()
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Runs again on each start; posting under the same ID replaces the existing
                    // notification instead of adding a second one.
                    super.startForeground(ID,getNotification())

                }

                // An IllegalStateException from the player is caught below and printed, so the
                // command still returns START_STICKY.
                mediaPlayer!!.start()
            }

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        return START_STICKY
    }

    private fun getNotification(): Notification {
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_background)
            .setContentTitle("Background service")
            .setContentText("Running")
            .setPriority(NotificationCompat.PRIORITY_LOW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            // Creating a channel with an ID that already exists does not add a second channel, so
            // this can run on every call.
            val notificationChannel = NotificationChannel(CHANNEL_ID, "doctor_247", importance)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)

        }
        return notificationBuilder.build()
    }



    override fun onDestroy() {
        try {
            // A player that is paused or was never started is neither stopped nor released here.
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                stopSelf()
            }

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (manager != null)
            // Clears every notification this app has posted, not only the one with ID.
            manager.cancelAll()

        stopForeground(true)
        stopSelf()
        Log.e("OnTaskRemoved", ":::")
    }
}
