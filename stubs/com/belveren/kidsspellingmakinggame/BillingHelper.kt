// Stand-in for the billing service, which is not rebuilt here. It answers unpaid: no purchase
// goes through, and only a test's own call to markOwnedForTest marks an item owned. See README.md.
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.util.Log

class BillingHelper(private val activity: Activity, private val listener: GameScreenListener, private val sku: String) {

    private var connected = false

    fun initialize() {
        connected = true
        if (sku in owned) listener.onScreenShow() else listener.onScreenHide()
    }

    fun purchase() {
        if (connected && sku in owned) listener.onScreenShow()
        else Log.i("BillingHelper", "$sku not bought from ${activity.localClassName}")
    }

    fun destroy() {
        connected = false
    }

    companion object {
        private val owned = HashSet<String>()

        /** For tests only: marks the item owned, or not owned again. */
        fun markOwnedForTest(sku: String, isOwned: Boolean) {
            if (isOwned) owned.add(sku) else owned.remove(sku)
        }
    }
}
