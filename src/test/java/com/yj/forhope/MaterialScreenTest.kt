/*
 * Robolectric tests of the settings, disclaimer and privacy screens, the material browser, the
 * full-size photo viewer, the database helper and FileUtil. Media is written under
 * Constants.foldePath or the cache directory before a screen starts, so the screen's first listing
 * sees it. Lists are laid out by hand so RecyclerView creates its rows, and deletes go through a
 * confirmation dialog.
 */
package com.yj.forhope

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yj.forhope.photoview.PhotoView
import com.yj.forhope.ui.ConfigurationActivity
import com.yj.forhope.ui.MaterialActivity
import com.yj.forhope.ui.MaxPhotoActivity
import com.yj.forhope.ui.PrivacyActivity
import com.yj.forhope.ui.VideoPlayActivity2
import com.yj.forhope.ui.WebViewActivity
import com.yj.forhope.ui.WifiActivity
import com.yj.forhope.utils.DataBaseOpenHelper
import com.yj.forhope.utils.FileUtil
import com.yj.forhope.utils.filter.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MaterialScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Turns Wi-Fi on and shadows a connected SSID for the settings screen to show.
     */
    private fun join(ssid: String) {
        val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wm.setWifiEnabled(true)
        shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
    }

    /**
     * setClass fills in the component, so callers can pass an intent that carries only extras.
     */
    private fun <T : android.app.Activity> start(cls: Class<T>, intent: Intent = Intent()) =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /**
     * Writes a real PNG of the given width and 20 rows high, so a viewer's drawable reports that
     * width.
     */
    private fun png(file: File, width: Int) = file.apply {
        parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    @Test
    fun settingsShowsSsidAndOpensWifiScreenAndTextScreensShowTheirTexts() {
        join("HomeNet")
        val settings = start(ConfigurationActivity::class.java)
        assertEquals("HomeNet", settings.findViewById<TextView>(R.id.tv_wifi).text.toString())
        settings.findViewById<View>(R.id.iv_wifi).performClick()
        assertEquals(WifiActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // Type 0 selects the disclaimer text and type 1 selects the web privacy page.
        val disclaimer = start(PrivacyActivity::class.java, Intent().putExtra("type", 0))
        assertEquals(disclaimer.getString(R.string.disclaimer_context), disclaimer.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(disclaimer.getString(R.string.disclaimer), disclaimer.findViewById<TextView>(R.id.tv_base_title).text.toString())
        val privacy = start(WebViewActivity::class.java, Intent().putExtra("type", 1))
        assertEquals(privacy.getString(R.string.privacy_policy), privacy.findViewById<TextView>(R.id.tv_base_title).text.toString())
        val page = shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        // The page itself serves as the failure message, and only the first six characters of the
        // policy string are matched.
        assertTrue(page, page.contains(privacy.getString(R.string.privacy_policy_context).take(6)))
    }

    private fun items(screen: MaterialActivity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.rc_material)
        list.measure(0, 0)
        // A height of 2000 pixels leaves room for every row to be created.
        list.layout(0, 0, 600, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun materialScreenListsOpensAndDeletes() {
        // Only the photo has to decode; each video file holds a single character.
        val photo = png(File(Constants.foldePath, "photo/a.png"), 30)
        val video = File(Constants.foldePath, "video")
        video.mkdirs()
        val mp4 = File(video, "b.mp4").apply { writeText("x") }
        val avi = File(video, "c.avi").apply { writeText("x") }
        val screen = start(MaterialActivity::class.java)
        // The photo tab is the default, so the one PNG is the only row.
        items(screen).single().performClick()
        val photoIntent = shadowOf(screen).nextStartedActivity
        assertEquals(MaxPhotoActivity::class.java.name, photoIntent.component!!.className)
        assertEquals(photo.absolutePath, photoIntent.getStringExtra("path"))

        screen.findViewById<View>(R.id.tv_video).performClick()
        assertTrue(screen.findViewById<View>(R.id.tv_video).isSelected)
        val videos = items(screen)
        assertEquals(listOf("b.mp4", "c.avi"), videos.map { it.findViewById<TextView>(R.id.tv_material_name).text.toString() })
        videos[0].performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(VideoPlayActivity2::class.java.name, play.component!!.className)
        // The whole folder list goes to the player along with the tapped row's position, here 0.
        assertEquals(listOf(mp4.absolutePath, avi.absolutePath), play.getStringArrayListExtra("video_list"))
        assertEquals(0, play.getIntExtra("position", -1))
        // Unlike b.mp4, tapping the .avi entry ends in the video_type_fail toast.
        videos[1].performClick()
        assertEquals(screen.getString(R.string.video_type_fail), ShadowToast.getTextOfLatestToast())

        videos[1].findViewById<View>(R.id.iv_material_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_del_confirm).performClick()
        assertFalse(avi.exists())
        // The adapter drops the row at once, and reloading by switching tabs still finds one
        // video.
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rc_material).adapter!!.itemCount)
        screen.findViewById<View>(R.id.tv_photo).performClick()
        screen.findViewById<View>(R.id.tv_video).performClick()
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rc_material).adapter!!.itemCount)
    }

    @Test
    fun photoScreenShowsTheGivenFile() {
        val file = png(File(app.cacheDir, "shot.png"), 37)
        val screen = start(MaxPhotoActivity::class.java, Intent().putExtra("path", file.absolutePath))
        assertEquals(37, screen.findViewById<PhotoView>(R.id.photo_view).drawable.intrinsicWidth)
    }

    @Test
    fun laterInsertReplacesPasswordAndQueriesFindRows() {
        // name is the primary key, so the second insert for Net replaces the empty password.
        val db = DataBaseOpenHelper.getInstance(app, "t.db", 1,
            listOf("create table wifi_table (name varchar(60) primary key,pass varchar(60) not null);"))
        db.insert("Net", "")
        db.insert("Net", "secret")
        // Column 1 is pass; a single row holding secret shows that the later insert replaced the
        // first.
        val rows = db.query("wifi_table", ";").use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
        assertEquals(listOf("secret"), rows)
        // selectExit answers whether the query returns any row for the bound arguments.
        assertTrue(db.selectExit("select * from wifi_table where name=?", arrayOf("Net")))
        assertFalse(db.selectExit("select * from wifi_table where name=?", arrayOf("Other")))
    }

    @Test
    fun fileUtilFiltersByKindAndAnswersEmptyForMissingFolder() {
        val dir = File(app.cacheDir, "media").apply { mkdirs() }
        // Files are sorted by extension: .jpg counts as an image, .mp4 as a video, and .txt as
        // neither.
        listOf("a.jpg", "b.mp4", "c.txt").forEach { File(dir, it).writeText("x") }
        assertEquals(listOf(File(dir, "a.jpg").absolutePath), FileUtil.getImageNames(dir.path))
        assertEquals(listOf(File(dir, "b.mp4").absolutePath), FileUtil.getVideos(dir.path))
        // A folder that does not exist yields an empty list rather than an error.
        assertEquals(emptyList<String>(), FileUtil.getImageNames(File(dir, "none").path))
    }
}
