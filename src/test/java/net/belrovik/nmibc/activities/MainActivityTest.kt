/*
 * Checks that MainActivity, started with a plain explicit intent like the one the splash sends,
 * opens on the About destination with its bottom navigation shown and no action bar. The shared
 * helper forces Build.VERSION.SDK_INT through reflection before launching, so the same assertions
 * run once at API 35 and once at API 25, below the level 26 that the second test's name refers to.
 */
package net.belrovik.nmibc.activities

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.belrovik.nmibc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Starts MainActivity from the intent that the splash sends, at [sdk]. */
    private fun assertMainScreen(sdk: Int) {
        // SDK_INT is a static final field, so it is overwritten through reflection before the
        // activity is built; setup() then runs the whole create-to-resume path at that level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            val navView = main.findViewById<BottomNavigationView>(R.id.nav_view)
            assertEquals(View.VISIBLE, navView.visibility)
            // The selected bar item and the nav controller's current destination are both checked,
            // so a bar whose selection is out of step with the graph still fails.
            assertEquals(R.id.navigation_about, navView.selectedItemId)
            assertNull(main.supportActionBar)
            val navController = main.findNavController(R.id.nav_host_fragment)
            assertEquals(R.id.navigation_about, navController.currentDestination!!.id)
        } finally {
            // SDK_INT is put back to 35 even when an assertion throws, so the forced level does
            // not carry past this helper.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun showsBottomNavigationOnAbout() = assertMainScreen(35)

    @Test
    fun showsBottomNavigationOnAboutBelowApi26() = assertMainScreen(25)
}
