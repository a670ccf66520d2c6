package com.syvovik.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.syvovik.app.api.ApiClient
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.startup.AppInitializer
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManagerInitializer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric as its host (README: "start the app"), not a test of the suite:
 * mvn test -Dtest=AppHost -Dsyvovik.api.base=http://127.0.0.1:8080/
 * WorkManager is initialised as androidx.startup's provider would do it, MainActivity runs until it
 * has booted (auth screen or tabs), then the screen goes to target/screenshots/app.png and its
 * texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppHost {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun run() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // This must run before the launch, so that WorkManager already exists when MainActivity
        // starts.
        AppInitializer.getInstance(ctx).initializeComponent(WorkManagerInitializer::class.java)
        println("[host] store API: ${ApiClient.baseUrl}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(30_000) {
                // Either the auth card's switch link or the Belanja tab shows that boot has
                // finished; up to 30 seconds are allowed.
                listOf("Belum punya akun? Daftar", "Belanja").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
            }
            // The fixed pause and the idle wait give late loads time to draw before the capture.
            Thread.sleep(3000); compose.waitForIdle()
            scenario.onActivity { a ->
                val decor = a.window.decorView
                // An ARGB_8888 bitmap at the decor view's size takes the whole window, which is
                // drawn onto it through a Canvas.
                val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                decor.draw(Canvas(bmp))
                val out = File("target/screenshots/app.png").apply { parentFile!!.mkdirs() }
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("[host] screen written to ${out.absolutePath}")
            }
            val texts = mutableListOf<String>()
            // Walks the unmerged tree depth-first, so texts come out in tree order and nested
            // texts are listed separately instead of merged into their parent.
            fun walk(n: androidx.compose.ui.semantics.SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                // Empty field contents are skipped, so blank inputs add no lines.
                n.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) texts += it.text }
                n.children.forEach(::walk)
            }
            walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            println("[host] texts on screen:\n" + texts.joinToString("\n") { "  $it" })
        }
    }
}
