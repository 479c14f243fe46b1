/*
 * Parses a three-item RSS 2.0 feed and checks each item's id, date and plain-text summary. It runs
 * under the Robolectric runner, so Android framework classes are available during parsing.
 */
package com.norneno

import com.norneno.data.service.RSSParser
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RSSParserTest {

    @Test
    fun itemsGetTheirIdDateAndPlainTextSummary() {
        val items = RSSParser().parse(
            """<rss version="2.0"><channel><title>Feed</title>
            <item><guid>a</guid><title>Eins</title><link>https://x.example/1</link>
              <pubDate>Mon, 02 Nov 2026 09:00:00 +0100</pubDate>
              <description>&lt;p&gt;Mit &lt;b&gt;Markup&lt;/b&gt; &amp;amp; Text&lt;/p&gt;</description></item>
            <item><title>Zwei</title><link>https://x.example/2</link><pubDate>01 Dec 2026 18:30:00 GMT</pubDate>
              <description><![CDATA[<div>Nur<br/>Text</div>]]></description></item>
            <item><guid>c</guid><title>Drei</title><link>https://x.example/3</link><pubDate>gestern</pubDate></item>
            </channel></rss>""".toByteArray()
        )
        // The item without a guid takes its link as its id.
        assertEquals(listOf("a", "https://x.example/2", "c"), items.map { it.id })
        // 09:00 at offset +0100 is 08:00 UTC.
        assertEquals(Instant.parse("2026-11-02T08:00:00Z"), items[0].date!!.toInstant())
        // A date without a weekday and with a GMT zone still parses.
        assertEquals(Instant.parse("2026-12-01T18:30:00Z"), items[1].date!!.toInstant())
        // An unparseable pubDate yields a null date instead of an error.
        assertNull(items[2].date)
        // Entity-escaped HTML is unescaped into markup and the tags are stripped. The doubly
        // escaped ampersand ends up as a single one.
        assertEquals("Mit Markup & Text", items[0].summary)
        // The CDATA markup is stripped, and the line break becomes a space.
        assertEquals("Nur Text", items[1].summary)
        // An item without a description gets an empty summary.
        assertEquals("", items[2].summary)
    }
}
