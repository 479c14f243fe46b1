/*
 * Checks the news tab. Items are listed newest first by on-screen position, with summaries and a
 * refresh time, and a tap opens the item's link as a view intent. A second test makes the feed
 * unreachable and expects the connection error text.
 */
package com.norneno

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NewsTest : AppHarness() {

    @Test
    fun theFeedIsListedNewestFirstAndATapOpensTheLink() {
        launchInRegion()
        waitForText("Gemeindebrief erschienen")
        assertTrue(top("Krippenspiel sucht Mitwirkende") < top("Neue Glocken für die Stadtkirche"))
        assertTrue(top("Neue Glocken für die Stadtkirche") < top("Gemeindebrief erschienen"))
        compose.onNodeWithText("Die neuen Glocken läuten ab dem 1. Advent.").assertExists()
        waitForText("Zuletzt aktualisiert", substring = true)

        click("Krippenspiel sucht Mitwirkende")
        val intent = nextStartedActivity()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://nordstadt.example/news/krippenspiel", intent.dataString)
    }

    @Test
    fun anUnreachableFeedShowsItsError() {
        // Set before launch so that the first fetch already fails.
        unreachable.add("/feeds/news.rss")
        launchInRegion()
        waitForText("Failed to connect", substring = true)
    }
}
