/*
 * Prints rather than asserts. For each item it builds MainActivity, prints the list row's title
 * and sponsor text, and clicks the row. When an activity was started for result, it builds
 * NativoNativeAdActivity from that intent and prints the landing page's header, author and date.
 */
package com.elvivo.nxd_app

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.newssynergy.arkansasmatters.R
import java.util.Date
import net.nativo.sdk.ntvcore.a as Ad
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the app for a landing-page ad, a click-out ad and no ad, and taps the ad (README). */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    private fun text(root: android.view.View, id: Int) = root.findViewById<TextView>(id).text

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val image = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // The first item carries a campaignId, the second a clickUrl, and the third is null; each
        // one gets a fresh activity.
        for (ad in listOf(
            Ad("Ten trails to hike", "Visit Arkansas", image, "Ann Guide", Date(), "<h1>Trails</h1>", campaignId = 41),
            Ad("Spring sale", "Local Store", image, "Store", Date(), "", clickUrl = "https://advertiser.test/sale"),
            null
        )) {
            // The call runs on the built activity before setup() runs onCreate, with the same
            // section string resource that MainActivity hands its adapter.
            val activity = Robolectric.buildActivity(MainActivity::class.java).also {
                net.nativo.sdk.a.serve(it.get().getString(R.string.nativo_section_url), ad)
            }.setup().get()
            // Runs the pending main-looper tasks before the row is read.
            shadowOf(getMainLooper()).idle()
            val row = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).getChildAt(0) as ViewGroup
            println("Row: '${text(row, R.id.preview_title)}' '${text(row, R.id.label_sponsored_by)}'")
            if (ad == null) continue
            row.getChildAt(0).performClick()
            // Where the click started no activity for result, the loop goes on to the next item.
            val started = shadowOf(activity).nextStartedActivityForResult ?: continue
            println("Started ${started.intent.component?.shortClassName} for result ${started.requestCode}: ${started.intent.extras}")
            val page = Robolectric.buildActivity(NativoNativeAdActivity::class.java, started.intent).setup().get().window.decorView
            println("Landing page: '${text(page, R.id.post_header)}' '${text(page, R.id.post_author)}' '${text(page, R.id.post_date)}'")
        }
    }
}
