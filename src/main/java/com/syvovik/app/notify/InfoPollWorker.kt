package com.syvovik.app.notify

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.syvovik.app.api.ApiClient

// Worker latar belakang: ambil pengumuman baru (id > kursor) lalu tampilkan notifikasi.
// Kalau kursor belum ada (baru di-install), disinkronkan dulu tanpa notif agar
// pengumuman lama tidak membanjiri.
class InfoPollWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        return try {
            val ctx = applicationContext
            val since = InfoNotifier.cursor(ctx)
            // A negative cursor is sent as 0, so the first run fetches from the start to find the
            // newest id.
            val resp = ApiClient.api.notifications(maxOf(since, 0))
            val items = resp.data?.items ?: emptyList()
            if (items.isEmpty()) {
                // Nothing published yet: start the cursor at 0 so the first announcement notifies.
                if (since < 0) InfoNotifier.setCursor(ctx, 0)
                return Result.success()
            }

            val maxId = items.maxOf { it.id }
            if (since < 0) {
                // First-run → sinkronkan kursor, tanpa notifikasi.
                InfoNotifier.setCursor(ctx, maxId)
                return Result.success()
            }

            InfoNotifier.ensureChannel(ctx)
            items.filter { it.id > since }
                .sortedBy { it.id }
                .takeLast(3)
                .forEach {
                    InfoNotifier.notifyAnnouncement(
                        ctx, it.id, (it.title ?: "").ifBlank { "Syvovik" }, it.body ?: ""
                    )
                }
            InfoNotifier.setCursor(ctx, maxId)
            Result.success()
        } catch (t: Throwable) {
            // Any network or parsing failure asks WorkManager to retry, and the cursor is not
            // advanced.
            Result.retry()
        }
    }
}
