/*
 * Checks how the About screen's WebView follows the saved language and how it handles link clicks.
 * launch() stores only the lang key in LangPref, the file the splash writes, then starts
 * MainActivity, whose navigation graph opens on About, and returns the activity together with its
 * WebView. The link test calls the WebViewClient's shouldOverrideUrlLoading directly and reads any
 * started intent from the activity's shadow.
 */
package net.belrovik.nmibc.ui.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import net.belrovik.nmibc.R
import net.belrovik.nmibc.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    /** Saves [lang] as the splash would, then opens the main screen, whose graph starts at About. */
    private fun launch(lang: String): Pair<MainActivity, WebView> {
        RuntimeEnvironment.getApplication().getSharedPreferences("LangPref", Context.MODE_PRIVATE)
            .edit().putString("lang", lang).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.findViewById(R.id.webView)
    }

    @Test
    fun loadsPageOfSavedLanguage() {
        val (main, webView) = launch("de")
        // A saved "de" picks the German asset page, so the file name is built from the lang value
        // alone.
        assertEquals("file:///android_asset/about/about_de.html", shadowOf(webView).lastLoadedUrl)
        // Every bundled language page must open from the assets and contain the checked text and
        // an https link. Passing lang as the message names the page that failed.
        for (lang in listOf("en", "pt", "es", "de", "it", "fr", "zh", "sv")) {
            val page = main.assets.open("about/about_$lang.html").bufferedReader().readText()
            assertTrue(lang, page.contains("1.1") && page.contains("https://"))
        }
    }

    @Test
    fun bundledLinksStayAndOthersGoToViewerIfOne() {
        val (main, webView) = launch("en")
        val client = webView.webViewClient
        // Returning false lets the WebView load bundled asset pages itself, so no activity is
        // started for them.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/about/about_fr.html"))
        assertNull(shadowOf(main).nextStartedActivity)
        val url = "https://www.example.org/"
        // Returning true means the WebView does not load the link; instead an ACTION_VIEW intent
        // with the same Uri is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, url))
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals(Uri.parse(url), viewer.data)
        // A link that no installed app can open keeps the page up instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@example.org"))
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
