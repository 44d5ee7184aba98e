/*
 * Runs a drag-and-drop spelling game: each level shows a picture, a row of blank tiles for the
 * word, and that word's letter tiles scattered across the top rows. onCreate binds the views and
 * reads the saved level, then posts showLevel. showLevel calls buildBoard, speaks the word and
 * turns input on. onTouch starts a drag with the tile as local state, and onDrag checks each drop
 * against the blank's expected letter. When every letter is placed, the level is saved and the
 * next board is built two seconds later; the shared inputEnabled flag blocks taps and drags until
 * then.
 */
package com.belveren.kidsspellingmakinggame

import android.annotation.SuppressLint
import android.content.ClipData
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import d.d.a.d
import java.util.Locale
import kotlin.random.Random

class MainActivity : AppCompatActivity(), View.OnClickListener, View.OnDragListener, View.OnTouchListener, GameEventListener {
    private lateinit var llAds: LinearLayout
    private lateinit var llTopRandom1: LinearLayout
    private lateinit var llTopRandom2: LinearLayout
    private lateinit var llTopRandom3: LinearLayout
    private lateinit var llTopRandom4: LinearLayout
    private lateinit var llTopRandom5: LinearLayout
    private lateinit var llTopRandom6: LinearLayout
    private lateinit var llTopRandom7: LinearLayout
    private lateinit var llTopRandom8: LinearLayout
    private lateinit var llTopRandom9: LinearLayout
    private lateinit var llTopRandom10: LinearLayout
    private lateinit var llTopRandom11: LinearLayout
    private lateinit var llTopRandom12: LinearLayout
    private lateinit var llTopRandom13: LinearLayout
    private lateinit var llTopRandom14: LinearLayout
    private lateinit var llTopRandom15: LinearLayout
    private lateinit var llTopRandom16: LinearLayout
    private lateinit var llTopRandom17: LinearLayout
    private lateinit var llTopRandom18: LinearLayout
    private lateinit var llTopRandom19: LinearLayout
    private lateinit var llTopRandom20: LinearLayout
    private lateinit var llFillBlank: LinearLayout
    private lateinit var imageNames: Array<String>
    private lateinit var spellings: Array<String>
    private lateinit var tvLevel: TextView
    private lateinit var keyFrame: ImageView
    private lateinit var ivSpeak: ImageView
    private lateinit var ivHelp: ImageView
    private lateinit var ivPrev: ImageView
    private lateinit var ivNext: ImageView
    private var toast: Toast? = null
    private lateinit var dlgClose: ExitDialog
    private var adsHelper: AdsHelper? = null
    /**
     * Measured once in onCreate; blank and tile sizes are derived from it.
     */
    private var screenWidth = 0
    private var blankSize = 0
    /**
     * Number of letters without spaces, which is also the number of tiles and the number of
     * correct drops that finish a level.
     */
    private var spellingLength = 0
    private var correctCount = 0
    /**
     * Index into both spellings and imageNames, which are read as parallel arrays.
     */
    private var level = 0
    /**
     * Stays false until the first showLevel and again from level completion until the next board,
     * so clicks and tile touches are ignored in those gaps.
     */
    private var inputEnabled = false
    private lateinit var mediaPlayerCorrectSound: MediaPlayer
    private lateinit var mediaPlayerWrongSound: MediaPlayer
    /**
     * Set at drag start from the event's local state, which onTouch passes as the touched tile
     * itself.
     */
    private var draggedView: View? = null
    /**
     * A new list is built on each access; its order fixes which row each slot index picks.
     */
    private val topRandomLayouts: List<LinearLayout>
        get() = listOf(
            llTopRandom1, llTopRandom2, llTopRandom3, llTopRandom4, llTopRandom5,
            llTopRandom6, llTopRandom7, llTopRandom8, llTopRandom9, llTopRandom10,
            llTopRandom11, llTopRandom12, llTopRandom13, llTopRandom14, llTopRandom15,
            llTopRandom16, llTopRandom17, llTopRandom18, llTopRandom19, llTopRandom20
        )
    /**
     * Slots already holding a tile on the current board, so each row gets at most one tile.
     */
    private val usedSlots = ArrayList<Int>()
    private lateinit var appObject: MainTTSApplication

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spelling_making)

        appObject = application as MainTTSApplication

        screenWidth = resources.displayMetrics.widthPixels

        // A 1080 px wide screen gives 135 px tiles; buildBoard recomputes this for each word.
        blankSize = screenWidth / 8

        llAds = findViewById(R.id.ll_ads)
        tvLevel = findViewById(R.id.tv_level)
        llFillBlank = findViewById(R.id.ll_fill_blank)
        llTopRandom1 = findViewById(R.id.ll_top_random1)
        llTopRandom2 = findViewById(R.id.ll_top_random2)
        llTopRandom3 = findViewById(R.id.ll_top_random3)
        llTopRandom4 = findViewById(R.id.ll_top_random4)
        llTopRandom5 = findViewById(R.id.ll_top_random5)
        llTopRandom6 = findViewById(R.id.ll_top_random6)
        llTopRandom7 = findViewById(R.id.ll_top_random7)
        llTopRandom8 = findViewById(R.id.ll_top_random8)
        llTopRandom9 = findViewById(R.id.ll_top_random9)
        llTopRandom10 = findViewById(R.id.ll_top_random10)
        llTopRandom11 = findViewById(R.id.ll_top_random11)
        llTopRandom12 = findViewById(R.id.ll_top_random12)
        llTopRandom13 = findViewById(R.id.ll_top_random13)
        llTopRandom14 = findViewById(R.id.ll_top_random14)
        llTopRandom15 = findViewById(R.id.ll_top_random15)
        llTopRandom16 = findViewById(R.id.ll_top_random16)
        llTopRandom17 = findViewById(R.id.ll_top_random17)
        llTopRandom18 = findViewById(R.id.ll_top_random18)
        llTopRandom19 = findViewById(R.id.ll_top_random19)
        llTopRandom20 = findViewById(R.id.ll_top_random20)
        keyFrame = findViewById(R.id.key_frame)
        ivSpeak = findViewById(R.id.iv_speak)
        ivHelp = findViewById(R.id.iv_help)
        ivPrev = findViewById(R.id.iv_prev)
        ivNext = findViewById(R.id.iv_next)

        keyFrame.setOnClickListener(this)
        ivSpeak.setOnClickListener(this)
        ivHelp.setOnClickListener(this)
        ivPrev.setOnClickListener(this)
        ivNext.setOnClickListener(this)

        dlgClose = ExitDialog(this, this)
        if (appObject.premium) {
            dlgClose.loadAd()
        }

        if (appObject.premium) adsHelper = AdsHelper(this, false).also { llAds.addView(it.getAdView()) }

        // saveLevel stores level + 1 after a win, so reopening starts at the word after the last
        // one solved.
        level = appObject.sharedPreferences.getInt("LEVEL", 0)
        imageNames = resources.getStringArray(R.array.images_name)
        spellings = resources.getStringArray(R.array.spellings)

        // Creation errors are printed and not rethrown.
        try {
            mediaPlayerCorrectSound = MediaPlayer.create(this, R.raw.correct)
            mediaPlayerWrongSound = MediaPlayer.create(this, R.raw.wrong)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The first board is built 300 ms later on the main thread; inputEnabled is false until
        // then.
        Handler(Looper.getMainLooper()).postDelayed({
            showLevel()
        }, 300)
    }

    private fun showExitDialog() {
        val yes = baseContext.resources.getString(R.string.exitYes)
        val no = baseContext.resources.getString(R.string.exitNo)
        dlgClose.show("", "", yes, no, resources.getString(R.string.exitApp), "EXIT")
    }

    @SuppressLint("CutPasteId", "ClickableViewAccessibility")
    private fun buildBoard() {
        correctCount = 0
        // An out-of-range index wraps to the first word, e.g. when Next or a win pushes level to
        // spellings.size.
        if (level >= spellings.size || level < 0) level = 0

        // The size uses the full length, spaces included: for a 9-character word on a 1080 px
        // screen, 1080 / 9 = 120 px instead of 135.
        spellingLength = spellings[level].length
        blankSize = screenWidth / 8
        if (spellingLength >= 8) blankSize = screenWidth / spellingLength

        // Counting again without spaces makes spellingLength match the tiles created below, e.g.
        // "ice cream" has 9 blanks but 8 tiles.
        val spelling = spellings[level].replace(" ", "")
        spellingLength = spelling.length

        // Tiles and blanks from the previous board are removed before the new ones are added.
        llFillBlank.removeAllViews()
        topRandomLayouts.forEach { it.removeAllViews() }
        usedSlots.clear()

        val params = LinearLayout.LayoutParams(blankSize, blankSize)
        params.gravity = Gravity.CENTER

        // One blank per character. A space blank is invisible but keeps its width so words stay
        // apart; it gets no tile, so it never takes a drop.
        for (i in spellings[level].indices) {
            val fillBlank = ImageView(this)
            fillBlank.id = i + 200
            fillBlank.setImageResource(R.drawable.key_blank)
            fillBlank.layoutParams = params
            fillBlank.scaleType = ImageView.ScaleType.FIT_CENTER
            // The expected character is kept as the tag; onDrag compares it with the tile's tag as
            // strings.
            fillBlank.tag = spellings[level][i]
            fillBlank.setOnDragListener(this)
            if (spellings[level][i] == ' ') fillBlank.visibility = View.INVISIBLE
            llFillBlank.addView(fillBlank)
        }

        // The picture is looked up by drawable name from imageNames at the same index as the word.
        val id = resources.getIdentifier(imageNames[level], "drawable", baseContext.packageName)
        keyFrame.setImageResource(id)

        // Each letter tile is placed in a random free row, drawing again until a slot not in
        // usedSlots comes up.
        for (i in 0 until spellingLength) {
            val tile = ImageView(this)
            tile.scaleType = ImageView.ScaleType.FIT_CENTER
            tile.layoutParams = params
            tile.setImageResource(getKeyDrawable(spelling[i]))
            tile.tag = spelling[i]
            tile.setOnTouchListener(this)

            var slot: Int
            do { slot = randomSlot() } while (usedSlots.contains(slot))
            usedSlots.add(slot)
            topRandomLayouts[slot].addView(tile)
        }
    }

    /**
     * Letters are lowercased first, so 'A' and 'a' give the same tile image.
     */
    private fun getKeyDrawable(c: Char): Int {
        return when (c.lowercaseChar()) {
            'a' -> R.drawable.key_a
            'b' -> R.drawable.key_b
            'c' -> R.drawable.key_c
            'd' -> R.drawable.key_d
            'e' -> R.drawable.key_e
            'f' -> R.drawable.key_f
            'g' -> R.drawable.key_g
            'h' -> R.drawable.key_h
            'i' -> R.drawable.key_i
            'j' -> R.drawable.key_j
            'k' -> R.drawable.key_k
            'l' -> R.drawable.key_l
            'm' -> R.drawable.key_m
            'n' -> R.drawable.key_n
            'o' -> R.drawable.key_o
            'p' -> R.drawable.key_p
            'q' -> R.drawable.key_q
            'r' -> R.drawable.key_r
            's' -> R.drawable.key_s
            't' -> R.drawable.key_t
            'u' -> R.drawable.key_u
            'v' -> R.drawable.key_v
            'w' -> R.drawable.key_w
            'x' -> R.drawable.key_x
            'y' -> R.drawable.key_y
            'z' -> R.drawable.key_z
            else -> R.drawable.key_a
        }
    }

    // Index of the top row that receives the next letter tile
    private fun randomSlot(): Int {
        val min = 0
        val max = 18
        // nextInt(19) yields 0 to 18 inclusive, so the result is a slot index from 0 through 18.
        return min + Random.nextInt(max - min + 1)
    }

    /**
     * Cancels a pending help toast, rebuilds the board, shows the level 1-based and speaks the
     * whole word.
     */
    private fun showLevel() {
        toast?.cancel()
        buildBoard()
        tvLevel.text = "Level - ${level + 1}"
        if (appObject.soundEnabled) appObject.speak(spellings[level])
        inputEnabled = true
    }

    private fun showSuccessEffect() {
        // Progress is written before the two-second animation, so it is already stored as level +
        // 1 when the delayed increment runs.
        saveLevel()
        val effect1 = d(this, 100, R.drawable.ic_partical_yellow, 2000L)
        effect1.o(0.2f, 0.1f)
        effect1.l(llFillBlank, 100)
        val effect2 = d(this, 100, R.drawable.ic_partical_red, 2000L)
        effect2.o(0.2f, 0.1f)
        effect2.l(llFillBlank, 100)
        val effect3 = d(this, 100, R.drawable.ic_partical_green, 2000L)
        effect3.o(0.2f, 0.1f)
        effect3.l(llFillBlank, 100)

        // Input stays off during this delay; showLevel turns it back on after the increment.
        Handler(Looper.getMainLooper()).postDelayed({
            level++
            showLevel()
        }, 2000)
    }

    private fun playCorrectSound() {
        // The old player is released and a fresh one created on each play, so the sound starts
        // from the beginning and still works after onPause released it.
        if (appObject.soundEnabled) try { mediaPlayerCorrectSound.release(); mediaPlayerCorrectSound = MediaPlayer.create(this, R.raw.correct); mediaPlayerCorrectSound.start() } catch (e: Exception) { e.printStackTrace() }
    }

    private fun playWrongSound() {
        if (appObject.soundEnabled) try { mediaPlayerWrongSound.release(); mediaPlayerWrongSound = MediaPlayer.create(this, R.raw.wrong); mediaPlayerWrongSound.start() } catch (e: Exception) { e.printStackTrace() }
    }

    private fun showHelpToast() {
        toast?.cancel()
        // Shows the whole word in upper case in black at the bottom; cancelling the previous toast
        // first stops them stacking.
        toast = Toast.makeText(this, HtmlCompat.fromHtml("<font color='black' >" + spellings[level].uppercase(Locale.ROOT) + "</font>", 0), Toast.LENGTH_SHORT)
        toast?.setGravity(Gravity.BOTTOM, 0, 0)
        toast?.show()
    }

    private fun saveLevel() {
        appObject.sharedPreferencesEditor.putInt("LEVEL", level + 1)
        // commit writes synchronously, so the level is stored before the success effect starts.
        appObject.sharedPreferencesEditor.commit()
    }

    override fun onGameStart() { if (appObject.premium) dlgClose.loadAd() }
    override fun onGameResume() {}

    override fun onGamePause() {
        val count = appObject.counter
        // Calls adManager.showOnExit only when counter is between 1 and 4 inclusive, then closes
        // the activity.
        if (1 <= count && 4 >= count) appObject.adManager?.showOnExit(this)
        finish()
    }

    override fun onGameFinish() {}
    /**
     * Back does not close directly; it opens the exit dialog.
     */
    override fun onBackPressed() { showExitDialog() }

    /**
     * Speak and help return early without rebuilding. Prev is ignored on the first level; Next may
     * go past the last word, and buildBoard wraps that to 0.
     */
    override fun onClick(v: View) {
        if (!inputEnabled) return
        when (v.id) {
            R.id.key_frame, R.id.iv_speak -> { if (appObject.soundEnabled) appObject.speak(spellings[level]); return }
            R.id.iv_help -> { showHelpToast(); return }
            R.id.iv_prev -> { if (level == 0) return; level-- }
            R.id.iv_next -> { level++ }
            else -> return
        }
        showLevel()
    }

    /**
     * Every blank uses this listener. Returning true for every event keeps the blank receiving the
     * later drop and end events of the drag.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> { draggedView = event.localState as View? ?: return true }
            DragEvent.ACTION_DRAG_EXITED -> { draggedView ?: return true }
            DragEvent.ACTION_DROP -> {
                val src = draggedView ?: return true
                val dest = v as ImageView
                // The comparison ignores case, and any tile with the right letter fits, e.g.
                // either 'p' tile of "apple" fills either 'p' blank.
                if (src.tag.toString().equals(dest.tag.toString(), ignoreCase = true)) {
                    val letter = src.tag.toString()[0]
                    dest.setImageResource(getKeyDrawable(letter))
                    dest.clearColorFilter()
                    correctCount++
                    dest.setOnDragListener(null)
                    src.setOnTouchListener(null)
                    src.visibility = View.GONE
                    // The "DONE" tag keeps ACTION_DRAG_ENDED from showing the placed tile again.
                    src.tag = "DONE"
                    appObject.speak(letter.toString())
                    // The level is complete when the correct drops equal the letter count without
                    // spaces, e.g. 8 drops for "ice cream".
                    if (correctCount == spellingLength) {
                        inputEnabled = false
                        appObject.adManager?.onLevelCompleted(this)
                        playCorrectSound()
                        showSuccessEffect()
                    }
                } else { src.visibility = View.VISIBLE; playWrongSound() }
            }
            // Drag end is seen by each blank, including drops outside any blank, and returns an
            // unplaced tile to view.
            DragEvent.ACTION_DRAG_ENDED -> { val src = draggedView ?: return true; if (src.tag.toString() != "DONE") src.visibility = View.VISIBLE }
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Touches are consumed while input is off, so no drag can start between levels.
        if (!inputEnabled) return true
        if (event.action == MotionEvent.ACTION_DOWN) {
            // The tile is passed as local state so onDrag can read it back as draggedView.
            val shadow = ScaledDragShadowBuilder(v)
            val data = ClipData.newPlainText("", "")
            // startDragAndDrop exists from API 24; older versions use startDrag with the same
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) v.startDragAndDrop(data, shadow, v, 0)
            else v.startDrag(data, shadow, v, 0)
            // The tile is hidden while it is dragged; onDrag shows it again unless it was placed.
            v.visibility = View.INVISIBLE
            return true
        }
        return false
    }

    override fun onResume() { super.onResume(); adsHelper?.resume(); toast?.cancel() }
    /**
     * Both players are released here; the play methods create new ones before the next start.
     */
    override fun onPause() { super.onPause(); adsHelper?.pause(); mediaPlayerCorrectSound.release(); mediaPlayerWrongSound.release(); toast?.cancel() }
    override fun onStop() { super.onStop(); mediaPlayerCorrectSound.release(); mediaPlayerWrongSound.release(); toast?.cancel() }
    override fun onDestroy() { super.onDestroy(); adsHelper?.destroy(); mediaPlayerCorrectSound.release(); mediaPlayerWrongSound.release(); toast?.cancel() }
}
