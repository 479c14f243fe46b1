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

/**
 * Each stateless composable lambda is held once in this object, so every use shares one instance
 * instead of allocating a new one per call.
 */
internal object ComposableSingletonsPlacesScreen {

  @JvmField
  val lambda139885009: @Composable() () -> Unit = @Composable {
    // A null contentDescription marks the icon as decorative for accessibility.
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }

  @JvmField
  val lambda1239900304: @Composable() () -> Unit = @Composable {
    Text("Ort suchen …")
  }

  @JvmField
  val lambda103349693: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(8.dp))
  }

  @JvmField
  val lambda394705559: @Composable RowScope.() -> Unit = @Composable {
    Text("‹ Zurück")
  }

  @JvmField
  val lambda1516954306: @Composable RowScope.() -> Unit = @Composable {
    // The label beside it names the action, so the 16.dp icon stays decorative.
    Icon(
        imageVector = Icons.Default.Language,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("Website besuchen")
  }

  @JvmField
  val lambda1703303273: @Composable RowScope.() -> Unit = @Composable {
    Icon(
        imageVector = Icons.Default.LocationOn,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text("In Karten öffnen")
  }
}
