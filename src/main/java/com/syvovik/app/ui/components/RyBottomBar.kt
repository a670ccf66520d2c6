/*
 * Draws the bottom navigation bar from the fixed RyTabs list, with one item per tab in list order.
 * The caller owns the selection. It passes the current route string and gets the tapped tab's
 * route back through onSelect, so the bar keeps no state of its own. A tab counts as selected when
 * its route equals current, which gives it the filled icon and the green selected colors. Only the
 * cart tab can show a count badge, and its number comes from cartCount.
 */
package com.syvovik.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalMall
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.LocalMall
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.ShoppingBasket
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.greenDeep
import com.syvovik.app.ui.theme.greenSoft
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.paper

/**
 * List order is the on-screen order of the tabs. Each route string is what current is compared
 * with and what onSelect receives, so changing a route changes what callers must pass and will get
 * back.
 */
val RyTabs = listOf(
    RyTab("home", "Belanja", Icons.Outlined.LocalMall, Icons.Filled.LocalMall),
    RyTab("cart", "Keranjang", Icons.Outlined.ShoppingBasket, Icons.Filled.ShoppingBasket),
    RyTab("orders", "Pesanan", Icons.Outlined.ReceiptLong, Icons.Filled.ReceiptLong),
    RyTab("account", "Akun", Icons.Outlined.Person, Icons.Filled.Person),
)

@Composable
fun RyBottomBar(current: String, cartCount: Int, onSelect: (String) -> Unit) {
    NavigationBar(containerColor = paper, tonalElevation = 0.dp) {
        RyTabs.forEach { tab ->
            val selected = current == tab.route
            // onClick fires for every tab, including the one already selected, so onSelect can
            // receive the current route again.
            NavigationBarItem(
                selected = selected,
                onClick = { onSelect(tab.route) },
                icon = {
                    if (tab.route == "cart" && cartCount > 0) {
                        // The badge appears only when the cart tab has a positive count. For
                        // example, cartCount 3 shows "3", while a count of 0 or less takes the
                        // plain icon branch with no badge.
                        BadgedBox(badge = {
                            Badge(containerColor = amber) { Text("$cartCount") }
                        }) {
                            Icon(
                                if (selected) tab.iconActive else tab.icon,
                                contentDescription = tab.label,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    } else {
                        // This is the same icon as the badged branch without the wrapper, so the
                        // icon stays 24 dp in both cases.
                        Icon(
                            if (selected) tab.iconActive else tab.icon,
                            contentDescription = tab.label,
                            modifier = Modifier.size(24.dp)
                        )
                    }
                },
                label = { Text(tab.label, style = MaterialTheme.typography.labelMedium) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = greenDeep,
                    selectedTextColor = greenDeep,
                    indicatorColor = greenSoft,
                    unselectedIconColor = muted,
                    unselectedTextColor = muted,
                ),
            )
        }
    }
}
