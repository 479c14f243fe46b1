/*
 * Drives the calendar tab end to end through AppHarness in the stored Nordstadt region. The first
 * two tests cover the week list, week paging, the place filter, the event and place details and
 * the calendar insert without a calendar app. They also cover CSV and PDF export, handed on
 * through a chooser. The third test calls toPdf directly to check page breaks, escaped parentheses
 * and umlauts.
 */
package com.norneno

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norneno.ui.calendar.toPdf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CalendarTest : AppHarness() {
    /**
     * Matches the app's date line, so today's date can be found as a text node.
     */
    private val day = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
    /**
     * German weekday names, so a day header reads like "Sonntag, 15.03.2026".
     */
    private val header = SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN)

    @Test
    fun thisWeeksEventsAreListedByDayAndOpenTheirDetailAndPlace() {
        launchInRegion()
        click("Termine")
        waitForText("Gottesdienst")
        // A German calendar starts the week on Monday, so setting SUNDAY yields the last day of
        // the current week.
        val sunday = Calendar.getInstance(Locale.GERMANY).apply { set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) }
        compose.onNodeWithText(day.format(Date())).assertExists()
        compose.onNodeWithText(header.format(sunday.time)).assertExists()

        // Pages one week ahead, and the header for the next Sunday must appear.
        click("›")
        sunday.add(Calendar.WEEK_OF_YEAR, 1)
        waitForText(header.format(sunday.time))
        // Returns to the current week before filtering, so Gottesdienst is listed again.
        click("‹")
        click("Alle Orte")
        // The filter entry shows the place's event count in brackets.
        click("Stadtkirche (1)")
        click("Gottesdienst")
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // app's no-calendar toast is expected.
        shadowOf(app).checkActivities(true)
        click("Zum Kalender hinzufügen")
        assertEquals("Keine Kalender-App gefunden", ShadowToast.getTextOfLatestToast())
        // The place name on the event detail opens the place detail, which shows its address.
        click("Stadtkirche")
        waitForText("Kirchplatz 1")
    }

    @Test
    fun theMenuSendsTheListedEventsAsCsvAndPdf() {
        launchInRegion()
        click("Termine")
        waitForText("Gottesdienst")
        compose.onNodeWithContentDescription("Exportieren").performClick()
        click("Als CSV senden")
        // The first CSV line is the quoted header. A later line must end with the event's title,
        // place and tag.
        val csv = String(shared("text/csv")).lines()
        assertEquals("\"Datum\",\"Beginn\",\"Ende\",\"Titel\",\"Ort\",\"Tags\"", csv[0])
        assertTrue(csv.any { it.endsWith(",\"Gottesdienst\",\"Stadtkirche\",\"#gottesdienst\"") })

        compose.onNodeWithContentDescription("Exportieren").performClick()
        click("Als PDF senden")
        // ISO-8859-1 maps each byte to one char, so the PDF bytes can be searched as text.
        val pdf = String(shared("application/pdf"), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-"))
        // Columns are joined by two spaces. ") '" closes the string and applies the PDF '
        // operator, which moves to the next line and shows the text.
        assertTrue(pdf.contains("Gottesdienst  Stadtkirche  #gottesdienst) '"))
    }

    @Test
    fun thePdfStartsANewPageWhenOneIsFullAndWritesUmlautsInWinAnsi() {
        // 56 lines are enough to need a second page, so the page tree must count two.
        val pdf = String(toPdf(List(56) { "Zeile $it (Südtal)" }), Charsets.ISO_8859_1)
        assertTrue(pdf.contains("/Count 2"))
        // Parentheses inside a PDF string are escaped with a backslash. ü is a single byte, read
        // back here through ISO-8859-1.
        assertTrue(pdf.contains("(Zeile 55 \\(Südtal\\)) '"))
        assertTrue(pdf.endsWith("%%EOF\n"))
    }

    /**
     * Unwraps the chooser's ACTION_SEND intent, checks its MIME type and reads the shared stream
     * through the content resolver.
     */
    private fun shared(type: String): ByteArray {
        val chooser = nextStartedActivity()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(type, send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        return app.contentResolver.openInputStream(uri)!!.readBytes()
    }
}
