/*
 * Suspending wrapper that hands sign-out entirely to app.signOut.
 */
package com.syvovik.app.ui.screens

import com.syvovik.app.AppState

internal suspend fun signOutAccount(app: AppState) {
    app.signOut()
}
