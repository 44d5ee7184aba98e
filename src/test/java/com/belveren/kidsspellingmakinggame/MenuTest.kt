/*
 * Each test launches the start menu through Device after setting the stored values, network or
 * owned items it needs. It then clicks a menu view and checks the intent the menu started, its
 * icons, the stored values or the application's interstitial counter. Owned items sit in
 * BillingHelper's companion set, which outlives a test, so tearDown marks the remove-ads item
 * unowned after each one.
 */
package com.belveren.kidsspellingmakinggame

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val store = "https://play.google.com/store/apps/details?id=com.belveren.kidsspellingmakinggame"
    private val removeAds = "com.belveren.kidsspellingmakinggame.removeads"

    @Before
    fun setUp() = Device.prepare()

    @After
    fun tearDown() = BillingHelper.markOwnedForTest(removeAds, false)

    private fun click(menu: Activity, id: Int): Intent? {
        menu.findViewById<View>(id).performClick()
        // Taking the next started intent consumes it; it is null when the click started nothing.
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * The resource id the image was last set from, as Robolectric records it.
     */
    private fun icon(menu: Activity, id: Int) = shadowOf(menu.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun startFollowsStoredSoundAndPremium() {
        // TTSSound false makes the menu start muted, with the sound-off icon.
        Device.preferences.edit().putBoolean("TTSSound", false).commit()
        val menu = Device.launch()
        assertTrue(menu is MainMenuNew)
        assertEquals(R.drawable.ic_soundoff, icon(menu, R.id.iv_sound))
        assertFalse(Device.app.soundEnabled)
        // PremiumKey unset: billing set up and told the menu that nothing is bought.
        assertTrue(Device.preferences.getBoolean("PremiumKey", false))
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.iv_removeads).visibility)

        // PremiumKey false hides the remove-ads button on the next launch.
        Device.preferences.edit().putBoolean("PremiumKey", false).commit()
        assertEquals(View.GONE, Device.launch().findViewById<View>(R.id.iv_removeads).visibility)
    }

    @Test
    fun playOpensTheGame() {
        assertEquals(MainActivity::class.java.name, click(Device.launch(), R.id.iv_go)!!.component!!.className)
    }

    @Test
    fun soundFlipsStoredChoiceAndIcon() {
        val menu = Device.launch()
        // Each click flips TTSSound and the icon together.
        click(menu, R.id.iv_sound)
        assertFalse(Device.preferences.getBoolean("TTSSound", true))
        assertEquals(R.drawable.ic_soundoff, icon(menu, R.id.iv_sound))
        click(menu, R.id.iv_sound)
        assertTrue(Device.preferences.getBoolean("TTSSound", false))
        assertEquals(R.drawable.ic_soundon, icon(menu, R.id.iv_sound))
    }

    @Test
    fun rateAndMoreAppsOpenStorePages() {
        val menu = Device.launch()
        val rate = click(menu, R.id.iv_rate)!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(store, rate.dataString)
        val moreApps = click(menu, R.id.iv_moreapps)!!
        assertEquals(Intent.ACTION_VIEW, moreApps.action)
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", moreApps.dataString)
    }

    @Test
    fun shareOpensAChooserWithNameAndLink() {
        val chooser = click(Device.launch(), R.id.iv_shareme)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the app's name, an arrow and the store link.
        assertEquals("Kids Spelling Game -> $store", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun removeAdsOnlyWhenBought() {
        var menu = Device.launch()
        // Not owned, the purchase does nothing: premium stays on and the button stays shown.
        click(menu, R.id.iv_removeads)
        assertTrue(Device.app.premium)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.iv_removeads).visibility)

        // Once owned, the purchase stores PremiumKey false and hides the button.
        BillingHelper.markOwnedForTest(removeAds, true)
        click(menu, R.id.iv_removeads)
        assertFalse(Device.preferences.getBoolean("PremiumKey", true))
        assertEquals(View.GONE, menu.findViewById<View>(R.id.iv_removeads).visibility)

        // A later launch with the item owned counts no interstitial and keeps the button hidden.
        Device.app.counter = 0
        menu = Device.launch()
        assertEquals(0, Device.app.counter)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.iv_removeads).visibility)
    }

    /** Back on the menu, and the dialogue that it starts; its result goes back to the menu. */
    private fun backToDialogue(online: Boolean): Triple<Activity, Activity, () -> Unit> {
        Device.network(online)
        val menu = Device.launch()
        @Suppress("DEPRECATION")
        menu.onBackPressed()
        // Back does not leave the menu at once; it starts the dialogue for a result under request
        // code 555.
        val started = shadowOf(menu).nextStartedActivityForResult
        assertEquals(555, started.requestCode)
        // The default is online, so a missing extra would fail this check.
        assertEquals(!online, started.intent.getBooleanExtra("OFFLINE", online))
        // Robolectric does not run the started activity, so it is built here from the same intent.
        val dialogue = Device.start(started.intent)
        // The returned lambda hands the dialogue's result code to the menu as the system would
        // once the dialogue finishes, so tests call it after clicking a button.
        return Triple(menu, dialogue) { shadowOf(menu).receiveResult(started.intent, shadowOf(dialogue).resultCode, null) }
    }

    @Test
    fun backAsksAndYesClosesTheMenu() {
        val (menu, dialogue, answer) = backToDialogue(true)
        val entries = dialogue.findViewById<LinearLayout>(R.id.ll_more_apps)
        // Online, both app entries are listed, and a tap on the first row opens its store page.
        assertEquals(2, entries.childCount)
        assertEquals("Kids Counting Game", (entries.getChildAt(0) as TextView).text)
        entries.getChildAt(0).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.belveren.kidscountinggame",
                shadowOf(dialogue).nextStartedActivity.dataString)

        dialogue.findViewById<View>(R.id.btn_yes).performClick()
        assertEquals(555, shadowOf(dialogue).resultCode)
        answer()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun offlineListsNothingAndNoKeepsTheMenu() {
        val (menu, dialogue, answer) = backToDialogue(false)
        assertEquals(0, dialogue.findViewById<LinearLayout>(R.id.ll_more_apps).childCount)
        dialogue.findViewById<View>(R.id.btn_no).performClick()
        // No finishes only the dialogue; its unset result reaches the menu as canceled and leaves
        // the menu open.
        assertTrue(dialogue.isFinishing)
        answer()
        assertFalse(menu.isFinishing)
    }

    @Test
    fun rateDialogFromTheFourthOnlineStart() {
        Device.network(true)
        // Each online launch adds one to OPENCOUNT: from 2 this launch makes 3 and shows nothing,
        // and the next one asks.
        Device.preferences.edit().putInt("OPENCOUNT", 2).commit()
        Device.launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(3, Device.preferences.getInt("OPENCOUNT", 0))

        val menu = Device.launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Device.idle(0)
        assertEquals(store, shadowOf(menu).nextStartedActivity.dataString)
        // After Rate the count is 99999, and a later launch asks no more.
        assertEquals(99999, Device.preferences.getInt("OPENCOUNT", 0))

        // reset clears the latest dialog, so null afterwards means that launch showed none.
        ShadowDialog.reset()
        Device.launch()
        assertNull(ShadowDialog.getLatestDialog())
        Device.network(false)
        // Offline, a count that asks when online shows nothing.
        Device.preferences.edit().putInt("OPENCOUNT", 3).commit()
        Device.launch()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun interstitialOnStartWhilePremium() {
        Device.launch()
        // PremiumKey unset counts one interstitial at start; false counts none, so the counter
        // stays at 1.
        assertEquals(1, Device.app.counter)
        Device.preferences.edit().putBoolean("PremiumKey", false).commit()
        Device.launch()
        assertEquals(1, Device.app.counter)
    }
}
