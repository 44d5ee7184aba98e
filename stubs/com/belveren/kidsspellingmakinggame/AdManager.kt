// Stand-in for the interstitial ad service, which is not rebuilt here: each interstitial that the
// app would show is logged and counted in MainTTSApplication.counter. See README.md.
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.content.Context
import android.util.Log

class AdManager(private val context: Context) {

    fun show() = showInterstitial("start")

    fun onLevelCompleted(activity: Activity) = showInterstitial("level completed in ${activity.localClassName}")

    fun showOnExit(activity: Activity) = showInterstitial("exit from ${activity.localClassName}")

    private fun showInterstitial(reason: String) {
        val app = context.applicationContext as MainTTSApplication
        app.counter++
        Log.i("AdManager", "interstitial ${app.counter} shown: $reason")
    }
}
