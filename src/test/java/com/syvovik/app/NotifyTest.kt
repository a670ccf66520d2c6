/*
 * Covers the announcement poller. Starting the app schedules the unique work. InfoPollWorker is
 * then run directly with doWork rather than through WorkManager, so each poll's result, its
 * notifications and the stored cursor can be checked right after it.
 */
package com.syvovik.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.syvovik.app.notify.InfoNotifier
import com.syvovik.app.notify.InfoPollWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** onCreate schedules the poll; the worker syncs the cursor first, then posts new announcements. */
@RunWith(RobolectricTestRunner::class)
class NotifyTest : AppTestBase() {
    /**
     * Notifications the app posted, read from Robolectric's shadow of the system
     * NotificationManager.
     */
    private val posted get() = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications
    private fun poll() = runBlocking { TestListenableWorkerBuilder<InfoPollWorker>(ctx).build().doWork() }

    @Test fun scheduledOnStartThenPostsNewAnnouncements() {
        launch()
        val work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("syvovik_info_poll").get()
        assertEquals(1, work.size)
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        assertEquals(ListenableWorker.Result.success(), poll())
        val first = InfoNotifier.cursor(ctx)
        // The first poll only lifts the cursor to the newest existing announcement and posts
        // nothing for that backlog.
        assertTrue(first > 0)
        assertTrue(posted.isEmpty())

        repeat(4) { stub.addAnnouncement("Promo $it", "Diskon ke-$it") }
        assertEquals(ListenableWorker.Result.success(), poll())
        // Four new announcements post only the three newest, Promo 1 to 3, yet the cursor moves
        // past all four, to first plus 4.
        assertEquals(listOf("Promo 1", "Promo 2", "Promo 3"),
            posted.map { it.extras.getString("android.title") }.sorted())
        assertEquals(first + 4, InfoNotifier.cursor(ctx))
        // Tapping a posted notification must open MainActivity.
        val tap = shadowOf(posted.first().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
    }

    @Test fun failedPollRetriesAndKeepsCursor() {
        InfoNotifier.setCursor(ctx, 1)
        stub.setFailNotifications(true)
        try {
            // A failed fetch asks WorkManager to retry and leaves the cursor at 1.
            assertEquals(ListenableWorker.Result.retry(), poll())
        } finally { stub.setFailNotifications(false) }
        assertEquals(1, InfoNotifier.cursor(ctx))
    }
}
