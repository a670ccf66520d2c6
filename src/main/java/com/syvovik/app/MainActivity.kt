/*
 * Starts the app. The activity schedules info notifications, requests notification permission
 * where needed, and hosts the Compose tree. AppRoot creates one AppState, boots it, and shows a
 * splash until both boot and a fixed delay finish. It then shows AuthScreen when no token exists
 * and MainNav otherwise. MainNav places a NavHost inside a Scaffold whose bottom bar appears only
 * on tab routes. It hands the same AppState to every screen along with callbacks that drive
 * navigation.
 */
package com.syvovik.app

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.syvovik.app.notify.InfoNotifier
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.RyBottomBar
import com.syvovik.app.ui.components.RyTabs
import com.syvovik.app.ui.screens.AccountScreen
import com.syvovik.app.ui.screens.AuthScreen
import com.syvovik.app.ui.screens.CartScreen
import com.syvovik.app.ui.screens.CheckoutScreen
import com.syvovik.app.ui.screens.HomeScreen
import com.syvovik.app.ui.screens.OrderDetailScreen
import com.syvovik.app.ui.screens.OrdersScreen
import com.syvovik.app.ui.screens.ProductDetailScreen
import com.syvovik.app.ui.screens.SuccessScreen
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.frauncesFamily
import com.syvovik.app.ui.theme.greenDeep
import com.syvovik.app.ui.theme.kraftBg
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.SyvoVikTheme
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {

    // Minta izin notifikasi (Android 13+).
    private val notifPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* granted/denied */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Jadwalkan notifikasi info
        InfoNotifier.schedule(this)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            notifPermission.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
        setContent { SyvoVikTheme { AppRoot() } }
    }
}

/** Root: brief brand splash while the app boots, then auth or tabs. */
@Composable
fun AppRoot() {
    val context = LocalContext.current
    // remember keeps one AppState across recompositions, but not across activity recreation.
    val app = remember { AppState(context) }
    var booted by remember { mutableStateOf(false) }
    var splashDone by remember { mutableStateOf(false) }
    // Runs once when AppRoot enters composition; the splash therefore lasts the boot time plus
    // 1400 ms.
    LaunchedEffect(Unit) {
        app.boot()
        booted = true
        delay(1400) // keep the splash up briefly after boot
        splashDone = true
    }
    // Reading token.value here lets signIn and signOut swap between AuthScreen and MainNav through
    // recomposition alone.
    if (!booted || !splashDone) BrandSplash() else if (app.token.value == null) AuthScreen(app) else MainNav(app)
}

/** Brand splash: fades in the Fraunces logotype on the kraft/paper gradient, once. */
@Composable
private fun BrandSplash() {
    var shown by remember { mutableStateOf(false) }
    // shown flips to true after the first frame, so alpha animates from 0 to 1 over 700 ms instead
    // of appearing at once.
    val splashAlpha by animateFloatAsState(if (shown) 1f else 0f, tween(700), label = "splash")
    LaunchedEffect(Unit) { shown = true }
    Box(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(kraftBg, paper))),
        contentAlignment = Alignment.Center,
    ) {
        Column(Modifier.alpha(splashAlpha), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Syvovik", color = greenDeep, fontSize = 46.sp, fontWeight = FontWeight.Black, fontFamily = frauncesFamily)
            HandNote("premium perfume & fashion \u273f", color = Amber, size = 19, rotate = -1.6f)
        }
    }
}

@Composable
fun MainNav(app: AppState) {
    val nav = rememberNavController()
    val backStack by nav.currentBackStackEntryAsState()
    // Falls back to "home" before the NavHost has produced a back stack entry.
    val route = backStack?.destination?.route ?: "home"
    // Only routes listed in RyTabs show the bottom bar, so detail, checkout, success and order
    // screens hide it.
    val showTabs = RyTabs.any { it.route == route }
    // Without force this returns immediately when the catalog is already cached, so revisiting
    // MainNav does not refetch. In the bottom bar, tapping the current tab does nothing. Other
    // tabs pop to home while saving its state, avoid duplicate top entries, and restore any saved
    // state of the target.
    LaunchedEffect(Unit) { app.loadCatalog() }
    Scaffold(
        bottomBar = {
            if (showTabs) RyBottomBar(route, app.cartCount()) { target ->
                if (target != route) nav.navigate(target) { popUpTo("home") { saveState = true }; launchSingleTop = true; restoreState = true }
            }
        },
        containerColor = kraftBg,
    ) { pad ->
        Box(Modifier.padding(pad)) {
            NavHost(nav, startDestination = "home") {
                composable("home") {
                    HomeScreen(app,
                        onOpenProduct = { type, id -> nav.navigate("product/$type/$id") },
                        onGoCart = { nav.navigate("cart") { popUpTo("home") { saveState = true }; launchSingleTop = true } },
                        onCheckout = { nav.navigate("checkout") { popUpTo("home") { saveState = true }; launchSingleTop = true } })
                }
                // onCheckout pushes checkout above cart, so going back returns to the cart; onShop
                // pops to the existing home entry.
                composable("cart") {
                    CartScreen(app, onCheckout = { nav.navigate("checkout") },
                        onShop = { nav.navigate("home") { popUpTo("home"); launchSingleTop = true } })
                }
                composable("orders") { OrdersScreen(app) { id -> nav.navigate("order/$id") } }
                composable("account") { AccountScreen(app) }

                // A missing type falls back to "perfume", and a missing or non-numeric id becomes
                // 0.
                composable("product/{type}/{id}") { entry ->
                    val type = entry.arguments?.getString("type") ?: "perfume"
                    val id = entry.arguments?.getString("id")?.toIntOrNull() ?: 0
                    ProductDetailScreen(app, type, id, onBack = { nav.popBackStack() },
                        onGoCart = { nav.navigate("cart") { popUpTo("home") { saveState = true }; launchSingleTop = true } },
                        onCheckout = { nav.navigate("checkout") { popUpTo("home") { saveState = true }; launchSingleTop = true } })
                }
                composable("checkout") {
                    // Success pops everything above home before pushing, so back from the success
                    // screen lands on home rather than checkout.
                    CheckoutScreen(app, onBack = { nav.popBackStack() },
                        onSuccess = { id -> nav.navigate("success/$id") { popUpTo("home") } })
                }
                composable("success/{orderId}") { entry ->
                    val id = entry.arguments?.getString("orderId")?.toIntOrNull() ?: 0
                    SuccessScreen(app, id,
                        onSeeOrder = { nav.navigate("order/$id") { popUpTo("home") { saveState = true } } },
                        onHome = { nav.navigate("home") { popUpTo("home"); launchSingleTop = true } })
                }
                composable("order/{id}") { entry ->
                    val id = entry.arguments?.getString("id")?.toIntOrNull() ?: 0
                    // Back pops to whichever screen opened the detail, either orders or the
                    // success flow's home.
                    OrderDetailScreen(app, id) { nav.popBackStack() }
                }
            }
        }
    }
}
