// Stand-in for the banner ad service, which is not rebuilt here: the banner is a plain bar with the
// word "Ad", following the screen's lifecycle. See README.md.
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

// The caller's flag changes nothing in this stand-in.
class AdsHelper(activity: Activity, @Suppress("UNUSED_PARAMETER") flag: Boolean) {

    private val adView = TextView(activity).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (50 * activity.resources.displayMetrics.density).toInt())
    }

    fun getAdView(): View = adView

    fun resume() = Log.i("AdsHelper", "banner resumed")

    fun pause() = Log.i("AdsHelper", "banner paused")

    fun destroy() {
        (adView.parent as? ViewGroup)?.removeView(adView)
        Log.i("AdsHelper", "banner destroyed")
    }
}
