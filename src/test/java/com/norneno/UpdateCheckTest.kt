/*
 * Checks the update prompt, which is driven by the Last-Modified value the test server returns.
 * The first launch stores that value as a baseline. A changed value offers a download on the next
 * launch, and either dialog button closes the prompt. Each launch is closed with use before the
 * next one starts.
 */
package com.norneno

import android.app.DownloadManager
import android.content.Context
import android.os.Environment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UpdateCheckTest : AppHarness() {

    @Test
    fun aChangedLastModifiedOffersTheDownloadOnTheNextStart() {
        launchInRegion().use {
            // The first answer becomes the baseline and shows no dialog.
            waitFor { File(app.filesDir, "datastore/update_prefs.preferences_pb").exists() }
            waitForText("Termine")
            compose.onNodeWithText("Update verfügbar").assertDoesNotExist()
        }

        lastModified = "Fri, 02 Oct 2026 08:00:00 GMT"
        launch().use {
            click("Herunterladen")
            compose.onNodeWithText("Update verfügbar").assertDoesNotExist()
            val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            // Herunterladen enqueues exactly one download manager request. It points at the app
            // package on the test server and saves to the public downloads folder.
            assertEquals(1, downloads.requestCount)
            val request = shadowOf(downloads.getRequest(0))
            assertEquals(server.url("/App.apk").toString(), request.uri.toString())
            assertTrue(request.destination.toString().endsWith(Environment.DIRECTORY_DOWNLOADS + "/NorneNo.apk"))
        }

        // A second change offers the update again, and Später dismisses the dialog.
        lastModified = "Sat, 03 Oct 2026 08:00:00 GMT"
        launch().use {
            click("Später")
            compose.onNodeWithText("Update verfügbar").assertDoesNotExist()
        }
    }
}
