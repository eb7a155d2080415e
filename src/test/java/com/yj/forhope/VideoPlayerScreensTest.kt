package com.yj.forhope

import android.app.Activity
import android.content.Intent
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayerScreensTest {
    private val videos = arrayListOf("/v/a.mp4", "/v/b.mp4")

    private fun list(position: Int) = Robolectric.buildActivity(
        VideoPlayActivity2::class.java,
        Intent().putStringArrayListExtra("video_list", videos).putExtra("position", position)
    ).setup().get()

    private fun path(path: String) = Robolectric.buildActivity(
        VideoPlayActivity::class.java, Intent().putExtra("video_path", path)
    ).setup().get()

    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun surfaceCreated(a: Activity) {
        val holder = shadowOf(a.findViewById<SurfaceView>(R.id.gl_video_view)).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        idle(0)
    }

    @Test
    fun listPlayerPlaysSeeksAndStepsWithoutWrapping() {
        val a = list(1)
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
        assertEquals(5000, video.currentPosition)
        idle(500)
        assertEquals("00:05", a.findViewById<TextView>(R.id.tv_base_title).text.toString())
        click(a, R.id.iv_next_video)
        assertEquals("/v/b.mp4", shadowOf(video).videoURIString)
        repeat(2) { click(a, R.id.iv_last_video) }
        assertEquals("/v/a.mp4", shadowOf(video).videoURIString)
    }

    @Test
    fun listPlayerClosesOnPositionOutsideList() {
        val a = list(2)
        assertEquals("获取资源出错了", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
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
        idle(3725600)
        assertEquals("01:02:05", title.text.toString())
        click(a, R.id.iv_play)
        idle(2000)
        assertEquals("01:02:05", title.text.toString())
        click(a, R.id.iv_play)
        idle(5600)
        assertEquals("00:05", title.text.toString())
    }

    @Test
    fun pathPlayerPreparesOnlyWhatItCanRead() {
        for ((p, prepared) in listOf(File("/no/such.mp4").path to false, "rtsp://cam/live" to true)) {
            val a = path(p)
            click(a, R.id.iv_play)
            surfaceCreated(a)
            val want = if (prepared) R.drawable.icon_video_play else R.drawable.icon_re_record
            assertEquals(p, want, icon(a.findViewById(R.id.iv_play)))
        }
    }
}
