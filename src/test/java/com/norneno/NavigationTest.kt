/*
 * Launches the app in a region, then taps each bottom bar tab in turn. After each tap it waits for
 * a text from that tab, and finally it returns to the news tab.
 */
package com.norneno

import org.junit.Test

class NavigationTest : AppHarness() {

    @Test
    fun theBottomBarOpensEveryTab() {
        launchInRegion()
        waitForText("Neue Glocken für die Stadtkirche")
        click("Termine")
        waitForText("Alle Orte")
        click("Orte")
        waitForText("Ort suchen …")
        click("Kontakte")
        waitForText("Kontakt suchen …")
        click("Info")
        waitForText("Rechtliches")
        click("News")
        waitForText("Gemeindebrief erschienen")
    }
}
