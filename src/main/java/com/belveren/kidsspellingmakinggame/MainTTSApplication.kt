/*
 * Holds app-wide state for every screen: preferences with one shared editor, the premium and sound
 * flags, an ad manager and a text-to-speech engine. onCreate opens preferences first, then sets up
 * ads, then starts the speech engine, whose readiness arrives later through a callback; until then
 * speak does nothing. Activities read and write the flags directly and call isNetworkAvailable,
 * showInterstitialAd and speak.
 */
package com.belveren.kidsspellingmakinggame

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds
import java.util.HashMap
import java.util.Locale

class MainTTSApplication : Application() {

    private lateinit var tts: TextToSpeech
    lateinit var sharedPreferences: SharedPreferences
    /**
     * One editor shared by all callers; edits put by one screen are written by whichever commit or
     * apply comes next.
     */
    lateinit var sharedPreferencesEditor: SharedPreferences.Editor

    /**
     * Set only in the init callback and cleared in onTerminate; speak checks it, so calls made
     * before the engine reports back are dropped.
     */
    private var ttsReady: Boolean = false
    private var ttsInitialized = false
    var adManager: AdManager? = null
        private set

    var counter = 0
    /**
     * Defaults to true until the menu overwrites it from preferences; while it is true
     * interstitials are shown.
     */
    var premium: Boolean = true
    var soundEnabled: Boolean = true

    var labelA = "E"
        private set
    var labelB = "L"
        private set
    var labelC = "A"
        private set
    var labelN = "a"
        private set
    var labelO = "B"
        private set
    var labelP = "N"
        private set
    var labelQ = "r"
        private set
    var labelR = "K"
        private set
    var labelS = "E"
        private set
    var labelT = "s"
        private set
    var labelU = "a"
        private set
    var labelV = "E"
        private set
    var labelW = "g"
        private set
    var labelX = "t"
        private set
    var labelY = "i"
        private set
    var labelZ = "L"
        private set

    private fun initTts() {
        // The listener runs after the engine binds, not during this call, so ttsReady stays false
        // in between.
        tts = TextToSpeech(this) { status ->
            ttsInitialized = true
            Log.v("TTSService", "oninit")
            var result: Int

            // Ready only when init succeeded and English is usable: a missing-data or unsupported
            // result keeps speech off, while any other setLanguage result, such as a country
            // match, counts as ready.
            ttsReady = if (status == TextToSpeech.SUCCESS) {
                result = tts.setLanguage(Locale.ENGLISH)

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.v("TTSService", "Language is not available.")
                    false
                } else {
                    true
                }
            } else {
                Log.v("TTSService", "Could not initialize TextToSpeech.")
                false
            }
        }
    }
    private fun initAds() {
        MobileAds.initialize(this)
        // MobileAds is initialized here and again by the menu when premium is set.
        adManager = AdManager(this)
    }

    /**
     * Reports whether the active network has a Wi-Fi, cellular or Ethernet transport; it does not
     * check that the network actually reaches the internet.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val isNetworkConnected: Boolean

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Check SDK version
            val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            isNetworkConnected = networkCapabilities != null &&
                                 (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                           || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                           || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) // for Ethernet
        } else { //for earlier versions
            // Below API 23 only Wi-Fi and mobile types count, so an Ethernet-only device reports
            // false here.
            val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            isNetworkConnected = activeNetworkInfo != null &&
                                 (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
                           || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        return isNetworkConnected
    }

    /**
     * Does nothing when premium is false or adManager is still null.
     */
    fun showInterstitialAd() {
        if (premium) {
            adManager?.show()
        }
    }

    fun disableSound() {
        soundEnabled = false
    }

    fun enableSound() {
        soundEnabled = true
    }

    /**
     * Ignored unless the engine is ready and sound is on. QUEUE_FLUSH drops anything still queued,
     * so a new word cuts off the previous one. API 21 and up take a fixed utterance id string;
     * older versions pass it through a parameter map.
     */
    fun speak(speechString: String) {
        if (ttsReady && soundEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(speechString, TextToSpeech.QUEUE_FLUSH, null, "id")
            } else {
                val map = HashMap<String, String>()
                map[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = "MessageId"
                tts.speak(speechString, TextToSpeech.QUEUE_FLUSH, map)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Preferences are opened before ads and speech so the lateinit fields are set before any
        // activity reads them.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        sharedPreferencesEditor = sharedPreferences.edit()
        initAds()
        initTts()
    }


    /**
     * Stops any speech, releases the engine and clears ttsReady so later speak calls do nothing.
     */
    override fun onTerminate() {
        tts.stop()
        tts.shutdown()
        ttsReady = false

        super.onTerminate()
    }

}
