/*
 * Persists a login session and a cart string in the shared preferences DataStore and exposes each
 * value as a Flow. Writers run as suspend edits, and readers collect the flows, which yield null
 * for any key that is absent or was removed by clearSession.
 */
package com.syvovik.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.map

/** One preferences file for the session and the cart, shared by every SessionStore. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "session")

class SessionStore(private val context: Context) {
    private val keyToken = stringPreferencesKey("token")
    private val keyName = stringPreferencesKey("name")
    private val keyEmail = stringPreferencesKey("email")
    private val keyPhone = stringPreferencesKey("phone")
    private val keyCart = stringPreferencesKey("cart_json")

    // Each flow maps the whole preferences snapshot, so it re-emits whenever any key in the file
    // changes, not only its own.
    val tokenFlow: Flow<String?> = context.dataStore.data.map { it[keyToken] }
    val nameFlow: Flow<String?> = context.dataStore.data.map { it[keyName] }
    val emailFlow: Flow<String?> = context.dataStore.data.map { it[keyEmail] }
    val phoneFlow: Flow<String?> = context.dataStore.data.map { it[keyPhone] }
    val cartFlow: Flow<String?> = context.dataStore.data.map { it[keyCart] }

    // All four values go into one edit, so collectors never see a token stored without its profile
    // fields.
    suspend fun saveSession(token: String, name: String, email: String, phone: String) {
        context.dataStore.edit {
            it[keyToken] = token
            it[keyName] = name
            it[keyEmail] = email
            it[keyPhone] = phone
        }
    }

    // Token and email are left as they are.
    suspend fun updateProfile(name: String, phone: String) {
        context.dataStore.edit {
            it[keyName] = name
            it[keyPhone] = phone
        }
    }

    // The string is stored unchecked.
    suspend fun saveCart(json: String) {
        context.dataStore.edit { it[keyCart] = json }
    }

    // The cart is removed along with the session, so clearing the session also empties the stored
    // cart.
    suspend fun clearSession() {
        context.dataStore.edit {
            it.remove(keyToken)
            it.remove(keyName)
            it.remove(keyEmail)
            it.remove(keyPhone)
            it.remove(keyCart)
        }
    }
}
