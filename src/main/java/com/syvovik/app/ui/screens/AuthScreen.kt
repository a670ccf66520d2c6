/*
 * Lets a user sign in or register, switching one card between three stages: login, registration
 * details and the one-time code. The stage comes from two local flags, registering and otpStage,
 * and the primary button reads them to choose both its label and the helper it launches. The field
 * values, loading, error and info are MutableState holders handed to those helpers, which write
 * results back so the card recomposes. The send-code step receives a setter for otpStage, and the
 * code stage appears only once that setter has been called with true.
 */
package com.syvovik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvovik.app.AppState
import com.syvovik.app.ui.components.HandNote
import com.syvovik.app.ui.components.RyPrimaryButton
import com.syvovik.app.ui.components.SectionTitle
import com.syvovik.app.ui.theme.Amber
import com.syvovik.app.ui.theme.BottleGreen
import com.syvovik.app.ui.theme.FrauncesFamily
import com.syvovik.app.ui.theme.GreenDeep
import com.syvovik.app.ui.theme.KraftBg
import com.syvovik.app.ui.theme.Line
import com.syvovik.app.ui.theme.Muted
import com.syvovik.app.ui.theme.Paper
import com.syvovik.app.ui.theme.RedStamp
import com.syvovik.app.ui.theme.SuccessGreen
import kotlinx.coroutines.launch

/** Sign-in screen: a login card, or a register card (details, then the emailed code). */
@Composable
fun AuthScreen(app: AppState) {
    // Launches the submit helpers; rememberCoroutineScope cancels them if this screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // registering and otpStage are plain delegated vars because only this composable reads them;
    // otpStage reaches its helper as a setter lambda instead.
    var registering by remember { mutableStateOf(false) }
    var otpStage by remember { mutableStateOf(false) }
    // These stay MutableState objects, not delegated vars, so the helpers can both read and write
    // the same holder.
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val info = remember { mutableStateOf<String?>(null) }
    // There is one holder per field; pass is shared by the login and register cards, so a password
    // typed on one card remains after switching to the other.
    val user = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    // All of these use remember, not rememberSaveable, so their values are lost when the activity
    // is recreated.
    val otp = remember { mutableStateOf("") }

    // imePadding keeps the card above the soft keyboard, and verticalScroll lets the column scroll
    // when the keyboard leaves too little room.
    Column(
        Modifier.fillMaxSize().background(KraftBg).verticalScroll(rememberScrollState()).imePadding().padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Spacer(Modifier.height(30.dp))
        Text("Syvovik", color = GreenDeep, fontSize = 40.sp, fontWeight = FontWeight.Black, fontFamily = FrauncesFamily)
        HandNote("premium perfume & fashion \u273f", color = Amber, size = 18, rotate = -1.6f)
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Paper, border = BorderStroke(1.dp, Line)) {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The same two flags choose the fields here and the button label and submit path
                // below; otpStage is read only when registering is true.
                if (!registering) {
                    SectionTitle("Masuk")
                    AuthField(user, "Email atau No HP", KeyboardType.Email)
                    AuthField(pass, "Password", KeyboardType.Password)
                } else if (!otpStage) {
                    SectionTitle("Daftar")
                    AuthField(name, "Nama lengkap", KeyboardType.Text)
                    AuthField(email, "Email", KeyboardType.Email)
                    AuthField(phone, "No HP / WhatsApp", KeyboardType.Phone)
                    AuthField(pass, "Password", KeyboardType.Password)
                } else {
                    SectionTitle("Kode verifikasi")
                    AuthField(otp, "Kode OTP", KeyboardType.Number)
                }
                // info is drawn above error, so when both are set the success line comes first.
                info.value?.let { Text(it, color = SuccessGreen, style = MaterialTheme.typography.bodySmall) }
                error.value?.let { Text(it, color = RedStamp, style = MaterialTheme.typography.bodySmall) }
                // While loading.value is true, the button shows a spinner and ignores taps.
                RyPrimaryButton(
                    if (!registering) "Masuk" else if (!otpStage) "Kirim kode" else "Daftar",
                    Modifier.fillMaxWidth(), loading = loading.value,
                ) {
                    // Each tap launches a new coroutine, and the branch is picked from the flags
                    // as they stand at tap time.
                    scope.launch {
                        if (!registering) loginCardSubmit(app, loading, error, user, pass)
                        else if (!otpStage) registerCardSendOtp({ otpStage = it }, loading, error, email, info)
                        else registerCardSubmit(app, loading, error, name, email, phone, pass, otp)
                    }
                }
            }
        }
        // Switching cards starts the other one clean: no message, first stage.
        TextButton(onClick = {
            registering = !registering; otpStage = false; error.value = null; info.value = null
        }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            // The label names the card the tap leads to, the opposite of the current one.
            Text(if (registering) "Sudah punya akun? Masuk" else "Belum punya akun? Daftar", color = BottleGreen)
        }
    }
}

/**
 * A single-line outlined field bound to a MutableState; the Password keyboard type also turns on
 * masking, so the type picks both the keyboard and the display.
 */
@Composable
private fun AuthField(state: MutableState<String>, label: String, type: KeyboardType) {
    OutlinedTextField(
        state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
        visualTransformation = if (type == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = BottleGreen, unfocusedBorderColor = Line,
            focusedLabelColor = BottleGreen, unfocusedLabelColor = Muted),
    )
}
