/*
 * Each test starts the game screen from the menu through Device, after storing any values it
 * needs. Helpers read the board from the layout: blanks come from one row, and letter tiles from
 * up to twenty numbered rows, each tile tagged with its letter as a Char. drag replays the touch
 * and drag events that the view system would deliver. Assertions then read views, the newest sound
 * player, the spoken text, stored values and the application's interstitial counter.
 */
package com.belveren.kidsspellingmakinggame

import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameTest {
    /** The sound players that the game made, oldest first. */
    private val players = ArrayList<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        Device.prepare()
        // Each MediaPlayer the game creates is recorded here, so lastSound can read the newest
        // one.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
    }

    private fun ViewGroup.views() = (0 until childCount).map { getChildAt(it) }

    private fun blanks(game: MainActivity) = game.findViewById<LinearLayout>(R.id.ll_fill_blank).views()

    /** The letter tiles, one list per top row that holds any. */
    private fun tileRows(game: MainActivity) = (1..20)
            .map { game.findViewById<LinearLayout>(game.resources.getIdentifier("ll_top_random$it", "id", game.packageName)) }
            .map { it.views() }.filter { it.isNotEmpty() }

    /**
     * Rows are searched from the first, so a repeated letter gives the tile in the lowest row;
     * first throws when no tile carries the letter.
     */
    private fun tile(game: MainActivity, letter: Char) = tileRows(game).flatten().first { it.tag == letter }

    private fun level(game: MainActivity) = game.findViewById<TextView>(R.id.tv_level).text.toString()

    /** Touches the tile and drags it as the device would, dropping it on the blank, or outside any blank when null. */
    private fun drag(game: MainActivity, tile: View, blank: View?) {
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The touch alone must hide the tile as its drag begins.
        assertEquals(View.INVISIBLE, tile.visibility)
        val listening = blanks(game)
        // Each event carries the tile as its local state, which is how a blank can tell which tile
        // arrived.
        fun send(action: Int, to: View) = to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(tile).build())
        // Every blank gets started and ended, but only the target gets the drop; with null no drop
        // is sent, as when the tile is let go outside all blanks.
        listening.forEach { send(DragEvent.ACTION_DRAG_STARTED, it) }
        blank?.let { send(DragEvent.ACTION_DROP, it) }
        listening.forEach { send(DragEvent.ACTION_DRAG_ENDED, it) }
    }

    private fun lastSound() = players.last().let { it.sourceResId to it.state }

    /**
     * Counts the image views placed straight on the window's decor view, where particle bursts go.
     */
    private fun particles(game: MainActivity) = (game.window.decorView as ViewGroup).views().count { it is ImageView }

    @Test
    fun boardForTheStoredLevel() {
        // LEVEL counts from zero: 5 shows as "Level - 6".
        Device.preferences.edit().putInt("LEVEL", 5).commit()
        val game = Device.startGame()
        val blanks = blanks(game)
        assertEquals(9, blanks.size)
        // Nine blanks for "ice cream", with the fourth hidden where the space falls; only its
        // eight letters get tiles.
        assertEquals(listOf(3), blanks.indices.filter { blanks[it].visibility == View.INVISIBLE })
        val rows = tileRows(game)
        assertTrue(rows.all { it.size == 1 })
        assertEquals("icecream".toList().sorted(), rows.map { it[0].tag as Char }.sorted())
        assertEquals(R.drawable.img_ice_cream, shadowOf(game.findViewById<ImageView>(R.id.key_frame).drawable).createdFromResId)
        assertEquals("Level - 6", level(game))
        assertEquals("ice cream", Device.spoken())
    }

    @Test
    fun dropsRightWrongAndOutside() {
        val game = Device.startGame()
        val first = blanks(game)[0] as ImageView
        val p = tile(game, 'p')
        // The first word is "apple", so 'p' on the first blank is wrong: the tile must show again
        // and the wrong sound must play.
        drag(game, p, first)
        assertEquals(View.VISIBLE, p.visibility)
        assertEquals(R.raw.wrong to ShadowMediaPlayer.State.STARTED, lastSound())

        drag(game, p, null)
        assertEquals(View.VISIBLE, p.visibility)

        val a = tile(game, 'a')
        drag(game, a, first)
        assertEquals(View.GONE, a.visibility)
        assertEquals(R.drawable.key_a, shadowOf(first.drawable).createdFromResId)
        assertEquals("a", Device.spoken())
    }

    @Test
    fun lastLetterCelebratesAndMovesOn() {
        val game = Device.startGame()
        val counter = Device.app.counter
        // Each blank's tag is the letter it expects, so this fills the word correctly.
        blanks(game).forEach { drag(game, tile(game, it.tag as Char), it) }
        assertEquals(R.raw.correct to ShadowMediaPlayer.State.STARTED, lastSound())
        assertEquals(300, particles(game))
        // Completing the level stores LEVEL 1 and counts one interstitial.
        assertEquals(1, Device.preferences.getInt("LEVEL", 0))
        assertEquals(counter + 1, Device.app.counter)

        // By 2000 ms the particles are gone and the next word, "ball", is up and spoken.
        Device.idle(2000)
        assertEquals(0, particles(game))
        assertEquals("Level - 2", level(game))
        assertEquals("ball", Device.spoken())
    }

    @Test
    fun pictureAndSpeakSayTheWord() {
        val game = Device.startGame()
        for (id in listOf(R.id.key_frame, R.id.iv_speak)) {
            // Clearing first means the second click must speak again to pass.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText()
            game.findViewById<View>(id).performClick()
            assertEquals("apple", Device.spoken())
        }
    }

    @Test
    fun helpShowsTheWordInCapitals() {
        Device.startGame().findViewById<View>(R.id.iv_help).performClick()
        assertEquals("APPLE", ShadowToast.getTextOfLatestToast().toString())
    }

    @Test
    fun prevStopsAtTheFirstAndNextWraps() {
        var game = Device.startGame()
        game.findViewById<View>(R.id.iv_prev).performClick()
        assertEquals("Level - 1", level(game))

        // LEVEL 6 starts on "Level - 7"; prev goes to 6, then next goes to 7 and wraps to 1.
        Device.preferences.edit().putInt("LEVEL", 6).commit()
        game = Device.startGame()
        game.findViewById<View>(R.id.iv_prev).performClick()
        assertEquals("Level - 6", level(game))
        game.findViewById<View>(R.id.iv_next).performClick()
        game.findViewById<View>(R.id.iv_next).performClick()
        assertEquals("Level - 1", level(game))
        assertEquals("apple", Device.spoken())
    }

    /** Back in the game, and the answer to the exit dialog. */
    private fun back(game: MainActivity, button: Int) {
        @Suppress("DEPRECATION")
        game.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(game.getString(R.string.exitApp), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(button).performClick()
        // Dialog buttons deliver their listener through the main looper, so idle(0) runs the
        // answer.
        Device.idle(0)
    }

    @Test
    fun backAsksBeforeLeaving() {
        var game = Device.startGame()
        back(game, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(game.isFinishing)

        // From counter 0, leaving counts no interstitial; from 1 it counts one, giving 2.
        Device.app.counter = 0
        back(game, AlertDialog.BUTTON_POSITIVE)
        assertTrue(game.isFinishing)
        assertEquals(0, Device.app.counter)

        game = Device.startGame()
        Device.app.counter = 1
        back(game, AlertDialog.BUTTON_POSITIVE)
        assertTrue(game.isFinishing)
        assertEquals(2, Device.app.counter)
    }

    @Test
    fun bannerOnlyWhilePremium() {
        val ads = Device.startGame().findViewById<LinearLayout>(R.id.ll_ads)
        // PremiumKey true shows the banner bar as the ad row's first child; false leaves the row
        // empty.
        assertEquals("Ad", (ads.getChildAt(0) as TextView).text)
        Device.preferences.edit().putBoolean("PremiumKey", false).commit()
        assertEquals(0, Device.startGame().findViewById<LinearLayout>(R.id.ll_ads).childCount)
    }
}
