/*
 * Exercises the info tab. It opens the two legal pages and leaves each one through the back
 * button. It then uses the confirmation dialog that empties the local cache and reloads the feeds.
 * Visiting each tab first puts four files into the cache directory.
 */
package com.norneno

import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

class InfoTest : AppHarness() {

    @Test
    fun confirmingCacheLeerenEmptiesTheCacheAndReloadsEveryTab() {
        launchInRegion()
        click("Termine")
        click("Orte")
        click("Kontakte")
        val cache = File(app.filesDir, "CommunityAppCache")
        waitFor { cache.list()!!.size == 4 }
        click("Info")
        waitForText("1.0")
        click("Impressum")
        waitForText("Angaben gemäß § 5 TMG")
        click("‹ Zurück")
        click("Datenschutz")
        waitForText("Die App speichert nur auf diesem Gerät", substring = true)
        click("‹ Zurück")

        click("Lokalen Cache leeren")
        click("Abbrechen")
        // Cancelling the dialog leaves every cache file in place.
        assertEquals(4, cache.list()!!.size)

        // With the news feed unreachable, its emptied cache file stays away after the reload.
        requests.clear()
        // The news feed is made unreachable before confirming, so that one feed fails its reload.
        unreachable.add("/feeds/news.rss")
        click("Lokalen Cache leeren")
        compose.onNodeWithText("Lokalen Cache wirklich leeren?").assertExists()
        click("Cache leeren")
        waitFor { requests.containsAll(listOf("/feeds/events.ics", "/feeds/places.json", "/feeds/contacts.json")) }
        waitFor { cache.list()!!.size == 3 }
        // Counted from the cleared request log, config.json is fetched four times during the
        // reload.
        assertEquals(4, requests.count { it.endsWith("config.json") })
        click("News")
        waitForText("News konnten nicht aktualisiert werden", substring = true)
    }
}
