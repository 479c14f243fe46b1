package com.norneno.data.service

import android.util.Xml
import com.norneno.data.model.NewsItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the <item>s of an RSS 2.0 feed. The guid is the id, or the link where there is none;
 * pubDate (RFC 822, English names) is the date, null where it does not parse; the description
 * becomes the summary in plain text.
 */
class RSSParser {

    fun parse(bytes: ByteArray): List<NewsItem> {
        val parser = Xml.newPullParser()
        parser.setInput(bytes.inputStream(), null)
        val items = mutableListOf<NewsItem>()
        var fields: MutableMap<String, String>? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            val name = parser.name
            when {
                parser.eventType == XmlPullParser.START_TAG && name == "item" -> fields = mutableMapOf()
                parser.eventType == XmlPullParser.START_TAG && fields != null &&
                    name in listOf("guid", "title", "link", "pubDate", "description") ->
                    fields[name] = parser.nextText().trim()
                parser.eventType == XmlPullParser.END_TAG && name == "item" && fields != null -> {
                    val link = fields["link"] ?: ""
                    items.add(
                        NewsItem(
                            id = fields["guid"]?.ifBlank { null } ?: link,
                            title = fields["title"] ?: "",
                            link = link,
                            date = fields["pubDate"]?.let { parseDate(it) },
                            summary = plainText(fields["description"] ?: "")
                        )
                    )
                    fields = null
                }
            }
        }
        return items
    }

    // "Tue, 15 Dec 2026 10:00:00 +0100" or "15 Dec 2026 10:00:00 GMT": the day name is optional.
    private fun parseDate(value: String): Date? = runCatching {
        SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(value.substringAfter(", "))
    }.getOrNull()

    private fun plainText(html: String): String = html
        .replace(Regex("<[^>]*>"), " ")
        .replace("&nbsp;", " ")
        .replace("&quot;", "\"")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&amp;", "&")
        .replace(Regex("\\s+"), " ")
        .trim()
}
