package com.syvovik.app

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.syvovik.app.api.ApiClient
import com.syvovik.app.data.CartCodec
import com.syvovik.app.data.CartItem
import com.syvovik.app.data.SessionStore
import com.syvovik.app.data.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import stubs.StoreStub
import java.util.concurrent.atomic.AtomicInteger

/** One stand-in store server for the whole test JVM; the app is pointed at it before ApiClient is built. */
object Stub {
    /**
     * Lazy, so the server starts and the system property is set on first access; anything that
     * reads syvovik.api.base must come after that access.
     */
    val server: StoreStub by lazy {
        StoreStub.start(0).also { System.setProperty("syvovik.api.base", it.baseUrl()) }
    }
    private val seq = AtomicInteger()
    fun email() = "u${System.nanoTime() % 100000}${seq.incrementAndGet()}@mail.test"
}

/** A registered user of the stand-in: email, phone, password, token. */
data class User(val name: String, val email: String, val phone: String, val password: String, val token: String)

/**
 * Starts MainActivity as the host does: WorkManager set up as androidx.startup would, the app's
 * DataStore emptied, the stand-in server running.
 */
abstract class AppTestBase {
    @get:Rule val compose = createEmptyComposeRule()
    val ctx: Context get() = ApplicationProvider.getApplicationContext()
    val stub: StoreStub get() = Stub.server
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun setUpHost() {
        // Touching stub here starts the server before the activity or ApiClient can read the base
        // URL.
        stub
        // The synchronous executor runs enqueued work inline, so its effects are visible as soon
        // as the enqueuing call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Clearing the whole DataStore removes any session and cart left by an earlier test in the
        // same JVM.
        runBlocking { ctx.dataStore.edit { it.clear() } }
    }

    @After fun tearDownHost() { scenario?.close() }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** Recreates the running activity, as a rotation or a return after process death does. */
    fun recreate() { scenario!!.recreate() }

    /**
     * onActivity runs the block before it returns, so a is already set when it is read.
     */
    fun activity(): MainActivity { var a: MainActivity? = null; scenario!!.onActivity { a = it }; return a!! }

    /** Registers a fresh user on the stand-in through the app's own ApiService. */
    fun newUser(name: String = "Rina Ayu", password: String = "rahasia123"): User = runBlocking {
        val email = Stub.email()
        val phone = "0812" + (10000000 + (System.nanoTime() % 89999999)).toString()
        ApiClient.api.registerOtp(mapOf("email" to email))
        val r = ApiClient.api.register(mapOf("name" to name, "email" to email, "phone" to phone,
            "password" to password, "otp" to stub.lastOtp(email)))
        User(name, email, phone, password, r.data!!.token!!)
    }

    /** Saves a session (and cart) the way signIn does, then starts the app on the tabs. */
    fun launchSignedIn(user: User = newUser(), cart: List<CartItem> = emptyList()): User {
        // The session is written before launch, so MainActivity finds a token at start and opens
        // the tabs instead of the auth screen.
        runBlocking {
            val s = SessionStore(ctx)
            s.saveSession(user.token, user.name, user.email, user.phone)
            // An empty cart is not written, which leaves the cart key absent, as it is after
            // setUpHost.
            if (cart.isNotEmpty()) s.saveCart(CartCodec.encode(cart))
        }
        launch()
        waitText("Belanja")
        return user
    }

    /**
     * Polls until at least one node shows the text, matching exactly unless substring is set, and
     * fails after timeout milliseconds.
     */
    fun waitText(text: String, substring: Boolean = false, timeout: Long = 10_000) =
        compose.waitUntil(timeout) { compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Succeeds only when no node shows the text at all, so a copy of the text anywhere else keeps
     * it waiting.
     */
    fun waitGone(text: String, timeout: Long = 10_000) =
        compose.waitUntil(timeout) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * onNodeWithText needs exactly one match, so click fails if the text appears twice; press
     * narrows the match by click action.
     */
    fun click(text: String) { waitText(text); compose.onNodeWithText(text).performClick(); compose.waitForIdle() }

    /** A text field by its label (the label is also text of the field node). */
    fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    /** Taps the button labelled text (not a title sharing it), scrolled into view inside a scrolling column. */
    fun press(text: String) {
        val m = hasText(text) and hasClickAction()
        compose.waitUntil(10_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        // performScrollTo fails on a node with no scrollable ancestor, so the scroll is tried only
        // when such an ancestor exists.
        if (compose.onAllNodes(m and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty()) compose.onNode(m).performScrollTo()
        compose.onNode(m).performClick(); compose.waitForIdle()
    }

    fun has(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Pops the next activity start recorded by Robolectric, or null if none was started.
     */
    fun startedIntent() = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
}
