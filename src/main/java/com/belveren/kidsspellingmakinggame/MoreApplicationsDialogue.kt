/*
 * Lists one tappable row per entry of three parallel string arrays, each row opening its link as a
 * view intent, and returns a result from its two buttons. No finishes without setting a result, so
 * the caller gets the canceled result.
 */
package com.belveren.kidsspellingmakinggame

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Asked on back from the menu: lists the other apps (none while offline) and asks whether to leave.
 * Yes sets the result 555, which closes the menu.
 */
class MoreApplicationsDialogue : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_applications)

        val offline = intent.getBooleanExtra("OFFLINE", false)
        val titles = resources.getStringArray(R.array.moreAppsTitles)
        val images = resources.getStringArray(R.array.moreAppsImages)
        val playStores = resources.getStringArray(R.array.moreAppsPlayStore)
        val llMoreApps = findViewById<LinearLayout>(R.id.ll_more_apps)

        // The arrays are read at the same index, so images and playStores must be at least as long
        // as titles.
        for (i in titles.indices) {
            val info = MoreApplicationInfo()
            info.setMoreApplicationTitle(titles[i])
            info.setMoreApplicationImg(images[i])
            info.setMoreApplicationPlayStore(playStores[i])
            info.setVisible(!offline)
            // Every entry gets the same visibility, so offline skips them all and leaves the list
            // empty.
            if (!info.isVisible) continue

            val entry = TextView(this)
            entry.text = info.getMoreApplicationTitle()
            entry.gravity = Gravity.CENTER_VERTICAL
            // The icon is looked up by drawable name; a name with no drawable gives 0, which
            // leaves the row without an icon.
            entry.setCompoundDrawablesWithIntrinsicBounds(resources.getIdentifier(info.getMoreApplicationImg(), "drawable", packageName), 0, 0, 0)
            entry.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.getMoreApplicationPlayStore()))) }
            llMoreApps.addView(entry)
        }

        findViewById<Button>(R.id.btn_yes).setOnClickListener {
            setResult(555)
            finish()
        }
        findViewById<Button>(R.id.btn_no).setOnClickListener { finish() }
    }
}
