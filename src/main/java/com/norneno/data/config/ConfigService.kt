/*
 * Fetches a list of regions from an index URL, remembers the user's chosen region in preferences,
 * and later resolves that region's feed URLs. loadRegions downloads and parses the index, and the
 * caller passes one option's id and configURL to selectRegion, which stores both. loadEndpoints
 * reads the stored config URL back, downloads that region's config and flattens its endpoints into
 * Endpoints, so selectRegion must have run first. clearRegion deletes both stored keys.
 */
package com.norneno.data.config

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ConfigService(private val context: Context) {
    private val client = OkHttpClient()
    private val gson = Gson()

    private val KEY_SELECTED_REGION = stringPreferencesKey("selected_region_id")
    private val KEY_SELECTED_CONFIG_URL = stringPreferencesKey("selected_config_url")

    // Standard Index-URL; the system property norneno.indexUrl points it elsewhere.
    private val INDEX_URL = System.getProperty("norneno.indexUrl")
        ?: "https://files.region-index.example/index.php/s/SHARE_TOKEN_PLACEHOLDER/download"

    /**
     * Shape of the index JSON; Gson fills it by field name, so the JSON keys must match
     * defaultRegion and regions.
     */
    data class RegionIndex(
        val defaultRegion: String?,
        val regions: List<RegionOption>
    )

    data class RegionOption(
        val id: String,
        val name: String,
        val configURL: String
    )

    private data class RegionConfig(
        val regionId: String?,
        val name: String,
        val endpoints: RegionEndpoints
    )

    /**
     * Each feed URL is nullable; a key missing from the config JSON stays null and passes through
     * to Endpoints unchanged.
     */
    private data class RegionEndpoints(
        val eventsICS: String?,
        val placesJSON: String?,
        val contactsJSON: String?,
        val newsRSS: String?
    )

    data class Endpoints(
        val regionName: String,
        val eventsIcsUrl: String?,
        val newsRssUrl: String?,
        val placesJsonUrl: String?,
        val contactsJsonUrl: String?
    )

    /**
     * Checks only the region id key, so a stored id counts as a selection even without the config
     * URL.
     */
    val hasSelectedRegion: suspend () -> Boolean = {
        val pref = context.dataStore.data.first()
        pref[KEY_SELECTED_REGION] != null
    }

    suspend fun loadRegions(): List<RegionOption> = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(INDEX_URL).build()
        val response = client.newCall(req).execute()
        // Non-2xx status codes become an exception carrying the code, for example a 404 reply
        // throws with HTTP 404.
        if (!response.isSuccessful) throw Exception("Fehler vom Server: HTTP ${response.code}")
        val json = response.body?.string() ?: "[]"
        val index = gson.fromJson(json, RegionIndex::class.java)
        index.regions
    }

    suspend fun selectRegion(id: String, configUrl: String) {
        // Both keys are written in one edit transaction, so readers see the id and URL change
        // together.
        context.dataStore.edit { prefs ->
            prefs[KEY_SELECTED_REGION] = id
            prefs[KEY_SELECTED_CONFIG_URL] = configUrl
        }
    }

    suspend fun clearRegion() {
        context.dataStore.edit { prefs ->
            prefs.remove(KEY_SELECTED_REGION)
            prefs.remove(KEY_SELECTED_CONFIG_URL)
        }
    }

    suspend fun loadEndpoints(forceRefresh: Boolean = false): Endpoints = withContext(Dispatchers.IO) {
        val prefs = context.dataStore.data.first()
        // Without a prior selectRegion call there is no URL to fetch, so this fails before any
        // network request.
        val configUrl = prefs[KEY_SELECTED_CONFIG_URL] ?: throw IllegalStateException("Keine Region ausgewählt")
        val req = Request.Builder().url(configUrl).build()
        val response = client.newCall(req).execute()
        if (!response.isSuccessful) throw Exception("Fehler vom Server: HTTP ${response.code}")
        val json = response.body?.string() ?: throw Exception("Leere Antwort vom Server")
        val config = gson.fromJson(json, RegionConfig::class.java)
        Endpoints(
            regionName = config.name,
            eventsIcsUrl = config.endpoints.eventsICS,
            newsRssUrl = config.endpoints.newsRSS,
            placesJsonUrl = config.endpoints.placesJSON,
            contactsJsonUrl = config.endpoints.contactsJSON
        )
    }
}
