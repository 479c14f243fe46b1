/*
 * Drives the contacts tab through the app harness. One test checks the list order by on-screen
 * position and checks that the search field narrows the list. The other opens a contact's detail
 * view and checks that each action button starts an activity with the expected intent. Both tests
 * start from an app launched in a region and rely on the sample contact feed.
 */
package com.norneno

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactsTest : AppHarness() {

    @Test
    fun contactsAreListedByNameAndTheSearchNarrowsThem() {
        launchInRegion()
        click("Kontakte")
        waitForText("Pfarrerin Anna Beispiel")
        // Comparing the top positions of three entries pins their order in the list.
        assertTrue(top("Bernd Muster") < top("Gemeindebüro Südtal"))
        assertTrue(top("Gemeindebüro Südtal") < top("Pfarrerin Anna Beispiel"))

        // The query is lowercase and appears in no visible name, yet one contact stays listed, so
        // the search also matches text other than the name.
        compose.onNode(hasSetTextAction()).performTextReplacement("kantor")
        compose.onNodeWithText("Bernd Muster").assertExists()
        compose.onNodeWithText("Pfarrerin Anna Beispiel").assertDoesNotExist()
    }

    @Test
    fun theDetailCallsMailsAndOpensTheWebsite() {
        launchInRegion()
        click("Kontakte")
        click("Pfarrerin Anna Beispiel")
        waitForText("Sprechzeit dienstags 10 bis 12 Uhr")
        compose.onNodeWithText("#seelsorge #taufe").assertExists()
        click("Anrufen")
        // The double bang makes the test fail if the button started no activity.
        val dial = nextStartedActivity()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+49 3621 000000", dial.dataString)
        click("E-Mail")
        val mail = nextStartedActivity()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:pfarramt@nordstadt.example", mail.dataString)
        click("Website besuchen")
        assertEquals("https://nordstadt.example", nextStartedActivity()!!.dataString)

        click("‹ Zurück")
        click("Bernd Muster")
        waitForText("Kantor")
        // Opening the second contact shows no call button, so the button appears only for some
        // contacts.
        compose.onNodeWithText("Anrufen").assertDoesNotExist()
    }
}
