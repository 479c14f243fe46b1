/*
 * Covers the places tab: the list order and search filtering, an empty server answer shown as an
 * error and never cached, and the detail view's website and map intents.
 */
package com.norneno

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.norneno.data.cache.LocalCacheStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PlacesTest : AppHarness() {

    @Test
    fun placesAreListedByNameAndTheSearchNarrowsThem() {
        launchInRegion()
        click("Orte")
        waitForText("Waldkapelle")
        assertTrue(top("Gemeindehaus Südtal") < top("Stadtkirche St. Marien"))
        assertTrue(top("Stadtkirche St. Marien") < top("Waldkapelle"))

        // No visible name contains the query, yet one place stays listed, so the search also
        // matches other text of a place.
        compose.onNode(hasSetTextAction()).performTextReplacement("nordstadt")
        compose.onNodeWithText("Gemeindehaus Südtal").assertDoesNotExist()
        compose.onNodeWithText("Waldkapelle").assertExists()
        // An empty query shows the full list again.
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        compose.onNodeWithText("Gemeindehaus Südtal").assertExists()
    }

    @Test
    fun anEmptyAnswerIsShownAsAnErrorAndNotCached() {
        // The test server answers this path with an empty body.
        empty.add("/feeds/places.json")
        launchInRegion()
        click("Orte")
        waitForText("Leere Antwort vom Server")
        // Reads the places cache entry directly. A null result means the empty answer was not
        // stored.
        assertNull(runBlocking { LocalCacheStore(app).load("places_json") })
    }

    @Test
    fun theDetailOpensTheWebsiteAndTheMap() {
        launchInRegion()
        click("Orte")
        click("Stadtkirche St. Marien")
        waitForText("Kirchplatz 1")
        click("Website besuchen")
        assertEquals("https://stadtkirche.example", nextStartedActivity()!!.dataString)
        click("In Karten öffnen")
        val map = nextStartedActivity()!!
        assertEquals(Intent.ACTION_VIEW, map.action)
        // Compares the decoded scheme-specific part, so the query reads with plain spaces and
        // commas: name, street and town joined by commas after a zero position.
        assertEquals("geo:0,0?q=Stadtkirche St. Marien, Kirchplatz 1, Nordstadt", map.data!!.let { it.scheme + ":" + it.schemeSpecificPart })
        click("‹ Zurück")
        // Going back returns to the list.
        waitForText("Waldkapelle")
    }
}
