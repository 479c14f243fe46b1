/*
 * Holds the places screen's fixed composable content as lambdas created once on a singleton
 * object: search field icon and placeholder, a list spacer, and button contents. None of them
 * reads outside state, so one shared instance can be passed wherever that content is needed.
 */
package com.norneno.ui.places

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsPlacesScreen {

  /**
   * JvmField exposes each lambda as a plain static field, without a getter.
   */
  @JvmField
  val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }

  @JvmField
  val searchPlaceholder: @Composable () -> Unit = {
    Text("Ort suchen …")
  }

  /**
   * The LazyItemScope receiver lets this be used directly as a lazy list item, adding an 8 dp gap.
   */
  @JvmField
  val listTopSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))
  }

  /**
   * The RowScope receiver matches a button's content slot.
   */
  @JvmField
  val backButtonLabel: @Composable RowScope.() -> Unit = {
    Text("‹ Zurück")
  }

  /**
   * The icon has no content description, so accessibility relies on the following text; the 16 dp
   * icon sits 4 dp before its label.
   */
  @JvmField
  val websiteButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Language,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("Website besuchen")
  }

  /**
   * Same layout as the website content, with a location icon.
   */
  @JvmField
  val mapsButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.LocationOn,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("In Karten öffnen")
  }
}
