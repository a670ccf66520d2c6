/*
 * Posts announcement notifications and keeps the polling state they rely on. schedule creates the
 * channel and enqueues one unique periodic InfoPollWorker job every 15 minutes, which runs only
 * while a network is connected; with KEEP, later calls leave an already-queued job as it is. An
 * integer cursor in private preferences, read by cursor and written by setCursor, holds the
 * highest announcement id already handled. notifyAnnouncement posts one notification per id on the
 * shared channel.
 */
package com.syvovik.app.notify

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.syvovik.app.MainActivity
import com.syvovik.app.R

import java.util.concurrent.TimeUnit

// Notifikasi pengumuman di latar belakang. Memakai PERIODIC WorkManager
// (~15 menit) yang berjalan di latar meski aplikasi ditutup.
object InfoNotifier {
    const val CHANNEL_ID = "syvovik_info"
    private const val WORK_NAME = "syvovik_info_poll"
    private const val PREFS = "ry_notify"
    private const val KEY_CURSOR = "cursor"

    /**
     * Creating a channel with an id that already exists updates that channel rather than adding a
     * second one, so this can run before each batch.
     */
    fun ensureChannel(ctx: Context) {
        val ch = NotificationChannel(
            CHANNEL_ID, "Info & Promo Syvovik",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply { description = "Kabar stok baru, promo, dan pengumuman toko" }
        ctx.getSystemService(NotificationManager::class.java).createNotificationChannel(ch)
    }

    // Jadwalkan polling berkala (min. interval WorkManager = 15 menit) di latar.
    fun schedule(ctx: Context) {
        ensureChannel(ctx)
        val req = PeriodicWorkRequestBuilder<InfoPollWorker>(15, TimeUnit.MINUTES)
            .setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            )
            .build()
        WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
            WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, req
        )
    }

    /**
     * Returns -1 until setCursor has stored a value, and the worker treats that as a first run.
     */
    fun cursor(ctx: Context): Int =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_CURSOR, -1)

    fun setCursor(ctx: Context, v: Int) {
        // apply updates the in-memory value at once but writes it to disk asynchronously.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_CURSOR, v).apply()
    }

    // Tampilkan notifikasi pengumuman satu per satu (id unik → tidak saling timpa).
    // Android 13+ perlu izin POST_NOTIFICATIONS; tanpa izin, notifikasi dilewati.
    fun notifyAnnouncement(ctx: Context, id: Int, title: String, body: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return

        val open = Intent(ctx, MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The announcement id is the request code, so each notification gets its own pending
        // intent.
        val pi = PendingIntent.getActivity(
            ctx, id, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notif = NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()
        // The notification id is the announcement id, so a repeated id replaces the earlier
        // notification while different ids appear side by side.
        NotificationManagerCompat.from(ctx).notify(id, notif)
    }
}
