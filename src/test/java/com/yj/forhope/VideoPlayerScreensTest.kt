/*
 * Tests two video screens under Robolectric. One is a list player given paths and a start index by
 * intent; the other is a path player that draws on a SurfaceView. Clicks and spans of idle time on
 * the main looper drive them, and checks read the VideoView shadow, drawable ids and the title.
 * Surface callbacks are fired by hand through the fake holder, and display reads the holder the
 * player last got.
 */
package com.yj.forhope

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper.getMainLooper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.yj.forhope.ui.VideoPlayActivity
import com.yj.forhope.ui.VideoPlayActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerScreensTest {
    private val videos = arrayListOf("/v/a.mp4", "/v/b.mp4")

    private fun list(position: Int) = Robolectric.buildActivity(
        VideoPlayActivity2::class.java,
        Intent().putStringArrayListExtra("video_list", videos).putExtra("position", position)
    ).setup()

    private fun path(path: String) = Robolectric.buildActivity(
        VideoPlayActivity::class.java, Intent().putExtra("video_path", path)
    ).setup().get()

    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun holder(a: Activity) = shadowOf(a.findViewById<SurfaceView>(R.id.gl_video_view)).fakeSurfaceHolder

    private fun surfaceCreated(a: Activity) {
        // Iterates a copy so that callbacks may add or remove others meanwhile; idle(0) then runs
        // what they posted.
        holder(a).callbacks.toList().forEach { it.surfaceCreated(holder(a)) }
        idle(0)
    }

    /**
     * Follows the activity's ijkMediaPlayer field to that player's mDisplay, the last holder or
     * surface handed to it.
     */
    private fun display(a: Activity) =
        ReflectionHelpers.getField<Any?>(ReflectionHelpers.getField<IjkMediaPlayer>(a, "ijkMediaPlayer"), "mDisplay")

    @Test
    fun listPlayerPlaysSeeksAndStepsWithoutWrapping() {
        val a = list(1).get()
        val video = a.findViewById<VideoView>(R.id.video_view)
        val play = a.findViewById<ImageView>(R.id.iv_play)
        assertEquals("/v/b.mp4", shadowOf(video).videoURIString)
        assertTrue(video.isPlaying)
        click(a, R.id.iv_play)
        assertFalse(video.isPlaying)
        assertEquals(R.drawable.icon_video_play_drawable, icon(play))
        click(a, R.id.iv_play)
        assertTrue(video.isPlaying)
        assertEquals(R.drawable.icon_video_pause_drawable, icon(play))
        shadowOf(video).setDuration(60000)
        repeat(2) { click(a, R.id.iv_fast_forward) }
        repeat(2) { click(a, R.id.iv_retreat_quickly) }
        // Starting from 0, and unless a step is clamped at 0 or 60 s, each forward step outruns a
        // rewind step by 2500 ms, so the four steps net 5000.
        assertEquals(5000, video.currentPosition)
        idle(500)
        // The title shows the position as mm:ss, so 5000 ms reads 00:05.
        assertEquals("00:05", a.findViewById<TextView>(R.id.tv_base_title).text.toString())
        // Index 1 is the last of two, so next stays on b.mp4, and two steps back stop at a.mp4
        // rather than wrap.
        click(a, R.id.iv_next_video)
        assertEquals("/v/b.mp4", shadowOf(video).videoURIString)
        repeat(2) { click(a, R.id.iv_last_video) }
        assertEquals("/v/a.mp4", shadowOf(video).videoURIString)
    }

    @Test
    fun listPlayerClosesOnPositionOutsideList() {
        val c = list(2)
        assertEquals("获取资源出错了", ShadowToast.getTextOfLatestToast())
        assertTrue(c.get().isFinishing)
        c.destroy()
        assertFalse(ReflectionHelpers.getField<Handler>(c.get(), "uiHandler").hasMessages(0))
    }

    @Test
    fun pathPlayerPreparesOnSurfaceAndRebuildsOnPlay() {
        val file = File.createTempFile("clip", ".mp4")
        val a = path(file.path)
        val play = a.findViewById<ImageView>(R.id.iv_play)
        val title = a.findViewById<TextView>(R.id.tv_base_title)
        click(a, R.id.iv_play)
        assertEquals(R.drawable.icon_re_record, icon(play))
        surfaceCreated(a)
        assertEquals(R.drawable.icon_video_play, icon(play))
        // 3,725,600 ms is 1 h 2 min 5.6 s; past an hour the title adds hours and drops the
        // fraction, giving 01:02:05.
        idle(3725600)
        assertEquals("01:02:05", title.text.toString())
        // This play click stops the clock, so 2 s later the title is unchanged.
        click(a, R.id.iv_play)
        idle(2000)
        assertEquals("01:02:05", title.text.toString())
        // The next play hands the holder to the player again and counts from 0, so 5600 ms reads
        // 00:05.
        click(a, R.id.iv_play)
        assertEquals(holder(a), display(a))
        idle(5600)
        assertEquals("00:05", title.text.toString())
        // Losing the surface must clear the player's display, and a new surface sets it back.
        holder(a).callbacks.toList().forEach { it.surfaceDestroyed(holder(a)) }
        assertNull(display(a))
        surfaceCreated(a)
        assertEquals(holder(a), display(a))
    }

    @Test
    fun pathPlayerPreparesOnlyWhatItCanRead() {
        assertTrue(path(File("/no/such.mp4").path).isFinishing)
        assertEquals("获取资源出错了", ShadowToast.getTextOfLatestToast())
        // A stream URL is no local file, yet it still prepares once play is tapped and a surface
        // exists.
        val a = path("rtsp://cam/live")
        click(a, R.id.iv_play)
        surfaceCreated(a)
        assertEquals(R.drawable.icon_video_play, icon(a.findViewById(R.id.iv_play)))
    }
}
