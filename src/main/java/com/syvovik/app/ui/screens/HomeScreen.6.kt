package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.PaperDeep
import kotlinx.coroutines.delay

// The private BannerCarousel composable shows a pager of banner images that advances on a timer
// and marks the current page with dots.
@Composable
private fun BannerCarousel(banners: List<String>) {
    val state = rememberPagerState(pageCount = { banners.size })
    // Keyed on the page count, so the timer restarts when the banner list changes size. With fewer
    // than two pages there is nothing to rotate to, and with zero pages the modulo below would
    // divide by zero.
    LaunchedEffect(state.pageCount) {
        if (state.pageCount < 2) {
            return@LaunchedEffect
        }
        while (true) {
            delay(3400)
            // Reads the current page at each tick, so a manual swipe is respected. The index
            // wraps, e.g. with 3 banners, page 2 goes to (2 + 1) % 3 = 0.
            val next = (state.currentPage + 1) % state.pageCount
            // This suspends until the scroll animation ends, so the 3400 ms wait counts from when
            // each page settles.
            state.animateScrollToPage(next)
        }
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, Line),
            color = PaperDeep
        ) {
            HorizontalPager(
                state = state,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
            ) { page ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // A blurred, cropped copy fills the frame behind the fitted image, so any
                    // letterbox gaps show the blur instead of plain background.
                    AsyncImage(
                        model = banners[page],
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(26.dp),
                        contentScale = ContentScale.Crop
                    )
                    AsyncImage(
                        model = banners[page],
                        contentDescription = "Banner",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 6.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
        // Dots appear only when there is more than one banner, the same case in which the timer
        // rotates pages.
        if (banners.size > 1) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 7.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                for (i in banners.indices) {
                    Box(
                        Modifier
                            .padding(horizontal = 3.dp)
                            .size(if (state.currentPage == i) 8.dp else 6.dp)
                            .background(
                                if (state.currentPage == i) Amber else Line,
                                CircleShape
                            )
                    )
                }
            }
        }
    }
}
