/*
 * Exercises the auth screen in Robolectric through the launch, field, press and wait helpers of
 * AppTestBase, against the server object held in stub. Registration needs a fresh email and phone
 * for each run. The stub refuses an email it already knows. Success is judged on screen by the
 * Akun tab, and in SessionStore, whose saved token the stub must still accept.
 */
package com.syvovik.app

import androidx.compose.ui.test.performTextInput
import com.syvovik.app.data.SessionStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register (details, code, signed in) and log in, through the auth screen. */
@RunWith(RobolectricTestRunner::class)
class AuthTest : AppTestBase() {
    /** Fills the register card and asks for the code; returns the email used. */
    private fun sendCode(): String {
        val email = Stub.email()
        launch()
        press("Belum punya akun? Daftar")
        field("Nama lengkap").performTextInput("Dewi Lestari")
        field("Email").performTextInput(email)
        // Keeps the phone unique per run. 10000000 plus a nanoTime remainder below 89999999 gives
        // an eight-digit tail: a remainder of 5 gives 081310000005.
        field("No HP / WhatsApp").performTextInput("0813" + (10000000 + System.nanoTime() % 89999999))
        field("Password").performTextInput("rahasia123")
        press("Kirim kode")
        waitText("Kode OTP")
        return email
    }

    @Test fun registerWithTheCodeSignsInAndSavesSession() {
        val email = sendCode()
        // The code is read back from the stub, since registration is refused for anything but the
        // code it last made for this email.
        field("Kode OTP").performTextInput(stub.lastOtp(email))
        press("Daftar")
        waitText("Akun")
        val s = SessionStore(ctx)
        assertTrue(stub.tokenValid(runBlocking { s.tokenFlow.first() }))
        assertEquals(email, runBlocking { s.emailFlow.first() })
    }

    @Test fun wrongCodeShowsServerMessage() {
        sendCode()
        // Five digits can never equal the six-digit codes the stub makes, so the server's refusal
        // text must reach the screen.
        field("Kode OTP").performTextInput("12345")
        press("Daftar")
        waitText("Kode OTP salah.")
        assertFalse(has("Akun"))
    }

    /** Logs in on the card with the given identifier and password. */
    private fun logIn(id: String, password: String) {
        launch()
        waitText("Belum punya akun? Daftar")
        field("Email atau No HP").performTextInput(id)
        field("Password").performTextInput(password)
        press("Masuk")
    }

    @Test fun logInWithPhoneAndPassword() {
        val u = newUser()
        logIn(u.phone, u.password)
        waitText("Akun")
        assertTrue(stub.tokenValid(runBlocking { SessionStore(ctx).tokenFlow.first() }))
    }

    @Test fun wrongPasswordShowsServerMessageAndStaysOnCard() {
        logIn(newUser().email, "salah12345")
        waitText("Email/No HP atau password salah.")
        assertTrue(has("Email atau No HP"))
        assertFalse(has("Akun"))
    }
}
