/*
 * Loads a regional news feed into observable UI state, preferring a local cache that stays fresh
 * for an hour before going to the network. Each load resolves endpoints, shows any cached items,
 * and either stops while the cache is fresh or downloads, parses, sorts and re-caches the feed.
 * Failures keep whatever items are already shown and report the message in the state.
 */
package com.norneno.ui.news

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norneno.data.cache.LocalCacheStore
import com.norneno.data.config.ConfigService
import com.norneno.data.model.NewsItem
import com.norneno.data.service.RSSParser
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

class NewsViewModel(
    private val context: Context,
    private val configService: ConfigService,
    private val cacheStore: LocalCacheStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(NewsUiState())
    val uiState: StateFlow<NewsUiState> = _uiState.asStateFlow()

    private val client = OkHttpClient()
    private val parser = RSSParser()
    private val gson = Gson()
    private val cacheKey = "news_items"
    /**
     * Cache lifetime in milliseconds: 60 * 60 * 1000 = 3,600,000, one hour.
     */
    private val cacheTtl = 60 * 60 * 1000L

    init { loadNews() }

    fun loadNews(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val endpoints = configService.loadEndpoints(forceRefresh)
                _uiState.value = _uiState.value.copy(regionName = endpoints.regionName)
                // Without a feed URL the coroutine ends here; the finally block still clears the
                // loading flag, and the region name stays set.
                val rssUrl = endpoints.newsRssUrl ?: return@launch

                val cachedEntry = cacheStore.load(cacheKey)
                val cached = cachedEntry?.let {
                    val type = object : TypeToken<List<NewsItem>>() {}.type
                    // Cached bytes that are not valid JSON for a list of items become null instead
                    // of throwing into the catch block.
                    runCatching { gson.fromJson<List<NewsItem>>(String(it.data, Charsets.UTF_8), type) }.getOrNull()
                }
                if (cachedEntry != null) {
                    // Show cached items first; skip the network while the cache is still fresh
                    if (cached != null) {
                        _uiState.value = _uiState.value.copy(items = cached, lastUpdated = cachedEntry.fetchedAt)
                    }
                    // A forced refresh always skips this early return, even when the cache is
                    // still fresh.
                    if (!forceRefresh && !cacheStore.isExpired(cachedEntry.fetchedAt, cacheTtl)) {
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        return@launch
                    }
                }

                val request = Request.Builder().url(rssUrl).build()
                val bytes = withContext(Dispatchers.IO) {
                    // The blocking execute call runs on the IO dispatcher; a missing body becomes
                    // the exception below.
                    client.newCall(request).execute().body?.bytes()
                } ?: throw Exception("Leere Antwort vom Server")

                val items = withContext(Dispatchers.Default) {
                    // Items are sorted newest first.
                    parser.parse(bytes).sortedByDescending { it.date }
                }
                cacheStore.save(gson.toJson(items).toByteArray(Charsets.UTF_8), cacheKey)

                _uiState.value = _uiState.value.copy(items = items, error = null, lastUpdated = Date())
            } catch (e: Exception) {
                // Items may come from the cache shown above or from an earlier load.
                val hasCache = _uiState.value.items.isNotEmpty()
                _uiState.value = _uiState.value.copy(
                    error = if (hasCache) "News konnten nicht aktualisiert werden, letzter Stand wird angezeigt: " + e.message
                            else e.message
                )
            } finally {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    fun onCacheCleared() {
        // Passes the force flag to endpoint loading as well as past the cache freshness check.
        loadNews(forceRefresh = true)
    }
}
