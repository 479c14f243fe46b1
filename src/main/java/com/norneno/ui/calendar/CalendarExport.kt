/*
 * Turns events into a file to share. exportRows builds a header and one text row per event, toCsv
 * quotes those rows, and toPdf lays out plain lines on pages. shareEvents picks the format, writes
 * the bytes to a fixed file name in the cache folder, so each export replaces the previous one of
 * that format, and hands the file out through a FileProvider URI.
 */
package com.norneno.ui.calendar

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.norneno.data.model.ChurchEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** The export's rows: a header, then date, start, end, title, place and tags of each event. */
fun exportRows(events: List<ChurchEvent>): List<List<String>> {
    // Both formatters use the device's default time zone, so an event prints with the date and
    // hour of the zone the device is set to.
    val date = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
    val time = SimpleDateFormat("HH:mm", Locale.GERMAN)
    // The header row is always there, so an empty event list still exports one line.
    return listOf(listOf("Datum", "Beginn", "Ende", "Titel", "Ort", "Tags")) + events.map { e ->
        listOf(
            date.format(e.startDate),
            time.format(e.startDate),
            e.endDate?.let { time.format(it) } ?: "",
            e.title,
            e.place ?: e.locationRaw ?: "",
            e.tags.sorted().joinToString(" ") { "#$it" }
        )
    }
}

/** CSV after RFC 4180: every field quoted, quotes doubled, lines ended by CRLF. */
fun toCsv(rows: List<List<String>>): String =
    rows.joinToString("") { row -> row.joinToString(",") { "\"" + it.replace("\"", "\"\"") + "\"" } + "\r\n" }

/**
 * A PDF 1.4 document of text lines in the built-in Helvetica with WinAnsi encoding, on A4 pages
 * of [LINES_PER_PAGE] lines each.
 */
fun toPdf(lines: List<String>): ByteArray {
    val out = ByteArrayOutputStream()
    val offsets = mutableListOf<Int>()
    // Each call numbers its object by its place in offsets, giving 1, 2, 3 in call order, so the
    // catalog, page tree, font and page/content pairs must be written in exactly this order to
    // match the numbers they reference.
    fun obj(body: ByteArray) {
        offsets.add(out.size())
        out.write("${offsets.size} 0 obj\n".toByteArray(Charsets.ISO_8859_1))
        out.write(body)
        out.write("\nendobj\n".toByteArray(Charsets.ISO_8859_1))
    }
    fun obj(body: String) = obj(body.toByteArray(Charsets.ISO_8859_1))

    // An empty list still gives one blank page; 120 lines give pages of 55, 55 and 10.
    val pages = lines.chunked(LINES_PER_PAGE).ifEmpty { listOf(emptyList()) }
    out.write("%PDF-1.4\n".toByteArray(Charsets.ISO_8859_1))
    obj("<< /Type /Catalog /Pages 2 0 R >>")
    // Page i is object 4 + 2i and its content stream 5 + 2i, so two pages give Kids [4 0 R 6 0 R].
    obj("<< /Type /Pages /Kids [" + pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" } + "] /Count ${pages.size} >>")
    obj("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")
    val winAnsi = charset("windows-1252")
    pages.forEachIndexed { i, pageLines ->
        obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>")
        val text = ByteArrayOutputStream()
        // Helvetica at 10 pt with 14 pt leading, starting at x 40, y 816; the ' operator moves
        // down one leading before each line, so the first line sits at 802 and the 55th at 46.
        text.write("BT /F1 10 Tf 14 TL 40 816 Td\n".toByteArray(Charsets.ISO_8859_1))
        pageLines.forEach { line ->
            val escaped = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            // Encoding as windows-1252 matches the font's WinAnsi encoding, so umlauts and ß show
            // correctly.
            text.write(("(" + escaped + ") '\n").toByteArray(winAnsi))
        }
        text.write("ET".toByteArray(Charsets.ISO_8859_1))
        // Length counts only the content bytes, not the newlines that wrap them after "stream" and
        // before "endstream".
        obj("<< /Length ${text.size()} >>\nstream\n".toByteArray(Charsets.ISO_8859_1) + text.toByteArray() + "\nendstream".toByteArray(Charsets.ISO_8859_1))
    }
    val xref = out.size()
    val trailer = StringBuilder("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
    // Each entry is exactly 20 bytes, a 10-digit byte offset plus generation and flag, as the xref
    // table requires.
    offsets.forEach { trailer.append(String.format(Locale.US, "%010d 00000 n \n", it)) }
    trailer.append("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    out.write(trailer.toString().toByteArray(Charsets.ISO_8859_1))
    return out.toByteArray()
}

private const val LINES_PER_PAGE = 55

/** Writes the events to the cache folder and offers the file through the share sheet. */
fun shareEvents(context: Context, events: List<ChurchEvent>, pdf: Boolean) {
    val rows = exportRows(events)
    val file = File(context.cacheDir, if (pdf) "termine.pdf" else "termine.csv")
    file.writeBytes(
        if (pdf) toPdf(rows.map { it.filter(String::isNotEmpty).joinToString("  ") }) else toCsv(rows).toByteArray()
    )
    // getUriForFile throws unless a provider declared with this authority covers the cache folder.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    // The read grant lets the chosen app open the content URI.
    val send = Intent(Intent.ACTION_SEND)
        .setType(if (pdf) "application/pdf" else "text/csv")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, "Termine senden"))
}
