package net.belrovik.nmibc.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.testfairy.TestFairy
import java.util.Locale
import net.belrovik.nmibc.R

/**
 * Behavior:
 * SplashTimeOut is set to 100ms
 */
class SplashScreenActivity : AppCompatActivity() {

    private lateinit var mContentView: TextView
    /**
     * Created with the activity on the main thread, so posted runnables run there and may touch
     * views.
     */
    private val mHideHandler = Handler()
    private val SPLASH_TIME_OUT:Long = 100

    /**
     * Touch listener for in-layout UI controls that delays hiding the
     * system UI on touch down.
     */
    private val mDelayHideTouchListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> delayedHide(AUTO_HIDE_DELAY_MILLIS)
            MotionEvent.ACTION_UP -> view.performClick()
        }
        false
    }
    private var mVisible: Boolean = false
    private val mHideRunnable = Runnable { hide() }
    /**
     * Shows the action bar and the controls.
     */
    private val mShowPart2Runnable = Runnable {
        supportActionBar?.show()
        mControlsView.visibility = View.VISIBLE
    }
    /**
     * Removes the status and navigation bar.
     */
    private val mHidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar
        mContentView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    private lateinit var mControlsView: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started before the layout and locale work.
        TestFairy.begin(this, "YOUR_TESTFAIRY_APP_TOKEN")
        setContentView(R.layout.activity_splash_screen)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mVisible = true

        /*  GET device language, Apply on SharedPreferences */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val prefs: SharedPreferences = getSharedPreferences("LangPref", MODE_PRIVATE)
            val savedLang = prefs.getString("lang", "lang")
            val savedCountry = prefs.getString("country", "country")
            val savedLocale = savedLang + "_" + savedCountry
            val res: Resources = this.getResources()
            val conf = res.configuration
            val lang: Locale = conf.locale
            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putBoolean("clean_cache", true)
            // With both keys absent the defaults join to "lang_country"; any saved pair, e.g. "en"
            // and "US", gives "en_US" and takes the else branch. Case is ignored.
            if (savedLocale.equals("lang_country", true)) { // Never saved before: first run or recovering from cleardata
                // The device language is stored only when it is in the supported list, otherwise
                // English (US).
                if (isNativeLanguage()) {
                    editor.putString("lang", lang.getLanguage())
                    editor.putString("country", lang.getCountry())
                    editor.commit()
                } else {
                    editor.putString("lang", "en") // Set English default
                    editor.putString("country", "US")
                    editor.commit()
                }
            } else {
                // Only this branch applies a stored locale, both as process default and to the
                // base context resources; the first run only records it.
                val locale = Locale(savedLang, savedCountry)
                Locale.setDefault(locale)
                val conf = Configuration()
                conf.locale = locale
                baseContext.resources.updateConfiguration(conf,
                        baseContext.resources.displayMetrics)
                // Commits the clean_cache flag, which is written true on every launch.
                editor.commit()
            }
        } else {
            // Below API 26 the stored pair is never read back; it is overwritten from the device
            // language on every launch.
            val prefs: SharedPreferences = getSharedPreferences("LangPref", MODE_PRIVATE)
            val res: Resources = this.getResources()
            val conf = res.configuration
            val lang: Locale = conf.locale
            val editor: SharedPreferences.Editor = prefs.edit()
            editor.putBoolean("clean_cache", true)
            if (isNativeLanguage()) {
                editor.putString("lang", lang.getLanguage())
                editor.putString("country", lang.getCountry())
                editor.commit()
            } else {
                editor.putString("lang", "en") // Set English default for older Os
                editor.putString("country", "US")
                editor.commit()
            }
        }

        mContentView = findViewById(R.id.fullscreen_content)

        // Set up the user interaction to manually show or hide the system UI.
        mContentView.setOnClickListener { toggle() }
        mControlsView = findViewById(R.id.fullscreen_content_controls)
        mControlsView.setOnTouchListener(mDelayHideTouchListener)

        // After SPLASH_TIME_OUT (100 ms) MainActivity is started and this activity finishes, so it
        // is not left on the back stack.
        Handler().postDelayed(Runnable {
            val mainIntent = Intent(applicationContext, MainActivity::class.java)
            startActivity(mainIntent)
            finish()
        }, SPLASH_TIME_OUT)

    }

    /**
     * Checks only the language code, ignoring country and case, so "pt_BR" matches through "pt".
     */
    private fun isNativeLanguage(): Boolean {
        val res: Resources = this.getResources()
        val conf = res.configuration
        val lang: Locale = conf.locale
        // System language is found in native supported languages ?
        return lang.getLanguage().equals("en", true) ||
                (lang.getLanguage().equals("pt", true) ||
                        (lang.getLanguage().equals("es", true) ||
                                (lang.getLanguage().equals("de", true) ||
                                        (lang.getLanguage().equals("it", true) ||
                                                (lang.getLanguage().equals("fr", true) ||
                                                        (lang.getLanguage().equals("zh", true) ||
                                                                (lang.getLanguage().equals("sv", true))
                                                                        ))))))
    }




    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100)
    }

    private fun toggle() {
        if (mVisible) {
            hide()
        } else {
            show()
        }
    }

    /**
     * Action bar and controls go first; the system bars follow after UI_ANIMATION_DELAY (300 ms).
     * A pending show is cancelled so it cannot bring the controls back.
     */
    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        mControlsView.visibility = View.GONE
        mVisible = false
        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable)
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    @SuppressLint("InlinedApi")
    private fun show() {
        // Show the system bar
        mContentView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        mVisible = true

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable)
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hide() in [delayMillis], canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        // Removing first keeps at most one pending hide; each call restarts the delay.
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }

    companion object {
        private const val AUTO_HIDE = true

        /**
         * Number of milliseconds to wait after user interaction before
         * hiding the system UI.
         */
        private const val AUTO_HIDE_DELAY_MILLIS = 3000

        /**
         * Delay between UI widget updates and a change of the status and
         * navigation bar.
         */
        private const val UI_ANIMATION_DELAY = 300
    }

}
