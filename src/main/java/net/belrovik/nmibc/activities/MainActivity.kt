/*
 * Builds the main screen: picks one of two layouts by Android version, then links the bottom
 * navigation bar to the navigation host so that selecting an item switches destinations.
 */
package net.belrovik.nmibc.activities

import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.belrovik.nmibc.R

/**
 * Behavior
 * BottomNavigationView bound to the NavHostFragment
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to come before setContentView, because a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // API 26 (O) and newer get activity_main; older devices get
        // activity_main_without_language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setContentView(R.layout.activity_main)
        } else {
            setContentView(R.layout.activity_main_without_language)
        }

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        navView.setupWithNavController(navController)
    }
}
