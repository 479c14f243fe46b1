package com.norneno

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norneno.data.config.ConfigService
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a user does, MainActivity, against the stand-in server's files (stubs/www),
 * served here by MockWebServer with their localhost:8765 addresses pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    @get:Rule
    val compose = createEmptyComposeRule()

    val server = MockWebServer()
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Paths the server has been asked for, in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** Feeds whose addresses the served configs point at a closed port, where nothing answers. */
    val unreachable = mutableSetOf<String>()

    /** Paths that the server answers with an empty body. */
    val empty = mutableSetOf<String>()

    @Volatile
    var lastModified = "Thu, 01 Oct 2026 08:00:00 GMT"

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                requests.add(path)
                val file = File("stubs/www$path")
                return when {
                    path in empty -> MockResponse()
                    !file.isFile -> MockResponse().setResponseCode(404)
                    request.method == "HEAD" -> MockResponse().addHeader("Last-Modified", lastModified)
                    path.endsWith("download") -> MockResponse().setBody(okio.Buffer().write(file.readBytes()))
                    else -> MockResponse().addHeader("Last-Modified", lastModified).setBody(
                        unreachable.fold(file.readText()) { text, feed -> text.replace("8765$feed", "1$feed") }
                            .replace("http://localhost:8765", server.url("").toString().trimEnd('/'))
                    )
                }
            }
        }
        server.start()
        System.setProperty("norneno.indexUrl", server.url("/regions.json").toString())
        System.setProperty("norneno.apkUrl", server.url("/App.apk").toString())
        runBlocking { ConfigService(app).clearRegion() }
    }

    @After
    fun stopServer() = server.shutdown()

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Starts the app with the Nordstadt region stored, as the region setup leaves it. */
    fun launchInRegion(): ActivityScenario<MainActivity> {
        runBlocking { ConfigService(app).selectRegion("nordstadt", server.url("/nordstadt/config.json").toString()) }
        return launch()
    }

    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits while the main looper runs, which the app's coroutines need to go on. */
    fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) {
        compose.waitForIdle()
        condition()
    }

    fun click(text: String) {
        waitForText(text)
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    fun nextStartedActivity(): Intent? = shadowOf(app).nextStartedActivity
}
