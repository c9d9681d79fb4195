/*
 * Walks the SDK's main path under Robolectric and prints instead of asserting. It gives Huawei's
 * client a device id, builds in-read and native placements with V2 consent, and requests
 * placements 1, 3 and 2 for one page. When the native request succeeds, it binds the ad's title,
 * description, image and video to views.
 */
package tv.melsadex.sdk

import android.os.Looper.getMainLooper
import android.widget.ImageView
import android.widget.TextView
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import tv.melsadex.sdk.core.components.ImageComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.components.player.VideoPlayerComponent
import tv.melsadex.sdk.loader.AdLoaderResult
import tv.melsadex.sdk.loader.InReadAdPlacement
import tv.melsadex.sdk.loader.NativeAdPlacement
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.renderer.RichTextView
import tv.melsadex.sdk.renderer.bind
import tv.melsadex.sdk.utils.userConsent.TCFVersion

/** The SDK's short example, against the stand-in ad server (README). */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() = runBlocking {
        ShadowLog.stream = System.out
        // Only Huawei's client reports an id here, and its false flag means optOut false.
        AdvertisingIdClient.onDevice = AdvertisingIdClient.Info("example-device-id", false)
        val context = RuntimeEnvironment.getApplication()
        val settings = AdPlacementSettings(consentString = "CONSENT-STRING", tcfVersion = TCFVersion.V2)
        val page = AdRequestSettings("https://www.arkansasmatters.com/news/")
        val inRead = InReadAdPlacement(context, settings)
        // Runs the tasks pending on the main looper before the first request.
        shadowOf(getMainLooper()).idle()
        println("InRead ad 1: ${inRead.requestAd(1, page)}")
        println("InRead ad 3: ${inRead.requestAd(3, page)}")
        val native = NativeAdPlacement(context, settings).requestAd(2, page)
        println("Native ad 2: $native")
        // Binding needs the ad map, so a failed native request ends the example here.
        val ad = (native as? AdLoaderResult.Success)?.ad ?: return@runBlocking
        // Each field is cast to String, so the ad must carry its title, description, image and
        // video as strings.
        val title = TextView(context).apply { bind(TextComponent(ad["title"] as String)) }
        val text = RichTextView(context).apply { bind(TextComponent(ad["description"] as String)) }
        val image = MediaView(context).apply { bind(ImageComponent(ad["image"] as String)) }
        // Robolectric's MediaPlayer prepares only registered sources. This registers the video URL
        // with a 15000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad["video"] as String), ShadowMediaPlayer.MediaInfo(15000, 0))
        val video = MediaView(context).apply { bind(VideoPlayerComponent(ad["video"] as String)) }
        // ImageComponent loads on a plain thread, so the example sleeps, then idles the looper to
        // run the posted setImageBitmap.
        Thread.sleep(500)
        shadowOf(getMainLooper()).idle()
        println("Bound: title '${title.text}', text '${text.text}', image ${(image.getChildAt(0) as ImageView).drawable}, " +
            "video views ${(0 until video.childCount).map { video.getChildAt(it).javaClass.simpleName }}")
    }
}
