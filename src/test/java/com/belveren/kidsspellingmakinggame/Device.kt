/*
 * Tests call prepare first, since it finishes the setup of the speech engine that already exists;
 * then launch or startGame build activities from intents, and idle runs queued main-looper work.
 * app and preferences are read anew on every access, so they follow the application of the current
 * test.
 */
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import java.util.Locale

/** Does the device's part under Robolectric, and starts activities as the system would. */
object Device {
    val app get() = RuntimeEnvironment.getApplication() as MainTTSApplication

    val preferences get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** The speech engine is ready in English, and sounds have media info. */
    fun prepare() {
        // Every sound gets a 100 ms duration and no preparation delay, so players start without
        // real media.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        // Reports success to the latest engine's init listener, so the app treats speech as ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    /** Starts the app as the launcher does, from the package's launch intent. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /**
     * setup takes the activity through create, start and resume to visible; an intent without a
     * component throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Plays from the menu and waits for the first board. */
    fun startGame(): MainActivity {
        val menu = launch()
        menu.findViewById<View>(R.id.iv_go).performClick()
        // Under Robolectric the menu's click only records the intent, so the game is built here
        // from it.
        val game = start(shadowOf(menu).nextStartedActivity) as MainActivity
        idle(300)
        return game
    }

    /** Sets the device on Wi-Fi, or without any network. */
    fun network(online: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Offline is capabilities with no transport, set on the active network.
        if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun spoken(): String? = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
}
