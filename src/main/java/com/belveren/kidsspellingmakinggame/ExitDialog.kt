/*
 * Builds a fresh AlertDialog from the caller's strings on each show; the banner joins it only
 * after loadAd has made the helper.
 */
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog

/**
 * Asks before the game closes: yes hands over to the listener's onGamePause, no to onGameResume.
 */
class ExitDialog(private val activity: Activity, private val listener: GameEventListener) {

    private var adsHelper: AdsHelper? = null

    /** Readies the ad that the dialog shows below its question. */
    fun loadAd() {
        if (adsHelper == null) adsHelper = AdsHelper(activity, false)
    }

    fun show(title: String, message: String, yes: String, no: String, question: String, tag: String) {
        // An empty message shows the question alone; otherwise "Sure?" and "Exit?" give
        // "Sure?\nExit?".
        val builder = AlertDialog.Builder(activity)
                .setMessage(if (message.isEmpty()) question else "$message\n$question")
                .setPositiveButton(yes) { _, _ -> listener.onGamePause() }
                .setNegativeButton(no) { _, _ -> listener.onGameResume() }
        if (title.isNotEmpty()) builder.setTitle(title)
        // A view takes one parent only, so the banner leaves any earlier dialog or layout before
        // setView reuses it.
        adsHelper?.getAdView()?.let { adView ->
            (adView.parent as? ViewGroup)?.removeView(adView)
            builder.setView(adView)
        }
        builder.show().window?.decorView?.tag = tag
    }
}
