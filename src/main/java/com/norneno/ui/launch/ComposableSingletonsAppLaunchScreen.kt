package com.norneno.ui.launch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ComposableSingletons für AppLaunchScreen
 *
 * Diese Datei enthält die gecachten Compose-Lambdas für den Launch Screen.
 */
object ComposableSingletonsAppLaunchScreen {
  // ========== TopAppBar ==========

  /**
   * Lambda für TopAppBar Title
   */
  internal val topBarTitle: @Composable () -> Unit = {
    Text(text = "Einrichtung")
  }

  /**
   * Lambda für TopAppBar Wrapper
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val topBar: @Composable () -> Unit = {
    TopAppBar(title = topBarTitle)
  }

  // ========== Button ==========

  /**
   * Lambda für Button Content
   */
  internal val applyButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Region übernehmen")
  }

  // ========== LazyColumn Items ==========

  /**
   * Lambda für Section Header Item in LazyColumn
   */
  internal val regionListHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Region auswählen",
      modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
      color = MaterialTheme.colorScheme.primary,
      style = MaterialTheme.typography.labelMedium
    )
  }
}
