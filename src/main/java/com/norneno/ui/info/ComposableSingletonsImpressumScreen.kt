/*
 * Holds the fixed pieces of an Impressum screen as composable lambdas stored in vals, so each
 * piece is created once and can be passed to any matching content slot. The receiver type of each
 * lambda decides where it fits. LazyItemScope pieces are list items, RowScope pieces go in a
 * row-shaped slot such as a button, and ColumnScope pieces fill a Card body. Section headings
 * share one style, labelMedium in the primary colour. No piece reads state, and all text is
 * constant.
 */
package com.norneno.ui.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable singletons for [ImpressumScreen].
 */
internal object ComposableSingletonsImpressumScreen {
  /**
   * Takes no receiver, so it fits a plain slot such as a top bar title.
   */
  val impressumTitle: @Composable (() -> Unit) = {
    Text("Impressum")
  }

  /**
   * The RowScope receiver lets it sit directly in a button's content slot. The arrow is part of
   * the literal text, not an icon.
   */
  val backButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text("‹ Zurück")
  }

  /**
   * Adds 8 dp of space before the first section. bottomSpacer adds 24 dp after the last one.
   */
  val topSpacer: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(8.dp))
  }

  val legalNoticeLabel: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Angaben gemäß § 5 TMG",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary,
        )
  }

  /**
   * The icon has a null content description, so screen readers skip it and announce only the text.
   * The 16 dp icon and the 4 dp spacer sit side by side in the caller's row.
   */
  val emailRow: @Composable (RowScope.() -> Unit) = {
                    Icon(
                        Icons.Default.Email,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("kontakt@gemeindeapp.example")
  }

  val statusLabel: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Status der App",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary,
        )
  }

  /**
   * Card body only: the same padded column as in betaCard, without the Card wrapper, for a caller
   * that supplies its own Card. Any text edit must be made here and in betaCard.
   */
  val betaCardContent: @Composable (ColumnScope.() -> Unit) = {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = "Diese App ist eine nicht-öffentliche Testversion (Beta-Version), " +
                        "die im Rahmen einer technischen Erprobung bereitgestellt wird.",
                )
                Text(
                    text = "Sie stellt kein offizielles Angebot der " +
                        "Evangelisch-Lutherischen Kirchengemeinde Gotha " +
                        "oder der Evangelisch-Lutherischen Boxberggemeinde Sundhausen dar.",
                )
            }
  }

  /**
   * A full-width Card holding the column with 16 dp padding and 8 dp spacing. Its two texts match
   * betaCardContent word for word.
   */
  val betaCard: @Composable (LazyItemScope.() -> Unit) = {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = "Diese App ist eine nicht-öffentliche Testversion (Beta-Version), " +
                        "die im Rahmen einer technischen Erprobung bereitgestellt wird.",
                )
                Text(
                    text = "Sie stellt kein offizielles Angebot der " +
                        "Evangelisch-Lutherischen Kirchengemeinde Gotha " +
                        "oder der Evangelisch-Lutherischen Boxberggemeinde Sundhausen dar.",
                )
            }
        }
  }

  val contentHintsLabel: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Inhaltliche Hinweise",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary,
        )
  }

  /**
   * Same layout as betaCardContent: 16 dp padding on all sides and 8 dp between the two
   * paragraphs. contentHintsCard repeats it inside a Card, so edits go in both places.
   */
  val contentHintsCardContent: @Composable (ColumnScope.() -> Unit) = {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = "Die in dieser App dargestellten Termine, Kontaktdaten " +
                        "und Ortsinformationen stammen aus öffentlich zugänglichen Quellen der " +
                        "beteiligten Kirchengemeinden.",
                )
                Text(
                    text = "Die Inhalte werden im Rahmen eines Testprojekts gebündelt dargestellt.",
                )
            }
  }

  val contentHintsCard: @Composable (LazyItemScope.() -> Unit) = {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    text = "Die in dieser App dargestellten Termine, Kontaktdaten " +
                        "und Ortsinformationen stammen aus öffentlich zugänglichen Quellen der " +
                        "beteiligten Kirchengemeinden.",
                )
                Text(
                    text = "Die Inhalte werden im Rahmen eines Testprojekts gebündelt dargestellt.",
                )
            }
        }
  }

  val copyrightLabel: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "Urheberrecht",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary,
        )
  }

  val copyrightCardContent: @Composable (ColumnScope.() -> Unit) = {
            Text(
                text = "Die in der App dargestellten Inhalte unterliegen dem " +
                    "jeweiligen Urheberrecht der veröffentlichenden Stellen.",
                modifier = Modifier.padding(16.dp),
            )
  }

  val copyrightCard: @Composable (LazyItemScope.() -> Unit) = {
        Card(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "Die in der App dargestellten Inhalte unterliegen dem " +
                    "jeweiligen Urheberrecht der veröffentlichenden Stellen.",
                modifier = Modifier.padding(16.dp),
            )
        }
  }

  /**
   * The last list item. Its 24 dp of space keeps the final card from ending flush with the bottom
   * of the list.
   */
  val bottomSpacer: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(24.dp))
  }
}
