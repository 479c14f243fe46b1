/*
 * Checks the region chooser. The confirm button stays disabled until a region is picked, and the
 * choice survives relaunches as seen through ConfigService. Clearing the choice brings the chooser
 * back. A second test points the region index at an unreachable address and expects the error with
 * no region listed.
 */
package com.norneno

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import com.norneno.data.config.ConfigService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegionSetupTest : AppHarness() {

    @Test
    fun theChosenRegionIsStoredUntilItIsCleared() {
        val first = launch()
        waitForText("Südtal")
        compose.onNodeWithText("Region übernehmen").assertIsNotEnabled()
        click("Nordstadt")
        compose.onNodeWithText("Region übernehmen").assertIsEnabled()
        click("Region übernehmen")
        waitForText("Termine")
        assertTrue(runBlocking { ConfigService(app).hasSelectedRegion() })
        // Closing the first instance lets the next launch start fresh and read the stored region.
        first.close()

        val second = launch()
        // Waits for idle rather than for a text, because the following check asserts that the
        // chooser is absent.
        compose.waitForIdle()
        compose.onNodeWithText("Termine").assertExists()
        compose.onNodeWithText("Region auswählen").assertDoesNotExist()
        second.close()

        runBlocking { ConfigService(app).clearRegion() }
        assertFalse(runBlocking { ConfigService(app).hasSelectedRegion() })
        launch()
        waitForText("Südtal")
        compose.onNodeWithText("Region auswählen").assertExists()
    }

    @Test
    fun anUnreachableIndexShowsItsErrorAndKeepsTheButtonDisabled() {
        // The system property overrides the index address and must be set before launch.
        System.setProperty("norneno.indexUrl", "http://localhost:1/regions.json")
        launch()
        waitForText("Failed to connect", substring = true)
        compose.onNodeWithText("Nordstadt").assertDoesNotExist()
        compose.onNodeWithText("Region übernehmen").assertIsNotEnabled()
    }
}
