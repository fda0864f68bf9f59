/*
 * Drives SplashScreenActivity under Robolectric to check three jobs: choosing and storing the app
 * language in the LangPref preferences, handing on to MainActivity after a delay, and running a
 * fullscreen mode whose controls a tap toggles. Language tests either seed the lang and country
 * keys or leave them empty, set the device locale with @Config qualifiers, and read the stored
 * pair back through saved(). Timing tests advance the paused main looper with idleFor, so posted
 * callbacks run only when the test moves the clock up to their exact delay.
 */
package net.belrovik.nmibc.activities

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import java.util.Locale
import net.belrovik.nmibc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    private val context: Context = InstrumentationRegistry.getInstrumentation().targetContext
    /**
     * The same preference file and keys that the activity reads and writes, so tests can seed it
     * before launch and inspect it afterwards.
     */
    private val prefs = context.getSharedPreferences("LangPref", Context.MODE_PRIVATE)

    private fun launch() = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

    /**
     * A key that was never written reads as null, so a first run that stores nothing shows up as
     * [null, null].
     */
    private fun saved() = listOf(prefs.getString("lang", null), prefs.getString("country", null))

    /** The README's start command: the launcher's activity, then the main screen it hands on to. */
    @Test
    fun launcherStartsSplashThenMain() {
        // The package manager resolves the manifest's launcher entry, which proves that the
        // splash, not MainActivity, is the app's entry point.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, intent.component!!.className)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        val content = splash.findViewById<TextView>(R.id.fullscreen_content)
        assertEquals(context.getString(R.string.app_name), content.text.toString())
        // The handoff is posted with a delay, so the looper must be advanced 100 ms before any
        // start intent exists.
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(100))
        // Building MainActivity from the intent that the splash actually sent checks that this
        // intent is enough to bring up the main screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertNotNull(main.findViewById<WebView>(R.id.webView))
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    fun firstRunSavesSupportedDeviceLanguage() {
        launch()
        assertEquals(listOf("pt", "BR"), saved())
        // A first run also sets clean_cache, which defaults to false here, so the assertion only
        // passes if the activity wrote true.
        assertTrue(prefs.getBoolean("clean_cache", false))
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    fun firstRunSavesEnglishForUnsupportedLanguage() {
        launch()
        // Japanese is not a supported language, so the stored pair falls back to en/US rather than
        // copying ja/JP.
        assertEquals(listOf("en", "US"), saved())
    }

    @Test
    fun laterRunAppliesSavedPair() {
        prefs.edit().putString("lang", "fr").putString("country", "CA").commit()
        val splash = launch()
        // A saved pair must reach both the JVM default locale and the configuration of the
        // activity's base context.
        assertEquals(Locale("fr", "CA"), Locale.getDefault())
        assertEquals(Locale("fr", "CA"), splash.baseContext.resources.configuration.locales[0])
        // Applying a saved pair leaves it unchanged in the preferences.
        assertEquals(listOf("fr", "CA"), saved())
    }

    @Test
    @Config(qualifiers = "it-rIT")
    fun belowApi26SavedPairIsOverwrittenFromDevice() {
        prefs.edit().putString("lang", "fr").putString("country", "CA").commit()
        // At API 25 the saved fr/CA pair is replaced by the device's it-IT locale, unlike the API
        // 35 case above.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try {
            launch()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        assertEquals(listOf("it", "IT"), saved())
        assertEquals(Locale("it", "IT"), Locale.getDefault())
    }

    @Test
    fun startsMainAfter100ms() {
        // Only create() is run, so the test shows that the 100 ms handoff is scheduled during
        // onCreate and does not need resume.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).create().get()
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(99))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // One more millisecond reaches exactly 100 ms, the point where the start intent appears
        // and the splash finishes.
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun hidesThenTapsToggleControls() {
        val splash = launch()
        val content = splash.findViewById<View>(R.id.fullscreen_content)
        val controls = splash.findViewById<View>(R.id.fullscreen_content_controls)
        val looper = shadowOf(splash.mainLooper)
        // 400 ms lets the auto-hide posted at launch run, so the action bar, the controls and the
        // status bar are all hidden.
        looper.idleFor(Duration.ofMillis(400))
        assertFalse(splash.supportActionBar!!.isShowing)
        assertEquals(View.GONE, controls.visibility)
        // The fullscreen flag is tested with a bit mask because systemUiVisibility can hold other
        // flags too.
        assertTrue(content.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        content.performClick()
        // Showing the controls is animated and posted, so the clock is advanced before checking
        // that they are visible.
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, controls.visibility)
        content.performClick()
        // Hiding on a second tap takes effect at once, with no looper advance.
        assertEquals(View.GONE, controls.visibility)
        content.performClick()
        looper.idleFor(Duration.ofMillis(300))
        // Touching the controls puts the hide off for 3 s.
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        looper.idleFor(Duration.ofMillis(2999))
        assertEquals(View.VISIBLE, controls.visibility)
        // At 3000 ms after the touch the delayed hide runs, so the 3 s delay is pinned to the
        // millisecond.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(View.GONE, controls.visibility)
    }
}
