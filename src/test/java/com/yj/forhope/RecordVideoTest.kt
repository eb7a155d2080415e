/*
 * Drives the recording screen under Robolectric by tapping views by id. The paused main looper is
 * advanced by fixed spans so that delayed work runs before each check. recorded takes a fresh
 * screen through start and stop, so later tests begin from a finished clip. videos lists the
 * folder again on each read, so checks see files that taps made or deleted.
 */
package com.yj.forhope

import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.yj.forhope.ui.RecordVideoActivity
import com.yj.forhope.utils.filter.Constants
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordVideoTest {
    /**
     * A getter, so each read lists the folder anew; a folder that does not exist gives an empty
     * list.
     */
    private val videos get() = File(Constants.foldePath, "video").listFiles().orEmpty().toList()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Idles 200 ms after the click so that work the click posted runs before the caller checks.
     */
    private fun RecordVideoActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idle(200) }
    private fun RecordVideoActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The resource id the record button's drawable was built from tells the start and stop icons
     * apart.
     */
    private fun RecordVideoActivity.icon() =
        shadowOf(findViewById<ImageView>(R.id.iv_record_video).drawable).createdFromResId

    // Opens the screen, records, stops: the finish bar replaces the record button.
    private fun recorded(): RecordVideoActivity {
        val a = Robolectric.buildActivity(RecordVideoActivity::class.java).setup().get()
        a.tap(R.id.iv_record_video)
        assertEquals(R.drawable.icon_record_stop_drawable, a.icon())
        a.tap(R.id.iv_record_video)
        assertTrue(a.shown(R.id.ll_record_finish))
        assertFalse(a.shown(R.id.iv_record_video))
        return a
    }

    @Test
    fun streamPlaysLoadingGoesWhenReadyAndTitleBarHidesAfter5s() {
        val c = Robolectric.buildActivity(RecordVideoActivity::class.java).create()
        // Checked right after create and before resume, while the loading dialog still shows.
        val loading = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(loading.isShowing)
        val a = c.start().resume().visible().get()
        idle(0)
        assertFalse(loading.isShowing)
        val player = ReflectionHelpers.getField<IjkMediaPlayer>(a.findViewById(R.id.video_view), "player")
        assertTrue(player.isPlaying)
        c.pause()
        assertFalse(player.isPlaying)
        c.resume()
        assertTrue(player.isPlaying)
        val bar = a.findViewById<View>(R.id.base_cl)
        assertTrue(bar.height > 0)
        // The bar is still in place at 4000 ms but lifted by its own height by 5500 ms, so the
        // hide falls between the two.
        idle(4000)
        assertEquals(0f, bar.translationY)
        idle(1500)
        assertEquals(-bar.height.toFloat(), bar.translationY)
        // Each tap on the video toggles the bar, first back to 0, then up again.
        a.tap(R.id.video_view)
        assertEquals(0f, bar.translationY)
        a.tap(R.id.video_view)
        assertEquals(-bar.height.toFloat(), bar.translationY)
    }

    @Test
    fun recordingStandsInTheVideoFolder() {
        recorded()
        // single throws unless the folder holds exactly one entry.
        assertTrue(videos.single().run { name.endsWith(".mp4") && exists() })
    }

    @Test
    fun saveKeepsTheFileResetRecordsAnewCancelDeletesAndCloses() {
        val a = recorded()
        a.tap(R.id.ll_save)
        assertEquals(a.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
        assertTrue(a.shown(R.id.iv_record_video))
        assertFalse(a.shown(R.id.ll_record_finish))
        assertEquals(R.drawable.icon_record_start_drawable, a.icon())
        val saved = videos.single()

        val b = recorded()
        // Subtracting the saved clip isolates the second screen's recording.
        val first = (videos - saved).single()
        // Reset must delete that clip and record again at once, hence the stop icon.
        b.tap(R.id.ll_reset_record)
        assertFalse(first.exists())
        assertEquals(R.drawable.icon_record_stop_drawable, b.icon())
        b.tap(R.id.iv_record_video)
        assertTrue(b.shown(R.id.ll_record_finish))
        val again = (videos - saved).single()
        // Cancel must delete only the latest clip, keep the saved one and close the screen.
        b.tap(R.id.ll_cancel)
        assertFalse(again.exists())
        assertTrue(saved.exists())
        assertTrue(b.isFinishing)
    }
}
