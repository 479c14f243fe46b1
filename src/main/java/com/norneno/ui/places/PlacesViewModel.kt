/*
 * Loads a list of places for the screen, showing a cached copy first and downloading fresh JSON
 * when needed. Each step in loadPlaces copies the current state, so fields set earlier, such as
 * the region name or the search query, survive later updates. The first load starts from init.
 */
package com.norneno.ui.places

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norneno.data.cache.LocalCacheStore
import com.norneno.data.config.ConfigService
import com.norneno.data.model.Place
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

class PlacesViewModel(
    private val context: Context,
    private val configService: ConfigService,
    private val cacheStore: LocalCacheStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(PlacesUiState())
    val uiState: StateFlow<PlacesUiState> = _uiState.asStateFlow()

    private val client = OkHttpClient()
    private val gson = Gson()

    private val cacheKey = "places_json"
    /**
     * The TTL is in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val cacheTtl = 24L * 60 * 60 * 1000  // 24 hours

    init {
        loadPlaces()
    }

    fun loadPlaces(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            // The anonymous TypeToken subclass keeps the generic List<Place> type, so Gson builds
            // Place objects instead of untyped maps.
            val listType = object : TypeToken<List<Place>>() {}.type

            try {
                // 1. Resolve URL from config
                val endpoints = configService.loadEndpoints(forceRefresh)
                _uiState.value = _uiState.value.copy(regionName = endpoints.regionName)
                // With no URL the coroutine returns early, but the finally block still clears
                // isLoading.
                val url = endpoints.placesJsonUrl ?: return@launch

                // 2. Show cached data immediately
                val cached = cacheStore.load(cacheKey)
                if (cached != null) {
                    // A cache entry that fails to parse yields null and is treated as absent, so
                    // the network fetch still runs.
                    val places = runCatching {
                        gson.fromJson<List<Place>>(String(cached.data), listType)
                    }.getOrNull()

                    if (places != null) {
                        _uiState.value = _uiState.value.copy(
                            places = places.sortedBy { it.name },
                            lastUpdated = cached.fetchedAt
                        )
                    }

                    // Skip the network fetch while the cache is still fresh
                    if (places != null && !forceRefresh && !cacheStore.isExpired(cached.fetchedAt, cacheTtl)) {
                        // This path is taken only for a parsed cache that has not expired when no
                        // refresh is forced.
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        return@launch
                    }
                }

                // 3. Fetch fresh data
                val request = Request.Builder().url(url).build()
                // execute() blocks, so it runs on the IO dispatcher; a missing body becomes an
                // exception.
                val responseBytes = withContext(Dispatchers.IO) {
                    client.newCall(request).execute().body?.bytes()
                } ?: throw Exception("Leere Antwort vom Server")

                val places = withContext(Dispatchers.Default) {
                    gson.fromJson<List<Place>>(String(responseBytes), listType)
                } ?: throw Exception("Leere Antwort vom Server")

                // Raw bytes are cached only after they have parsed successfully.
                cacheStore.save(responseBytes, cacheKey)

                _uiState.value = _uiState.value.copy(
                    places = places.sortedBy { it.name },
                    error = null,
                    lastUpdated = Date()
                )
            } catch (e: Exception) {
                // If places are already shown, for example from the cache, the message says that
                // the refresh failed and the old data stays visible. Otherwise the bare exception
                // message is used, which may be null.
                _uiState.value = _uiState.value.copy(
                    error = if (_uiState.value.places.isNotEmpty())
                        "Daten konnten nicht aktualisiert werden: ${e.message}"
                    else
                        e.message
                )
            } finally {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    fun setSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(searchQuery = query)
    }

    /**
     * Forcing the refresh skips the cache freshness check and also asks ConfigService to reload
     * its endpoints.
     */
    fun onCacheCleared() {
        loadPlaces(forceRefresh = true)
    }
}
