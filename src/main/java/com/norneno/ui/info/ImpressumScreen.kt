/*
 * Two detail pages opened from the Info tab. The legal notice is built only from ready-made
 * composable lambdas held on ComposableSingletonsImpressumScreen. The privacy page is a single
 * text item. Both pass a title, a back label and onBack to DetailScreen, and fill its lazy list
 * through item calls.
 */
package com.norneno.ui.info

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.norneno.ui.common.DetailScreen

@Composable
fun ImpressumScreen(onBack: () -> Unit) {
    // Every section below is a lambda kept on this object, so the page shows them in the order of
    // these item calls.
    val s = ComposableSingletonsImpressumScreen
    DetailScreen(s.impressumTitle, s.backButtonLabel, onBack) {
        item(content = s.topSpacer)
        item(content = s.legalNoticeLabel)
        // The e-mail lambda is Row content, so it needs a Row around it here, with its parts
        // centred vertically.
        item { Row(verticalAlignment = Alignment.CenterVertically, content = s.emailRow) }
        item(content = s.statusLabel)
        item(content = s.betaCard)
        item(content = s.contentHintsLabel)
        item(content = s.contentHintsCard)
        item(content = s.copyrightLabel)
        item(content = s.copyrightCard)
        item(content = s.bottomSpacer)
    }
}

/** What the app does with data, in its plainest form. */
@Composable
fun DatenschutzScreen(onBack: () -> Unit) {
    // The headline comes from the Info screen's singletons and the back label from the legal
    // notice's, so both legal pages show the same back label.
    DetailScreen(ComposableSingletonsInfoScreen.datenschutzHeadline, ComposableSingletonsImpressumScreen.backButtonLabel, onBack) {
        item {
            Text(
                "Die App speichert nur auf diesem Gerät: die gewählte Region und die zuletzt geladenen " +
                    "Termine, News, Orte und Kontakte. Diese Daten lädt sie von den Servern der Region; " +
                    "weitere Daten erhebt oder sendet sie nicht. \"Cache leeren\" unter Info löscht die " +
                    "gespeicherten Daten."
            )
        }
    }
}
