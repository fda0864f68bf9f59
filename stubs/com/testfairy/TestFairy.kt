// Stand-in for the TestFairy SDK, which no registry here serves: a remote session-recording
// service, not rebuilt. begin() only logs that a session would start; nothing is sent anywhere.
package com.testfairy

import android.content.Context
import android.util.Log

object TestFairy {
    @JvmStatic
    fun begin(context: Context, appToken: String) {
        Log.i("TestFairy", "session not recorded (stand-in): ${context.packageName}")
    }
}
