/*
 * Loads church events from an ICS feed and exposes them as one CalendarUiState flow, which the
 * filter setters also update. loadEvents first reads the endpoint config and shows any cached ICS
 * copy at once. It contacts the server only when the cache is older than an hour or a refresh is
 * forced. Downloaded bytes are parsed off the main thread, cached and then published. The
 * top-level date helpers compare dates by calendar fields and drive the filtering in
 * CalendarUiState.
 */
package com.norneno.ui.calendar

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norneno.data.cache.LocalCacheStore
import com.norneno.data.config.ConfigService
import com.norneno.data.service.ICSParser
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request

class CalendarViewModel(
    private val context: Context,
    private val configService: ConfigService,
    private val cacheStore: LocalCacheStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(CalendarUiState())
    val uiState: StateFlow<CalendarUiState> = _uiState.asStateFlow()

    private val client = OkHttpClient()
    private val parser = ICSParser()

    private val cacheKey = "events_ics"
    /**
     * One hour. Cached data younger than this skips the network unless forceRefresh is set.
     */
    private val cacheTtl = DateUtils.HOUR_IN_MILLIS

    init {
        // Loading starts as soon as the view model is created.
        loadEvents()
    }

    fun loadEvents(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // Clears any earlier error before the new attempt.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // Fetch config
                val endpoints = configService.loadEndpoints(forceRefresh)

                _uiState.value = _uiState.value.copy(regionName = endpoints.regionName)

                // Without an events URL the coroutine ends quietly, and the finally block still
                // resets isLoading.
                val url = endpoints.eventsIcsUrl ?: return@launch

                // Show cached events immediately (stale-while-revalidate)
                val cached = cacheStore.load(cacheKey)
                if (cached != null) {
                    val events = withContext(Dispatchers.Default) {
                        // Cached bytes are decoded as UTF-8 and parsed on Dispatchers.Default so
                        // the main thread stays free.
                        parser.parse(String(cached.data, Charsets.UTF_8))
                    }
                    _uiState.value = _uiState.value.copy(
                        events = events,
                        lastUpdatedAt = cached.fetchedAt
                    )

                    // If cache is fresh and not forcing, stop here
                    if (!forceRefresh && !cacheStore.isExpired(cached.fetchedAt, cacheTtl)) {
                        // With a fresh cache and no forced refresh, the load stops here without a
                        // network call. A stale or forced load keeps the cached events visible
                        // while it downloads.
                        _uiState.value = _uiState.value.copy(isLoading = false)
                        return@launch
                    }
                }

                // Fetch fresh ICS data
                val request = Request.Builder().url(url).build()
                val responseBody = withContext(Dispatchers.IO) {
                    // execute() blocks until the response arrives, hence the IO dispatcher.
                    client.newCall(request).execute().body?.bytes()
                }

                // A missing body counts as a failure and lands in the catch block.
                val body = responseBody ?: throw Exception("Leere Antwort vom Server")
                // The bytes reach the cache only after they parsed without throwing.
                val events = withContext(Dispatchers.Default) {
                    parser.parse(String(body, Charsets.UTF_8))
                }

                // Cache the fresh data
                cacheStore.save(body, cacheKey)

                // lastUpdatedAt becomes the download time, replacing the cache timestamp.
                _uiState.value = _uiState.value.copy(
                    events = events,
                    lastUpdatedAt = Date(),
                    error = null
                )
            } catch (error: Exception) {
                val state = _uiState.value
                // If events are already shown, e.g. from the cache, the message says only that the
                // update failed. Otherwise the raw exception message is used, which may be null.
                _uiState.value = state.copy(
                    error = if (state.events.isNotEmpty()) {
                        "Termine konnten nicht aktualisiert werden: ${error.message}"
                    } else {
                        error.message
                    }
                )
            } finally {
                // Runs on success, early return and failure alike.
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    fun setTimeFilter(filter: TimeFilter) {
        _uiState.value = _uiState.value.copy(selectedTimeFilter = filter)
    }

    fun setReferenceDate(date: Date) {
        _uiState.value = _uiState.value.copy(referenceDate = date)
    }

    fun setPlace(place: String?) {
        _uiState.value = _uiState.value.copy(selectedPlace = place)
    }

    fun toggleTag(tag: String) {
        val currentTags = _uiState.value.selectedTags
        // Flips membership, so selecting a tag a second time removes it again.
        val newTags = if (currentTags.contains(tag)) {
            currentTags - tag
        } else {
            currentTags + tag
        }
        _uiState.value = _uiState.value.copy(selectedTags = newTags)
    }

    fun onCacheCleared() {
        // Forces a fresh config and feed download after the cache was cleared.
        loadEvents(forceRefresh = true)
    }
}

/**
 * Returns midnight of the given day in the device's default time zone. It serves as the grouping
 * key and as the lower bound of the ALL filter.
 */
fun startOfDay(date: Date): Date {
    val cal = Calendar.getInstance().apply {
        time = date; set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    return cal.time
}

fun isSameDay(a: Date, b: Date): Boolean {
    val ca = Calendar.getInstance().apply { time = a }
    val cb = Calendar.getInstance().apply { time = b }
    // Year plus day of year identifies one calendar day.
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
           ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

fun isSameWeek(a: Date, b: Date): Boolean {
    // Auf den ersten Tag der Woche setzen, damit Wochen über den Jahreswechsel korrekt verglichen werden
    val ca = Calendar.getInstance(Locale.GERMANY).apply { time = a; set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
    val cb = Calendar.getInstance(Locale.GERMANY).apply { time = b; set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
    // Both dates are moved to the Monday that starts their German week and then compared as days,
    // e.g. a Wednesday and the following Sunday share that Monday.
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
           ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

fun isSameMonth(a: Date, b: Date): Boolean {
    val ca = Calendar.getInstance().apply { time = a }
    val cb = Calendar.getInstance().apply { time = b }
    // Counts as the same month only when the year matches too.
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
           ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH)
}
