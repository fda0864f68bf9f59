/*
 * Shows the About page in a WebView. The page is a bundled HTML asset chosen by the language code
 * that the splash screen stores under LangPref. Pages under android_asset open inside the WebView,
 * while any other link is handed to an external app.
 */
package net.belrovik.nmibc.ui.about

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import net.belrovik.nmibc.R

class AboutFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val prefs: SharedPreferences = requireActivity().getSharedPreferences("LangPref", Context.MODE_PRIVATE)
        val lang = prefs.getString("lang", "lang")
        val pageUrl = "file:///android_asset/about/about_$lang.html"
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Bundled asset pages load in the WebView; any other URL goes to an external
                // ACTION_VIEW handler if one is installed, and true stops the WebView loading it.
                return if (url!!.contains("android_asset")) {
                    false
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // If no installed app can handle the URL, ActivityNotFoundException is caught
                    // and ignored, so the tap does nothing.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    true
                }
            }
        }
        // The page loads only after the client is set, so its links go through the override above.
        webView.loadUrl(pageUrl)
        return view
    }

}
