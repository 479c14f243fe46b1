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
  internal val `lambda$1001523085`: @Composable () -> Unit = {
    Text(text = "Einrichtung", modifier = Modifier)
  }

  /**
   * Lambda für TopAppBar Wrapper
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val `lambda$307622345`: @Composable () -> Unit = {
    TopAppBar(title = `lambda$1001523085`)
  }

  // ========== Button ==========

  /**
   * Lambda für Button Content
   */
  internal val `lambda$126577373`: @Composable RowScope.() -> Unit = {
    Text(text = "Region übernehmen", modifier = Modifier)
  }

  // ========== LazyColumn Items ==========

  /**
   * Lambda für Section Header Item in LazyColumn
   */
  internal val `lambda$-500158478`: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "Region auswählen",
      modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
      color = MaterialTheme.colorScheme.primary,
      style = MaterialTheme.typography.labelMedium
    )
  }
}
