/*
 * Hosts the app's single Compose screen tree. It builds one ConfigService, LocalCacheStore and
 * UpdateChecker from the application context and passes them to whichever screen is shown. A
 * remembered region flag, read once at first composition, chooses between the launch screen and
 * the main navigation. The launch screen's callback sets that flag, so the tree recomposes into
 * navigation. Separately, an update check runs once when composition starts; if it returns true, a
 * dialog appears whose confirm button queues an APK download through the system DownloadManager.
 */
package com.norneno

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.norneno.data.cache.LocalCacheStore
import com.norneno.data.config.ConfigService
import com.norneno.data.service.UpdateChecker
import com.norneno.ui.launch.AppLaunchScreen
import com.norneno.ui.navigation.MainNavigation
import com.norneno.ui.theme.NorneNoTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.runBlocking

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // These are created in each onCreate, so when a configuration change recreates the
        // activity, fresh instances are built. The same three objects are shared by every
        // composable below.
        val configService = ConfigService(applicationContext)
        val cacheStore = LocalCacheStore(applicationContext)
        val updateChecker = UpdateChecker(applicationContext)

        setContent {
            NorneNoTheme {
                // Track region selection state reactively — recompose when region is selected
                var hasSelectedRegion by remember { mutableStateOf(runBlocking { configService.hasSelectedRegion() }) }
                // This uses plain remember rather than rememberSaveable, so after the activity is
                // recreated the dialog starts hidden until the check below sets it again.
                var showUpdateDialog by remember { mutableStateOf(false) }

                // Keyed on Unit, so the check runs once when this composition starts and is not
                // repeated on recompositions, such as the one caused by selecting a region.
                LaunchedEffect(Unit) {
                    if (updateChecker.checkForUpdate()) {
                        showUpdateDialog = true
                    }
                }

                if (hasSelectedRegion) {
                    MainNavigation(
                        configService = configService,
                        cacheStore = cacheStore
                    )
                } else {
                    AppLaunchScreen(
                        configService = configService,
                        onRegionSelected = { hasSelectedRegion = true }
                    )
                }

                // Drawn after the screen branch, so it overlays either the launch screen or the
                // navigation. Both buttons and a dismiss request clear the flag.
                if (showUpdateDialog) {
                    AlertDialog(
                        onDismissRequest = { showUpdateDialog = false },
                        title = { Text(stringResource(R.string.update_available_title)) },
                        text = { Text(stringResource(R.string.update_available_message)) },
                        confirmButton = {
                            TextButton(onClick = {
                                showUpdateDialog = false
                                val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                val request = DownloadManager.Request(
                                    Uri.parse(UpdateChecker.APK_URL)
                                )
                                    .setTitle("NorneNo Update")
                                    .setDescription("Neue Version wird heruntergeladen…")
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "NorneNo.apk")
                                dm.enqueue(request)
                            }) { Text(stringResource(R.string.update_available_download)) }
                        },
                        dismissButton = {
                            TextButton(onClick = { showUpdateDialog = false }) {
                                Text(stringResource(R.string.update_available_later))
                            }
                        }
                    )
                }
            }
        }
    }
}
