package com.norneno.ui.info

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each composable is held in a val of this object, so it is built once and the same instance is
 * passed on every recomposition instead of a new lambda each time.
 */
internal object ComposableSingletonsInfoScreenKt {
    internal val lambda_1469958533: @Composable () -> Unit = @Composable {
        Text(text = "Gespeicherte Daten für Termine, News, Orte und Kontakte werden gelöscht.")
    }

    internal val lambda_1389334785: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Abbrechen")
    }

    /**
     * The error colour marks this as the destructive choice, set apart from the plain "Abbrechen"
     * label.
     */
    internal val lambda_15856893: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Cache leeren",
            color = MaterialTheme.colorScheme.error,
        )
    }

    internal val lambda_2122412924: @Composable () -> Unit = @Composable {
        Text(text = "Lokalen Cache wirklich leeren?")
    }

    internal val lambda_73276699: @Composable () -> Unit = @Composable {
        Text(text = "›")
    }

    internal val lambda_571578336: @Composable () -> Unit = @Composable {
        Text(text = "Impressum")
    }

    internal val lambda_2078326466: @Composable () -> Unit = @Composable {
        // Headline and chevron come from separate vals; the Datenschutz row repeats this shape
        // with its own "›" instance.
        ListItem(headlineContent = lambda_571578336, trailingContent = lambda_73276699)
    }

    internal val lambda_516302364: @Composable () -> Unit = @Composable {
        Text(text = "›")
    }

    internal val lambda_1610200937: @Composable () -> Unit = @Composable {
        Text(text = "Datenschutz")
    }

    internal val lambda_1967292743: @Composable () -> Unit = @Composable {
        ListItem(headlineContent = lambda_1610200937, trailingContent = lambda_516302364)
    }

    internal val lambda_1249684823: @Composable () -> Unit = @Composable {
        Text(text = "Version")
    }

    /**
     * The three section headers ("Hinweis", "Rechtliches", "App") share the same padding, colour
     * and style; change them together to keep the headers uniform.
     */
    internal val lambda_824333486: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = "Hinweis",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * Alpha 0.5 draws the notice at half the opacity of normal surface text, so it reads fainter
     * than regular content.
     */
    internal val lambda_897496709: @Composable ColumnScope.() -> Unit = @Composable {
        Text(
            text = "Diese App befindet sich aktuell in einer geschlossenen Testphase und ist kein offizielles Angebot der Beispielgemeinde Nordstadt oder der Mustergemeinde Südtal.",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            style = MaterialTheme.typography.bodySmall,
        )
    }

    /**
     * The card's 16 dp horizontal inset matches the 16 dp start padding of the section headers, so
     * card and header edges line up; the 24 dp spacer separates it from the next section.
     */
    internal val lambda_648005229: @Composable LazyItemScope.() -> Unit = @Composable {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp), content = lambda_897496709
        )
        Spacer(modifier = Modifier.height(24.dp))
    }

    internal val lambda_1015551384: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = "Rechtliches",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    internal val lambda_1176990000: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = "App",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
