/*
 * Robolectric tests of the two live-view screens, VideoActivity2 and VideoActivity. They cover the
 * stream player's lifecycle, panel toggles, the long-press popup and its filter dialogs, the
 * material and settings dialogs, swipe filters and snapshots. Private state is read through
 * ReflectionHelpers by field name, so renaming player, filter, group, index, popupWindow,
 * showTitle or surfaceTexture breaks these tests. Main-looper work runs only when a test idles the
 * looper.
 */
package com.yj.forhope

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.forhope.filter.filter.GPUImageSharpenFilter
import com.yj.forhope.gl.filter.*
import com.yj.forhope.ui.RecordVideoActivity
import com.yj.forhope.ui.VideoActivity
import com.yj.forhope.ui.VideoActivity2
import com.yj.forhope.utils.FileUtil
import com.yj.forhope.utils.SlideGpuFilterGroup
import com.yj.forhope.utils.filter.Constants
import com.yj.forhope.utils.weight.VideoPreviewView2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LiveViewTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Reads the view's player field; it is null once the screen has released the player.
     */
    private fun player(v: VideoPreviewView2) = ReflectionHelpers.getField<IjkMediaPlayer?>(v, "player")
    private fun <T> field(o: Any, name: String) = ReflectionHelpers.getField<T>(o, name)

    /**
     * Sends DOWN at (fromX, 100) and UP 50 ms later at (toX, toY), so swipe(a, 300f, 20f) is a
     * 280-pixel leftward move along one row. Idling afterwards runs whatever the gesture posted.
     */
    private fun swipe(a: Activity, fromX: Float, toX: Float, toY: Float = 100f) {
        val t = SystemClock.uptimeMillis()
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100f, 0))
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0))
        idle()
    }

    /**
     * The long press opens the screen's popup. Laying its list out at 600 by 600 creates the rows,
     * so index 0, 1 and 2 pick the mono, pseudo-colour and centre-marker entries used below.
     */
    private fun popupItem(a: VideoActivity2, index: Int): View {
        a.findViewById<View>(R.id.gl_video_view).performLongClick()
        val list = field<PopupWindow>(a, "popupWindow").contentView.findViewById<RecyclerView>(R.id.rc_popup_window)
        list.measure(0, 0)
        list.layout(0, 0, 600, 600)
        return list.getChildAt(index)
    }

    @Test
    fun videoActivity2PlaysTheStreamAndDrivesItsPanels() {
        val c = Robolectric.buildActivity(VideoActivity2::class.java).setup()
        // Idling runs the posted startup work before the player is checked.
        idle()
        val a = c.get()
        val view = a.findViewById<VideoPreviewView2>(R.id.gl_video_view)
        val p = player(view)!!
        assertEquals("rtsp://192.168.100.1:554/stream_audio/h264", field<Any>(p, "mSource"))
        assertTrue(p.isPlaying)

        val bar = a.findViewById<View>(R.id.base_cl)
        // Six idle seconds let the title bar hide on its own, and a tap on the view brings it back
        // within 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(field<Boolean>(a, "showTitle"))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0f, bar.translationY)

        a.findViewById<View>(R.id.tv_show).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_operator).visibility)
        assertEquals(a.getString(R.string.hide_menu), a.findViewById<View>(R.id.tv_show).contentDescription)

        // The third popup entry turns on the centre marker.
        popupItem(a, 2).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_center_tag).visibility)

        // This test sets up no surface or frame, so the screenshot reports failure; the last test
        // covers the success path.
        a.findViewById<View>(R.id.iv_screenshots).performClick()
        assertEquals(a.getString(R.string.save_picture_fault), ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.iv_record_video).performClick()
        assertEquals(RecordVideoActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // Pause stops playback, resume restarts the same player instance, and only destroy
        // releases it.
        c.pause()
        assertFalse(p.isPlaying)
        c.resume()
        assertSame(p, player(view))
        assertTrue(p.isPlaying)
        c.pause().stop().destroy()
        assertNull(player(view))
    }

    @Test
    fun videoActivity2DialogsSetEachFilterCode() {
        val a = Robolectric.buildActivity(VideoActivity2::class.java).setup().get()
        val view = a.findViewById<VideoPreviewView2>(R.id.gl_video_view)
        // Both dialogs have red, green and plain-RGB entries, and these map to the same classes:
        // Camera2FilterRed, Camera2FilterGreen and Camera2FilterNone.
        val mono = mapOf(R.id.tv_gray to Camera2FilterGray::class, R.id.tv_red to Camera2FilterRed::class,
            R.id.tv_green to Camera2FilterGreen::class, R.id.tv_blue to Camera2FilterBlue::class,
            R.id.tv_rgb to Camera2FilterNone::class)
        val pseudo = mapOf(R.id.tv_pseudo_cyan to Camera2FilterCyan::class, R.id.tv_pseudo_yellow to Camera2FilterYellow::class,
            R.id.tv_pseudo_orange to Camera2FilterOrange::class, R.id.tv_pseudo_red to Camera2FilterRed::class,
            R.id.tv_pseudo_green to Camera2FilterGreen::class, R.id.tv_pseudo_rgb to Camera2FilterNone::class)
        // Every choice reopens its dialog from the popup. The test then checks that the dialog
        // closed and that the view's filter field holds the expected class.
        listOf(0 to mono, 1 to pseudo).forEach { (item, choices) ->
            choices.forEach { (id, cls) ->
                popupItem(a, item).performClick()
                val dialog = ShadowDialog.getLatestDialog()
                dialog.findViewById<View>(id).performClick()
                assertFalse(dialog.isShowing)
                assertEquals(cls.java, field<Any>(view, "filter").javaClass)
            }
        }
    }

    @Test
    fun videoActivity2MaterialAndSettingsDialogs() {
        // Each file holds a single character; the test only lists, opens and deletes them by path.
        val photo = File(Constants.foldePath, "photo/a.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        val video = File(Constants.foldePath, "video/b.mp4").apply { parentFile!!.mkdirs(); writeText("x") }
        val a = Robolectric.buildActivity(VideoActivity2::class.java).setup().get()
        // Each call opens the material dialog again and lays out the list of the newest dialog.
        fun items(): List<View> {
            a.findViewById<View>(R.id.iv_material).performClick()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rc_material)
            list.measure(0, 0)
            list.layout(0, 0, 600, 600)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        items().single().performClick()
        assertEquals(photo.path, shadowOf(a).nextStartedActivity.getStringExtra("path"))
        items()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_video).performClick()
        // The reopened dialog lists the video, so the tab chosen before carries over.
        val v = items().single()
        val material = ShadowDialog.getLatestDialog()
        v.performClick()
        assertEquals(arrayListOf(video.path), shadowOf(a).nextStartedActivity.getStringArrayListExtra("video_list"))
        // Delete asks for confirmation in a further dialog, and only the confirm button removes
        // the file.
        v.findViewById<View>(R.id.iv_material_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_del_confirm).performClick()
        assertFalse(video.exists())
        // Switching tabs away and back reloads from disk, which leaves the video list empty.
        material.findViewById<View>(R.id.tv_photo).performClick()
        material.findViewById<View>(R.id.tv_video).performClick()
        assertEquals(0, material.findViewById<RecyclerView>(R.id.rc_material).adapter!!.itemCount)

        a.findViewById<View>(R.id.iv_set).performClick()
        val settings = ShadowDialog.getLatestDialog()
        // The password tab hides the quality section and shows the password section.
        settings.findViewById<View>(R.id.tv_password).performClick()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ll_quality).visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.ll_password).visibility)
        settings.findViewById<View>(R.id.tv_update_password).performClick()
        assertEquals(a.getString(R.string.input_new_password),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
    }

    @Test
    fun videoActivityPlaysSwipesFiltersAndShowsTheHistogram() {
        val c = Robolectric.buildActivity(VideoActivity::class.java).setup()
        idle()
        val a = c.get()
        val view = a.findViewById<VideoPreviewView2>(R.id.view_preview)
        assertTrue(player(view)!!.isPlaying)
        a.findViewById<View>(R.id.tv_show).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_operator).visibility)
        // The literal is the Chinese label, so this test relies on Chinese being the language in
        // force.
        assertEquals("隐藏", a.findViewById<TextView>(R.id.tv_show).text.toString())
        val hist = a.findViewById<View>(R.id.surface_view)
        // The settings button toggles the histogram surface on and off.
        a.findViewById<View>(R.id.iv_set).performClick()
        assertEquals(View.VISIBLE, hist.visibility)
        a.findViewById<View>(R.id.iv_set).performClick()
        assertEquals(View.GONE, hist.visibility)

        val group = field<SlideGpuFilterGroup>(view, "group")
        // A leftward swipe from NONE gives WARM. Two rightward swipes go back past NONE to GAMA,
        // and a leftward swipe from GAMA returns to NONE, so the filter list wraps at both ends.
        swipe(a, 300f, 20f)
        assertEquals("WARM", ShadowToast.getTextOfLatestToast())
        swipe(a, 20f, 300f)
        swipe(a, 20f, 300f)
        assertEquals("GAMA", ShadowToast.getTextOfLatestToast())
        // GAMA keeps a sharpen filter in the group, while NONE leaves the group's filter field
        // null.
        assertTrue(field<Any>(group, "filter") is GPUImageSharpenFilter)
        swipe(a, 300f, 20f)
        assertEquals("NONE", ShadowToast.getTextOfLatestToast())
        assertNull(field(group, "filter"))

        a.findViewById<View>(R.id.iv_screenshots).performClick()
        assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast())
        // Going to the background keeps the player, but leaving with the back button and then
        // stopping releases it.
        c.pause().stop()
        assertNotNull("to the background keeps the player", player(view))
        c.restart().resume()
        a.findViewById<View>(R.id.iv_base_back).performClick()
        c.pause().stop()
        assertNull(player(view))
    }

    @Test
    fun shortOrUpwardMovesKeepTheSwipeFilter() {
        val a = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        swipe(a, 100f, 90f)
        swipe(a, 300f, 150f, 500f)
        assertNull(ShadowToast.getLatestToast())
        val group = field<SlideGpuFilterGroup>(a.findViewById(R.id.view_preview), "group")
        assertEquals(0, field<Int>(group, "index"))
    }

    @Test
    fun snapshotSavesTheDrawnFrameInThePhotoFolder() {
        val a = Robolectric.buildActivity(VideoActivity2::class.java).setup().get()
        val view = a.findViewById<VideoPreviewView2>(R.id.gl_video_view)
        // Drives the GL callbacks by hand with an 8 by 6 surface.
        view.onSurfaceCreated(null, null)
        view.onSurfaceChanged(null, 8, 6)
        // the decoder's first frame, as SurfaceTexture's native side reports it
        ReflectionHelpers.callStaticMethod<Any>(SurfaceTexture::class.java, "postEventFromNative",
            ClassParameter(WeakReference::class.java, WeakReference(field<SurfaceTexture>(view, "surfaceTexture"))))
        // Idling runs whatever the frame event posted to the main looper.
        idle()
        val drawing = AtomicBoolean(true)
        // Frames are drawn on a separate thread while the click runs, and the flag stops the loop
        // only after the click returns; join waits for the last draw.
        val gl = thread { while (drawing.get()) { view.onDrawFrame(null); Thread.sleep(5) } }
        a.findViewById<View>(R.id.iv_screenshots).performClick()
        drawing.set(false)
        gl.join()
        assertEquals(a.getString(R.string.save_picture_success), ShadowToast.getTextOfLatestToast())
        assertEquals(1, FileUtil.getImageNames(File(Constants.foldePath, "photo").path).size)
    }
}
