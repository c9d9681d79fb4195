/*
 * Binds an image URL to a view. The ImageView path downloads and decodes the bitmap on a new
 * thread, then posts it to the main thread. The MediaView path first fills the media view with a
 * center-cropped ImageView and then takes that same path.
 */
package tv.melsadex.sdk.core.components

import android.graphics.BitmapFactory
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.utils.ThreadUtils
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal class ImageComponent(private val url: String) : AssetComponent() {
    /**
     * Loads the image off the main thread, then shows it; a failed load leaves the view as it was.
     */
    fun attach(view: ImageView) {
        super.attach(view)
        thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                // Views may only change on the main thread. A malformed URL is an IOException too,
                // so it is logged, not thrown.
                ThreadUtils.runOnMainThread { view.setImageBitmap(bitmap) }
            } catch (e: IOException) {
                MelsadexLog.e("ImageComponent", "Image not loaded: $url", e)
            }
        }
    }

    fun attach(view: MediaView) {
        val image = ImageView(view.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        view.addView(image, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        attach(image)
    }
}
