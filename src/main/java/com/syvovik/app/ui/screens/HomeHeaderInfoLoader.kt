package com.syvovik.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CancellationException

import com.syvovik.app.api.AnnouncementRow
import com.syvovik.app.api.ApiClient
import com.syvovik.app.notify.InfoNotifier

class HomeHeaderInfoLoader(
    private val infoItems: MutableState<List<AnnouncementRow>>,
    private val ctx: Context,
    private val infoLoading: MutableState<Boolean>
) {
    suspend fun load() {
        try {
            val resp = ApiClient.api.notifications(0)
            infoItems.value = resp.data?.items ?: emptyList()
            val maxId = infoItems.value.maxOfOrNull { it.id }
            // The cursor moves to the highest id just loaded. An empty or missing list leaves it
            // unchanged.
            if (maxId != null) InfoNotifier.setCursor(ctx, maxId)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
        } finally {
            // Runs on success and failure, so the loading flag always clears. Errors are
            // swallowed (cancellation is passed on), and a failed request keeps the previous items.
            infoLoading.value = false
        }
    }
}
