/*
 * Shows the signed-in user's account page. The profile card reads name, email and phone from
 * AppState, and order counts come from a single API call made when the screen enters composition.
 * Buttons open an edit-profile dialog or a testimonial dialog, open a WhatsApp chat with the
 * admin, or start sign-out in the screen's coroutine scope. Each dialog keeps its inputs, error
 * and sending flag in MutableState holders. The holders themselves, not their values, go to
 * saveProfile or submitTestimonial, so those suspend functions can read and write the dialog state
 * and the visibility flags.
 */
package com.syvovik.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovik.app.AppState
import com.syvovik.app.api.ApiClient
import com.syvovik.app.api.MeData
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.KtagPrice
import com.syvovik.app.ui.components.RyGreenButton
import com.syvovik.app.ui.components.RyOutlineButton
import com.syvovik.app.ui.components.SectionTitle
import com.syvovik.app.ui.theme.amber
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.frauncesFamily
import com.syvovik.app.ui.theme.greenDeep
import com.syvovik.app.ui.theme.line
import com.syvovik.app.ui.theme.muted
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.paper
import com.syvovik.app.ui.theme.redStamp
import kotlinx.coroutines.launch

// ============================================================
// Akun Saya — profil, edit, testi, bantuan, keluar
// ============================================================
@Composable
fun AccountScreen(app: AppState) {
    // Captured during composition because the WhatsApp click handler runs outside composition and
    // needs a Context to call startActivity.
    val context = LocalContext.current
    // Coroutines launched here for submit, save and sign-out are cancelled when this screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Stays null until the fetch succeeds, and the order-count tags are hidden while it is null.
    var meData by remember { mutableStateOf<MeData?>(null) }
    // The holder is kept beside the delegated var because saveProfile receives showEdit itself;
    // showTesti follows the same pattern for submitTestimonial.
    val showEdit = remember { mutableStateOf(false) }
    var showEditDialog by showEdit
    val showTesti = remember { mutableStateOf(false) }
    var showTestiDialog by showTesti
    // A message under the buttons, written through noteState by submitTestimonial; while null
    // nothing is drawn.
    val noteState = remember { mutableStateOf<String?>(null) }
    val note by noteState

    // The Unit key runs this once per entry into composition, not on every recomposition. A thrown
    // error or success == false leaves meData null, so the card simply shows no counts.
    LaunchedEffect(Unit) {
        try {
            // The auth header comes from app.bearer(); a non-success response is ignored rather
            // than shown.
            val resp = ApiClient.api.me(app.bearer())
            if (resp.success) meData = resp.data
        } catch (_: Throwable) { /* ignore */ }
    }

    // Scroll is applied before padding, so the 16dp padding scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Spacer(Modifier.height(4.dp))
        SectionTitle("Akun saya")
        // profil ringkas
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = paper,
            border = BorderStroke(1.dp, line)
        ) {
            Column(
                Modifier.fillMaxWidth().padding(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Box(
                    Modifier.size(70.dp).background(greenDeep, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The fallback covers empty or blank names: "" and " " both become "R", and
                    // "dewi" becomes "D".
                    val initial = app.userName.value.take(1).uppercase().ifBlank { "R" }
                    Text(initial, color = amber, fontSize = 30.sp,
                        fontFamily = frauncesFamily, fontWeight = FontWeight.Black)
                }
                Text(app.userName.value, style = MaterialTheme.typography.headlineSmall)
                Text(app.userEmail.value, color = muted, style = MaterialTheme.typography.bodyMedium)
                Text(app.userPhone.value, color = muted, style = MaterialTheme.typography.bodyMedium)
                // meData is a delegated var, so Kotlin cannot smart-cast it, and the reads below
                // still use ?. and ?:.
                if (meData != null) {
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top) {
                        // A null ordersCount displays as "0 pesanan".
                        KtagPrice("${meData?.ordersCount ?: 0} pesanan", rotate = -2f)
                        // The pending tag appears only for a positive count, so a count of 0 or
                        // null hides it.
                        if ((meData?.pendingCount ?: 0) > 0) {
                            KtagPrice("${meData?.pendingCount} menunggu", rotate = 2f)
                        }
                    }
                }
                HandNote("member Syvovik ✿", color = Amber, size = 16)
            }
        }

        // Ubah nama / no hp
        RyOutlineButton("Ubah nama / no HP", onClick = { showEditDialog = true }, modifier = Modifier.fillMaxWidth())

        // Tulis testimoni
        RyOutlineButton("★ Tulis testimoni", onClick = { showTestiDialog = true }, modifier = Modifier.fillMaxWidth())

        // Shown only after something has set noteState, such as a testimonial result.
        note?.let { HandNote(it, color = Amber, size = 15, rotate = -0.5f) }

        RyGreenButton(
            text = "Butuh bantuan? Chat admin",
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                val wa = app.catalog.value?.whatsapp ?: "6280000000000"
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$wa")))
            }
        )

        // Launched in the screen scope so the suspend sign-out call does not block the click
        // handler.
        RyOutlineButton("Keluar akun", onClick = { scope.launch { signOutAccount(app) } }, modifier = Modifier.fillMaxWidth())

        Spacer(Modifier.height(10.dp))
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // A static footer; it does not depend on any state.
            HandNote("Syvovik v1.2 — dibuat dengan ✿ di Lobam, Bintan", color = Muted, size = 15, rotate = 0f)
        }
        Spacer(Modifier.height(20.dp))
    }

    // ===== Dialog: Tulis testimoni =====
    if (showTestiDialog) {
        // These remember calls sit inside the if, so closing the dialog discards them. Each
        // reopening starts again at rating 5, empty text and no error.
        val ratingState = remember { mutableStateOf(5) }
        var rating by ratingState
        val textState = remember { mutableStateOf("") }
        var text by textState
        val errState = remember { mutableStateOf<String?>(null) }
        val err by errState
        val sendingState = remember { mutableStateOf(false) }
        val sending by sendingState
        // Submit is enabled only when not sending and the trimmed text has at least 10 characters.
        // For example, "  bagus  " trims to 5 characters and keeps the button disabled.
        AlertDialog(
            onDismissRequest = { showTestiDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Setting sending first disables the button, which blocks a double submit
                        // while the request runs; submitTestimonial re-enables it on every outcome.
                        submitTestimonial(app, sendingState, errState, ratingState, textState, noteState, showTesti)
                    }
                }, enabled = !sending && text.trim().length >= 10) {
                    Text("Kirim cerita", color = greenDeep)
                }
            },
            dismissButton = {
                TextButton(onClick = { showTestiDialog = false }) { Text("Batal") }
            },
            title = {
                Text("Bagikan cerita Anda", fontFamily = frauncesFamily, fontSize = 18.sp)
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    HandNote("ceritamu tayang di website Syvovik ✿", size = 15, color = Muted, rotate = 0f)
                    // bintang pilih
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top) {
                        (1..5).forEach { i ->
                            val filled = i <= rating
                            Text(
                                if (filled) "★" else "☆",
                                color = if (filled) amber else muted,
                                fontSize = 30.sp,
                                modifier = Modifier
                                    .padding(horizontal = 2.dp)
                                    .clickable { rating = i }
                            )
                        }
                    }
                    // An edit that would exceed 600 characters is rejected whole, not truncated. A
                    // paste that would reach 601 characters leaves the text unchanged.
                    OutlinedTextField(
                        value = text,
                        onValueChange = { if (it.length <= 600) text = it },
                        label = { Text("Cerita kamu (min. 10 karakter)") },
                        minLines = 3
                    )
                    // Filled through errState by submitTestimonial; the dialog stays open so the
                    // user can retry.
                    err?.let { Text(it, color = redStamp, style = MaterialTheme.typography.bodySmall) }
                }
            },
            containerColor = paper
        )
    }

    // ===== Dialog: Ubah nama / no HP =====
    if (showEditDialog) {
        // Pre-filled from AppState. Because the remember sits inside the if, each reopening
        // reloads the current saved values rather than earlier unsaved edits.
        val nameState = remember { mutableStateOf(app.userName.value) }
        var name by nameState
        val phoneState = remember { mutableStateOf(app.userPhone.value) }
        var phone by phoneState
        val errState = remember { mutableStateOf<String?>(null) }
        val err by errState
        val sendingState = remember { mutableStateOf(false) }
        val sending by sendingState
        // Save needs at least 2 characters of name and 8 digits of phone. The name length counts
        // spaces, since the name is not trimmed here.
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // saveProfile gets showEdit so it can close the dialog itself.
                        saveProfile(app, sendingState, errState, nameState, phoneState, showEdit)
                    }
                }, enabled = !sending && name.length >= 2 && phone.length >= 8) {
                    Text("Simpan", color = greenDeep)
                }
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false }) { Text("Batal") }
            },
            title = { Text("Ubah profil", fontFamily = frauncesFamily, fontSize = 18.sp) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Nama lengkap") }, singleLine = true)
                    // Non-digits are stripped on every keystroke: typing "+62 812" stores "62812".
                    // The 8-character check above therefore counts digits only.
                    OutlinedTextField(value = phone, onValueChange = { phone = it.filter { c -> c.isDigit() } },
                        label = { Text("No HP") }, singleLine = true)
                    // Shows whatever saveProfile wrote into errState; it is cleared only when the
                    // dialog is closed and reopened, or if saveProfile clears it.
                    err?.let { Text(it, color = redStamp, style = MaterialTheme.typography.bodySmall) }
                }
            },
            containerColor = paper
        )
    }
}
