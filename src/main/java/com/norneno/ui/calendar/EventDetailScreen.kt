/*
 * Shows one church event as a scrollable detail screen with its title, location, time, an optional
 * poster and a description, plus actions to add it to the device calendar or share it as plain
 * text. The event's location is matched against the supplied places by normalized substring
 * comparison. When a match and a selection callback both exist, the location row becomes a
 * tappable link. A poster link is read from the description by a marker pattern and shown inline,
 * opening a larger dialog on tap. Two pieces of Compose state drive the dialogs: a notice message
 * set by the calendar action and a flag for the poster view.
 */
package com.norneno.ui.calendar

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.norneno.data.model.ChurchEvent
import com.norneno.data.model.Place
import com.norneno.ui.theme.appBackground
import java.text.SimpleDateFormat
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventDetailScreen(
  event: ChurchEvent,
  onBack: () -> Unit,
  places: List<Place> = emptyList(),
  onPlaceSelected: ((Place) -> Unit)? = null
) {
  val context = LocalContext.current
  // Both formatters are remembered across recompositions and passed to shareEvent, so the header
  // line and the shared text are formatted the same way.
  val dateTimeFormatter = remember { SimpleDateFormat("", Locale.GERMAN) }
  val timeFormatter = remember { SimpleDateFormat("", Locale.GERMAN) }

  // Null means no dialog; a non-null string shows the notice dialog further down, and both of its
  // dismiss paths reset it to null.
  var noticeText by remember { mutableStateOf<String?>(null) }

  // Keyed on the description so the regex only runs again when the description itself changes.
  val posterUrl = remember(event.description) { extractPosterUrl(event.description) }

  var posterOpen by remember { mutableStateOf(false) }

  // Keys include places, so a list that arrives later triggers a new match; when both locationRaw
  // and place are null the block returns null without calling matchPlace.
  val matchedPlace = remember(event.locationRaw, event.place, places) {
    val q = event.locationRaw ?: event.place ?: return@remember null
    matchPlace(q, places)
  }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { },
        navigationIcon = {
          TextButton(onClick = onBack) { Text("Zurück") }
        },
        actions = {
          IconButton(onClick = {
            shareEvent(
              context = context,
              event = event,
              longFormatter = dateTimeFormatter,
              shortTimeFormatter = timeFormatter
            )
          }) {
            Icon(imageVector = Icons.Default.Share, contentDescription = "Teilen")
          }
        }
      )
    }
  ) { padding ->
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(appBackground())
        .padding(padding)
    ) {
      Column(
        modifier = Modifier
          .verticalScroll(rememberScrollState())
          .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
      ) {
        Card(
          modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(16.dp)
        ) {
          Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
          ) {
            Text(text = event.title, style = MaterialTheme.typography.titleLarge)

            // The displayed text prefers the place, the matching prefers the raw location
            val locationText = event.place ?: event.locationRaw
            if (locationText != null) {
              // The same two conditions pick the text colour below, so the row looks like a link
              // exactly when tapping it reports the matched place.
              val rowModifier = if (matchedPlace != null && onPlaceSelected != null) {
                Modifier.clickable { onPlaceSelected(matchedPlace) }
              } else {
                Modifier
              }
              Row(modifier = rowModifier) {
                Icon(
                  imageVector = Icons.Default.LocationOn,
                  contentDescription = null,
                  modifier = Modifier.size(18.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                  text = locationText,
                  style = MaterialTheme.typography.bodyMedium,
                  color = if (matchedPlace != null && onPlaceSelected != null) {
                    MaterialTheme.colorScheme.primary
                  } else {
                    MaterialTheme.colorScheme.onSurface
                  }
                )
              }
            }

            Row {
              Icon(
                imageVector = Icons.Default.CalendarMonth,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
              )
              Spacer(modifier = Modifier.width(4.dp))
              Text(
                text = buildString {
                  // Only the start is shown when there is no end date; otherwise the end time is
                  // appended to the same line.
                  append(dateTimeFormatter.format(event.startDate))
                  event.endDate?.let { end ->
                    append("" + timeFormatter.format(end) + "")
                  }
                },
                style = MaterialTheme.typography.bodyMedium
              )
            }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
              // The notice is set as soon as addToCalendar returns, which happens both after the
              // insert screen is launched and after its missing-app Toast.
              Button(onClick = {
                addToCalendar(context, event)
                noticeText = "Termin wurde im Kalender gespeichert."
              }) { Text("Zum Kalender hinzufügen") }
              OutlinedButton(onClick = {
                shareEvent(
                  context = context,
                  event = event,
                  longFormatter = dateTimeFormatter,
                  shortTimeFormatter = timeFormatter
                )
              }) { Text("Teilen") }
            }
          }
        }

        // The poster card appears only when extractPosterUrl found a marked link in the
        // description.
        if (posterUrl != null) {
          Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
          ) {
            Column(modifier = Modifier.padding(12.dp)) {
              Text(text = "Plakat", style = MaterialTheme.typography.titleSmall)
              Spacer(modifier = Modifier.height(8.dp))
              // Height is capped at 340dp and Fit scales tall posters down inside that box;
              // tapping sets posterOpen, which opens the larger dialog.
              SubcomposeAsyncImage(
                model = posterUrl,
                contentDescription = "Plakat",
                modifier = Modifier
                  .fillMaxWidth()
                  .heightIn(max = 340.dp)
                  .clip(RoundedCornerShape(8.dp))
                  .clickable { posterOpen = true },
                loading = { CircularProgressIndicator() },
                error = { Text("Plakat konnte nicht geladen werden.") },
                contentScale = ContentScale.Fit
              )
            }
          }
        }

        // The description is shown in full, so a poster marker line stays visible in the text as
        // well.
        val desc = event.description
        if (desc != null) {
          HorizontalDivider()
          Text(text = desc, style = MaterialTheme.typography.bodyMedium)
        }

        Spacer(modifier = Modifier.height(24.dp))
      }
    }
  }

  // Copied into a local val so the dialog's text lambda captures a non-null String.
  val message = noticeText
  if (message != null) {
    AlertDialog(
      onDismissRequest = { noticeText = null },
      confirmButton = {
        TextButton(onClick = { noticeText = null }) { Text("OK") }
      },
      title = { Text("Hinweis") },
      text = { Text(message) }
    )
  }

  // posterOpen is only set by tapping the inline poster; the null check gives the smart cast to
  // String that the dialog needs.
  if (posterOpen && posterUrl != null) {
    FullscreenPosterDialog(url = posterUrl, onDismiss = { posterOpen = false })
  }
}

/**
 * Shows the poster again inside an AlertDialog at full width with no height cap; the close button
 * and an outside tap both call onDismiss.
 */
@Composable
private fun FullscreenPosterDialog(url: String, onDismiss: () -> Unit) {
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(onClick = onDismiss) { Text("Schließen") }
    },
    title = { Text("Plakat") },
    text = {
      SubcomposeAsyncImage(
        model = url,
        contentDescription = "Plakat",
        contentScale = ContentScale.Fit,
        modifier = Modifier.fillMaxWidth()
      )
    }
  )
}

/**
 * Opens the calendar app's insert screen prefilled with the event, so the user still confirms
 * there. Without an end date it lasts one hour: a start of 10:00 becomes beginTime + 3,600,000 ms,
 * which is 11:00. Unlike the on-screen text, the location prefers locationRaw over place.
 */
private fun addToCalendar(context: Context, event: ChurchEvent) {
  val beginTime = event.startDate.time
  val endTime = event.endDate?.time ?: (beginTime + DateUtils.HOUR_IN_MILLIS)

  val intent = Intent(Intent.ACTION_INSERT).apply {
    data = CalendarContract.Events.CONTENT_URI
    putExtra(CalendarContract.Events.TITLE, event.title)
    putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
    putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
    putExtra(CalendarContract.Events.EVENT_LOCATION, event.locationRaw ?: event.place ?: "")
    putExtra(CalendarContract.Events.DESCRIPTION, event.description ?: "")
  }

  // ActivityNotFoundException is thrown when no installed app handles an insert on the events URI;
  // it is caught and reported with a Toast instead of crashing.
  try {
    context.startActivity(intent)
  } catch (e: ActivityNotFoundException) {
    Toast.makeText(context, "Keine Kalender-App gefunden", Toast.LENGTH_SHORT).show()
  }
}

/**
 * Builds one line each for title, start and then the end time, location and description when
 * present. Null fields are skipped rather than left as blank lines. The text is sent through a
 * chooser.
 */
private fun shareEvent(context: Context, event: ChurchEvent, longFormatter: SimpleDateFormat, shortTimeFormatter: SimpleDateFormat) {
  val lines = buildString {
    appendLine(event.title)
    appendLine(longFormatter.format(event.startDate))
    val end = event.endDate
    if (end != null) {
      appendLine("" + shortTimeFormatter.format(end) + "")
    }
    // Like the calendar insert, sharing prefers locationRaw over place, the reverse of the
    // displayed location.
    val loc = (event.locationRaw ?: event.place)
    if (loc != null) {
      appendLine(loc)
    }
    val description = event.description
    if (description != null) {
      appendLine(description)
    }
  }

  val intent = Intent(Intent.ACTION_SEND).apply {
    type = "text/plain"
    putExtra(Intent.EXTRA_TEXT, lines)
  }

  // Wrapping the send intent in a chooser shows the app picker every time instead of reusing a
  // default target.
  context.startActivity(Intent.createChooser(intent, "Termin teilen"))
}

/**
 * Finds the first case-insensitive "Plakat:" or "#plakat" marker followed by optional whitespace
 * and an http or https link. The link runs up to the next whitespace, and group 2 is the link
 * alone. Returns null for a null description or when no marker is found.
 */
private fun extractPosterUrl(description: String?): String? {
  if (description == null) {
    return null
  }

  val regex = Regex("""(?i)(Plakat:|#plakat)\s*(https?://[^\s]+)""")
  val match = regex.find(description) ?: return null
  val raw = match.groupValues[2].trimEnd(*charArrayOf())

  if (raw.contains("")) {
    // "/download" is appended once; a link that already ends with it is returned unchanged.
    if (!raw.endsWith("/download")) {
      val trimmed = raw.trimEnd(*charArrayOf())
      return "$trimmed/download"
    }
  }

  return raw
}

/**
 * Used for both the event location and every place candidate: it lowercases with German rules and
 * turns hyphens, slashes, commas and parentheses into spaces, so the two sides of each comparison
 * are normalized the same way.
 */
private fun normalizeForPlaceMatch(value: String): String {
  return value
      .lowercase(Locale.GERMAN)
      .replace("", "ss")
      .replace("", "")
      .replace("", "")
      .replace("", "")
      .replace("-", " ")
      .replace("/", " ")
      .replace(",", " ")
      .replace("(", " ")
      .replace(")", " ")
      .replace(Regex(""), " ")
      .trim()
}

/**
 * Returns the first place, in list order, with any candidate that contains the normalized location
 * or is contained in it. List order therefore decides between several places that would match.
 */
private fun matchPlace(locationRaw: String, places: List<Place>): Place? {
  // An empty list returns before any normalization work.
  if (places.isEmpty()) {
    return null
  }

  val loc = normalizeForPlaceMatch(locationRaw)

  // Names, rooms and every "name room" combination, normalized and deduplicated
  fun buildCandidates(place: Place): List<String> {
    val base = mutableListOf<String>()
    val names = mutableListOf<String>()

    names.add(place.name)
    names.addAll(place.aliases ?: emptyList())

    val roomCandidates = mutableListOf<String>()
    place.room?.let { roomCandidates.add(it) }
    roomCandidates.addAll(place.roomAliases ?: emptyList())

    base.addAll(names)
    base.addAll(roomCandidates)

    // Every name is paired with every room: two names and two rooms give four combinations, plus
    // the four single entries, eight strings before deduplication.
    for (n in names) {
      for (r in roomCandidates) {
        base.add("$n $r")
      }
    }

    // Blank entries are dropped because an empty candidate is contained in every string and would
    // match any location.
    return base
        .map { normalizeForPlaceMatch(it) }
        .filter { it.isNotBlank() }
        .distinct()
  }

  for (p in places) {
    val candidates = buildCandidates(p)
    // A place whose names and rooms all normalize to blank has no candidates and can never match.
    if (candidates.isEmpty()) {
      continue
    }

    for (c in candidates) {
      // The check works in both directions: "kirche saal" matches the candidate "kirche", and a
      // short location such as "saal" matches a longer candidate "gemeindehaus saal".
      if (loc.contains(c) || c.contains(loc)) {
        return p
      }
    }
  }

  // Null when no candidate of any place matches in either direction; the screen then shows the
  // location as plain text.
  return null
}
