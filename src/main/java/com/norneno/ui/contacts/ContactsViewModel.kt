/*
 * Keeps the contacts screen state in one StateFlow, and every step updates it by copying the
 * current value, so fields set earlier, such as the region name or cached contacts, survive later
 * steps. A load reads the endpoints from ConfigService, shows any cached list that parses, and
 * downloads only when forced or when the cached entry is expired. Downloaded bytes are parsed
 * before they are saved, so a body Gson rejects with an exception never reaches the cache. Search
 * queries only change state and never start a load.
 */
package com.norneno.ui.contacts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norneno.data.cache.LocalCacheStore
import com.norneno.data.config.ConfigService
import com.norneno.data.model.Contact
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Verwaltet den Zustand der Kontakte-Ansicht.
 *
 * Ablauf beim Start:
 * 1. Endpunkte laden (Kontakte-URL ermitteln)
 * 2. Cache prüfen – vorhandene Daten anzeigen; wenn noch gültig, hier aufhören
 * 3. Wenn Cache abgelaufen: JSON-Daten herunterladen und Cache aktualisieren
 * 4. Bei Fehler: bestehende Daten behalten, Fehlermeldung anzeigen
 */
class ContactsViewModel(
    private val context: Context,
    private val configService: ConfigService,
    private val cacheStore: LocalCacheStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(ContactsUiState())
    val uiState: StateFlow<ContactsUiState> = _uiState.asStateFlow()

    private val client = OkHttpClient()
    private val gson = Gson()

    private val cacheKey = "contacts_json"
    /**
     * 24 × 60 × 60 = 86,400 seconds, and × 1,000L gives 86,400,000 ms; the L on the last factor
     * makes the product a Long.
     */
    private val cacheTtl = 24 * 60 * 60 * 1_000L // 24 Stunden

    init {
        // Runs once per instance, so the first load starts as soon as the ViewModel is created.
        loadContacts()
    }

    fun loadContacts(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // Clears the error from any earlier failed load before this one starts.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // 1. Endpunkte laden
                val endpoints = configService.loadEndpoints(forceRefresh = forceRefresh)
                _uiState.value = _uiState.value.copy(regionName = endpoints.regionName)

                // Without a contacts URL the coroutine ends here, and the finally block still
                // resets isLoading.
                val contactsUrl = endpoints.contactsJsonUrl ?: return@launch

                // 2. Cache prüfen
                val cachedEntry = cacheStore.load(cacheKey)
                if (cachedEntry != null) {
                    val type = object : TypeToken<List<Contact>>() {}.type
                    // A cached entry that fails to parse is ignored and the list stays as it was,
                    // but the expiry check below still runs and can end the load without a
                    // download.
                    runCatching {
                        gson.fromJson<List<Contact>>(cachedEntry.data.toString(Charsets.UTF_8), type)
                    }.getOrNull()?.let { cachedContacts ->
                        _uiState.value = _uiState.value.copy(
                            contacts = cachedContacts.sortedBy { it.name },
                            lastUpdated = cachedEntry.fetchedAt
                        )
                    }

                    // forceRefresh skips this early return even for a fresh entry; otherwise the
                    // download happens only when cacheStore reports the entry as expired for the
                    // 24-hour TTL.
                    if (!forceRefresh && !cacheStore.isExpired(cachedEntry.fetchedAt, cacheTtl)) {
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        return@launch
                    }
                }

                // 3. JSON-Daten herunterladen
                val request = Request.Builder().url(contactsUrl).build()
                // The blocking OkHttp call runs on the IO dispatcher, and a null body becomes an
                // exception so the catch block reports it.
                val body = withContext(Dispatchers.IO) {
                    client.newCall(request).execute().body?.bytes()
                } ?: throw Exception("Leere Antwort vom Server")

                // 4. JSON parsen
                val type = object : TypeToken<List<Contact>>() {}.type
                val downloadedContacts: List<Contact> =
                    withContext(Dispatchers.Default) {
                        gson.fromJson(body.toString(Charsets.UTF_8), type)
                    }

                // 5. Cache aktualisieren
                cacheStore.save(body, cacheKey)

                // lastUpdated is the current time, matching the data that was just saved.
                _uiState.value = _uiState.value.copy(
                    contacts = downloadedContacts.sortedBy { it.name },
                    error = null,
                    lastUpdated = Date()
                )

            } catch (e: Exception) {
                // Bei Fehler: bestehende Daten behalten
                val hasContent = _uiState.value.contacts.isNotEmpty()
                // With contacts already on screen the message is prefixed so it reads as a failed
                // update; with none it is the raw exception message, which may be null.
                _uiState.value = _uiState.value.copy(
                    error = if (hasContent) {
                        "Kontakte konnten nicht aktualisiert werden: ${e.message}"
                    } else {
                        e.message
                    }
                )
            } finally {
                // Runs on every exit path, including the early returns above.
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    fun setSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
    }

    /**
     * Passes forceRefresh to the endpoint load as well and skips the cache-expiry early return.
     */
    fun onCacheCleared() {
        loadContacts(forceRefresh = true)
    }
}
