/*
 * Checks whether the APK at APK_URL has changed by sending an HTTP HEAD request and comparing its
 * Last-Modified header with the value saved in a shared preferences DataStore. The first
 * successful check only saves a baseline. Each later change returns true once and saves the new
 * value. A failed request or a missing header gives false.
 */
package com.norneno.data.service

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

// One DataStore per file and process: declared at top level, so every UpdateChecker shares it.
private val Context.updateDataStore by preferencesDataStore(name = "update_prefs")

class UpdateChecker(private val context: Context) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    companion object {
        // The system property norneno.apkUrl points the check and the download elsewhere.
        val APK_URL: String
            get() = System.getProperty("norneno.apkUrl") ?: "https://downloads.example/app-beta/App.apk"
        private val KEY_APK_LAST_MODIFIED = stringPreferencesKey("apk_last_modified")
    }

    // Network and DataStore work runs on the IO dispatcher. For example, if the saved value is A
    // and the server sends B, the call returns true and saves B, so the next call returns false.
    suspend fun checkForUpdate(): Boolean = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(APK_URL)
                .head()
                .build()
            val response = client.newCall(request).execute()
            // With no header there is nothing to compare, so the saved value stays as it is.
            val serverLastModified = response.header("Last-Modified") ?: return@withContext false

            val prefs: Preferences = context.updateDataStore.data.first()
            val localLastModified = prefs[KEY_APK_LAST_MODIFIED]

            // First check: remember the server timestamp as baseline without reporting an update
            if (localLastModified == null) {
                context.updateDataStore.edit { it[KEY_APK_LAST_MODIFIED] = serverLastModified }
                return@withContext false
            }

            if (serverLastModified != localLastModified) {
                // The new value is saved before returning true, so the same change is reported
                // only once.
                context.updateDataStore.edit { it[KEY_APK_LAST_MODIFIED] = serverLastModified }
                return@withContext true
            }

            return@withContext false
        } catch (e: Exception) {
            return@withContext false
        }
    }
}
