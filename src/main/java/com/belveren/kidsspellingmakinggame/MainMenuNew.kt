/*
 * Runs the main menu screen: it wires six image buttons to one click handler, restores the sound
 * and premium flags from the preferences held by the application object, and starts ads, billing
 * and the rate prompt in onCreate. The premium flag decides whether ads are shown and billing is
 * set up. The GameScreenListener callbacks flip that flag, save it at once and show or hide the
 * remove-ads button. Back press opens a more-apps dialog whose result can close this screen. All
 * preference writes go through the application's single shared editor.
 */
package com.belveren.kidsspellingmakinggame

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds

class MainMenuNew : AppCompatActivity(), View.OnClickListener, GameScreenListener {

    private lateinit var ivRemoveAds: ImageView
    private lateinit var ivRate: ImageView
    private lateinit var ivSound: ImageView
    private lateinit var ivShareMe: ImageView
    private lateinit var ivGo: ImageView
    private lateinit var ivMoreApps: ImageView
    private val PREMIUM_KEY: String = "PremiumKey"
    /**
     * Stays null when premium is false at start or when the constructor throws; every use goes
     * through ?. so those cases are skipped.
     */
    private var billingHelper: BillingHelper? = null
    /**
     * Set at the start of onCreate; every other method here reads it, so none may run before that.
     */
    private lateinit var appObject: MainTTSApplication


    private fun showMoreApplications() {
        val showDialog = Intent(this, MoreApplicationsDialogue::class.java)
        // The offline flag is computed at the moment of the back press and handed to the dialog.
        showDialog.putExtra("OFFLINE", !appObject.isNetworkAvailable())
        // Request code 555 is matched in onActivityResult.
        startActivityForResult(showDialog, 555)

    }


    private fun shareApp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        // The share text is the app name followed by the store link; the subject carries the app
        // name alone.
        val shareBody = resources.getString(R.string.app_name) + " -> https://play.google.com/store/apps/details?id=com.belveren.kidsspellingmakinggame"
        intent.putExtra(Intent.EXTRA_SUBJECT, this.resources.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(intent, ""))
    }


    /**
     * Premium false is written with a blocking commit before the button is hidden, so the value is
     * stored when this returns; on the next onCreate it turns ads and billing off.
     */
    override fun onScreenShow() {
        appObject.premium = false
        savePremium()
        ivRemoveAds.visibility = View.GONE
    }

    /**
     * The reverse of onScreenShow: premium true is saved and the remove-ads button shown again.
     * Ads and billing are started only by onCreate, not here.
     */
    override fun onScreenHide() {
        appObject.premium = true
        savePremium()
        ivRemoveAds.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only when the more-apps dialog returns result 555 does the menu finish; any other
        // result, including a plain cancel, leaves the menu open.
        if (requestCode == 555 && resultCode == 555)
            finish()

    }

    /**
     * Back never closes the menu directly; it opens the more-apps dialog, and closing depends on
     * that dialog's result.
     */
    override fun onBackPressed() {
        showMoreApplications()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.iv_go) {
            startActivity(Intent(this, MainActivity::class.java))
        } else if (view.id == R.id.iv_rate) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belveren.kidsspellingmakinggame")))
        } else if (view.id == R.id.iv_sound) {
            // The flag is flipped in memory, written under TTSSound with a blocking commit, and
            // the icon redrawn from the new value; speak in the application checks this flag.
            appObject.soundEnabled = !appObject.soundEnabled

            //save to preferences
            appObject.sharedPreferencesEditor.putBoolean("TTSSound", appObject.soundEnabled)
            appObject.sharedPreferencesEditor.commit()

            //Reset image
            ivSound.setImageResource(if (appObject.soundEnabled) R.drawable.ic_soundon else R.drawable.ic_soundoff)

        } else if (view.id == R.id.iv_shareme) {
            shareApp()
        } else if (view.id == R.id.iv_removeads) {
            // Purchase errors are only printed; when billingHelper is null the tap does nothing.
            try {
                billingHelper?.purchase()
            } catch (e: Exception) {
                println("Billing Library Purchase:" + e.message)
            }
        } else if (view.id == R.id.iv_moreapps) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")))
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_new)

        // Initiate reference to Global App Object
        appObject = application as MainTTSApplication

        //Find all views
        ivRate = findViewById<ImageView>(R.id.iv_rate)
        ivSound = findViewById<ImageView>(R.id.iv_sound)
        ivShareMe = findViewById<ImageView>(R.id.iv_shareme)
        ivRemoveAds = findViewById<ImageView>(R.id.iv_removeads)
        ivGo = findViewById<ImageView>(R.id.iv_go)
        ivMoreApps = findViewById<ImageView>(R.id.iv_moreapps)


        //Add click listeners to each main menu views
        ivRate.setOnClickListener(this)
        ivSound.setOnClickListener(this)
        ivShareMe.setOnClickListener(this)
        ivRemoveAds.setOnClickListener(this)
        ivMoreApps.setOnClickListener(this)
        ivGo.setOnClickListener(this)


        //Get sound preferences
        val soundPref = appObject.sharedPreferences.getBoolean("TTSSound", true)
        if (soundPref) {
            appObject.enableSound()
        } else {
            appObject.disableSound()
        }
        ivSound.setImageResource(if (appObject.soundEnabled) R.drawable.ic_soundon else R.drawable.ic_soundoff)


        //Restore Purchased Items

        appObject.premium = appObject.sharedPreferences.getBoolean(PREMIUM_KEY, true)
        if (appObject.premium) {

            //----------------------
            // AD -> Show ads
            //----------------------
            MobileAds.initialize(this)
            // showInterstitialAd checks premium again, which is true in this branch, and does
            // nothing if the application's ad manager is null.
            appObject.showInterstitialAd()

            //-------------------------
            // Android Billing Library
            //-------------------------

            //Initialize billing library
            try {
                // This activity is passed in both leading arguments, and it is also the
                // GameScreenListener whose callbacks change premium. If the constructor throws,
                // billingHelper stays null; if initialize throws, it holds a helper that was not
                // initialized.
                billingHelper = BillingHelper(this, this, "com.belveren.kidsspellingmakinggame.removeads")
                billingHelper!!.initialize()
            } catch (e: Exception) {
                println("Billing Library Init:" + e.message)
            }
        } else {
            ivRemoveAds.visibility = View.GONE
        }

        //--------------------------
        // Android Rate Dialog Library
        //--------------------------
        try {
            // Any exception from the rate prompt is printed so onCreate still finishes.
            showRateDialogIfDue()
        } catch (e: Exception) {
            println("Rate Library:" + e.message)
        }
    }

    /**
     * OPENCOUNT counts calls to this method, one per onCreate, and 99999 is a stop value that is
     * never incremented. The dialog shows only online and only when the count read is above 2:
     * counts 0, 1 and 2 are silent, so with network the fourth menu creation, reading 3, is the
     * first to show it. The count is bumped whether or not the network is up.
     */
    private fun showRateDialogIfDue() {
        val openCount = appObject.sharedPreferences.getInt("OPENCOUNT", 0)
        if (appObject.isNetworkAvailable()) {
            if (openCount != 99999 && openCount > 2) {
                RateDialog().show(this)
            }
        }
        appObject.sharedPreferencesEditor
                .putInt("OPENCOUNT", if (openCount != 99999) openCount + 1 else 99999)
                .apply()
    }

    /**
     * commit writes synchronously and returns after the write, so the premium value is stored
     * before the callback ends; any other edits pending on the shared editor are written with it.
     */
    private fun savePremium() {
        val settingsEditor = appObject.sharedPreferencesEditor
        settingsEditor.putBoolean(PREMIUM_KEY, appObject.premium)
        appObject.sharedPreferencesEditor.commit() //commit instead of apply
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispose of an IAB helper
        try {
            // Wrapped so a failing helper cannot break teardown; a null helper is skipped.
            billingHelper?.destroy()
        } catch (e: Exception) {
            println("Billing Library Destroy:" + e.message)
        }
    }
}
