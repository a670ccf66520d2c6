package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adamglin.PhosphorIcons
import com.adamglin.phosphoricons.Bold
import com.adamglin.phosphoricons.bold.Gift
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.Handwritten
import com.syvovik.app.ui.components.Loose
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.AmberDark
import com.syvovik.app.ui.theme.BottleGreen
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.GreenMuted
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.FrauncesFamily
import kotlinx.coroutines.launch

// Greeting, round gift button, search field and the gift dialog.
@Composable
private fun HomeHeader(
    name: String,
    query: String,
    onQuery: (String) -> Unit,
) {
    val ctx = LocalContext.current
    // These flags use remember, not rememberSaveable, so an open dialog and its loaded list are
    // lost on a configuration change.
    var giftOpen by remember { mutableStateOf(false) }
    var giftSet by remember { mutableStateOf(emptyList<String>()) }
    var giftNo by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.padding(top = 14.dp, bottom = 4.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // A blank or whitespace-only name falls back to "kamu", the same fallback used for
                // the gift author below.
                HandNote("halo, ${name.ifBlank { "kamu" }} ✿", color = Amber, size = 17, r = -1f)
                Text(
                    "Syvovik",
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = FrauncesFamily,
                    color = GreenDeep,
                )
            }
            Surface(
                onClick = {
                    if (secretWord(ctx).isBlank()) {
                        // With no secret word nothing is fetched; the dialog opens straight away
                        // and shows the explanatory text instead of a list.
                        giftNo = true
                        giftOpen = true
                    } else {
                        // The scope belongs to this composable, so leaving the screen cancels a
                        // pending fetch and the dialog never opens for it.
                        scope.launch {
                            // The dialog opens only after the fetch returns, so giftOpen is set
                            // after giftSet and the list is already filled on first show.
                            giftSet = RealtimeClient.gift(ctx, Onboarding.load(ctx).author.ifBlank { "kamu" })
                            giftOpen = true
                        }
                    }
                },
                modifier = Modifier.size(42.dp),
                shape = CircleShape,
                color = Paper,
                border = BorderStroke(1.dp, Line),
            ) { Box(contentAlignment = Alignment.Center) { Loose(size = 20.dp) { Icon(PhosphorIcons.Bold.Gift, null, tint = AmberDark, modifier = Modifier.size(20.dp)) } } }
        }
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(
            value = query,
            onValueChange = onQuery,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("lagi pengen baca tentang apa? ✎") },
            singleLine = true,
            shape = RoundedCornerShape(13.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = BottleGreen, unfocusedBorderColor = Line,
                focusedContainerColor = Paper, unfocusedContainerColor = Paper,
            ),
        )
    }
    // AlertDialog draws in its own window, so placing it after the Column adds no space to the
    // header.
    if (giftOpen) {
        AlertDialog(
            onDismissRequest = { giftOpen = false },
            confirmButton = { TextButton({ giftOpen = false }) { Text("mantap") } },
            title = { Handwritten("kirim kue 🎁", 20, GreenDeep, display = true) },
            text = {
                if (giftNo) {
                    Text("buat ngirim kue, minta teman beli dompetnya dulu dari tab rumah.", color = GreenMuted, fontSize = 13.sp)
                } else {
                    // Shows whatever list the last fetch returned, which may be empty.
                    GiftSet(giftSet)
                }
            },
            containerColor = Paper,
        )
    }
}
