/*
 * Checks the app's list row and landing flow under Robolectric. Each test passes its items to
 * net.nativo.sdk.a.serve, builds MainActivity and idles the main looper, then reads views and the
 * lines logged under the MethodChannel tag. The landing test also rebuilds NativoNativeAdActivity
 * from the intent that the row click started.
 */
package com.elvivo.nxd_app

import android.graphics.Bitmap
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.newssynergy.arkansasmatters.R
import java.util.Date
import java.util.TimeZone
import net.nativo.sdk.ntvcore.a as Ad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NativoAppTest {
    private val section = "https://www.arkansasmatters.com/news/"

    /**
     * Fixes every field the tests read. Date(0) is the epoch, which shows as 12:00 AM, Jan 1 1970
     * once the default zone is UTC.
     */
    private fun ad(campaignId: Int? = null, url: String? = null) =
        Ad("Title", "By Sponsor", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Author", Date(0), "<p>Page</p>", campaignId, url)

    /**
     * Items go in before the activity is built, because its onCreate sets the adapter; idling
     * afterwards lets the row appear.
     */
    private fun start(vararg ads: Ad?): MainActivity {
        net.nativo.sdk.a.serve(section, *ads)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(getMainLooper()).idle() }
    }

    /**
     * MainActivity's content view is the bare ListView it creates, so the list is the first child
     * of android.R.id.content.
     */
    private fun list(activity: MainActivity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

    /**
     * Returns the lines in logged order, such as nativo: load-success null, where nativo is the
     * channel name that MainActivity gives.
     */
    private fun channel() = ShadowLog.getLogsForTag("MethodChannel").map { it.msg }

    @Test
    fun rowShowsTheAdAndReportsLoadSuccess() {
        val row = list(start(ad(campaignId = 7))).getChildAt(0)
        assertEquals("Title", row.findViewById<TextView>(R.id.preview_title).text.toString())
        assertEquals("By Sponsor", row.findViewById<TextView>(R.id.label_sponsored_by).text.toString())
        assertNotNull(row.findViewById<ImageView>(R.id.image_thumb).drawable)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.label_sponsored).visibility)
        // Expects a list of exactly one line, so any second message fails the test.
        assertEquals(listOf("nativo: load-success null"), channel())
    }

    @Test
    fun landingPageAdStartsTheLandingActivityWhichShowsThePage() {
        val activity = start(ad(campaignId = 7))
        val list = list(activity)
        (list.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals("nativo: landing-page-push null", channel().last())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(50, started.requestCode)
        assertEquals(NativoNativeAdActivity::class.java.name, started.intent.component!!.className)
        assertEquals(section, started.intent.getStringExtra("sectionUrl"))
        assertEquals(7, started.intent.getIntExtra("campaignId", 0))
        // The extra must equal this very ListView's hashCode.
        assertEquals(list.hashCode(), started.intent.getIntExtra("containerHash", 0))

        // Changes the JVM-wide default zone before the landing activity is built, so the date text
        // is formatted in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val page = Robolectric.buildActivity(NativoNativeAdActivity::class.java, started.intent).setup().get()
        assertEquals("Title", page.findViewById<TextView>(R.id.post_header).text.toString())
        assertEquals("Author", page.findViewById<TextView>(R.id.post_author).text.toString())
        assertEquals("12:00 AM, Jan 1 1970", page.findViewById<TextView>(R.id.post_date).text.toString())
        assertNotNull(page.findViewById<ImageView>(R.id.post_image).drawable)
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data
        // must be the item's HTML unchanged.
        assertEquals("<p>Page</p>", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun clickOutAdReportsItsUrl() {
        val list = list(start(ad(url = "https://advertiser.test/offer")))
        (list.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals("nativo: ad-click https://advertiser.test/offer", channel().last())
    }

    @Test
    fun noAdReportsLoadFailDrawsTheRowSendsNoClickAndFocusListenerHearsTheNextFrame() {
        val list = list(start(null))
        // Even with nothing served, the list still draws its one row.
        assertEquals(1, list.childCount)
        (list.adapter as NativoSectionAdapter).b(section, "https://advertiser.test/offer")
        // distinct() tolerates a repeated load-fail line; any other line, including an ad-click
        // from the call above, fails the test.
        assertEquals(listOf("nativo: load-fail null"), channel().distinct())
        var heard: Pair<View?, Boolean>? = null
        list.setOnFocusChangeListener { view, hasFocus -> heard = view to hasFocus }
        list.adapter.getView(0, null, list)
        // 100 ms of looper time runs delayed work from the redraw; after that the listener must
        // have heard a null view with hasFocus true.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(null to true, heard)
    }
}
