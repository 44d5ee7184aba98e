/*
 * Shows a new dialog on the given activity on each call; Rate needs the activity's application to
 * be a MainTTSApplication, or the cast throws.
 */
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * Asks to rate the app. Rate opens its store page and stores OPENCOUNT 99999, so the menu never
 * asks again; Later only closes the dialog.
 */
class RateDialog {

    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.rateTitle)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rateYes) { _, _ ->
                    val appObject = activity.application as MainTTSApplication
                    // commit writes at once, before the store page opens, so the count is saved
                    // even if the app is left right away.
                    appObject.sharedPreferencesEditor.putInt("OPENCOUNT", 99999).commit()
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
                }
                .setNegativeButton(R.string.rateLater, null)
                .show()
    }
}
