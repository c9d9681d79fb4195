// Stand-in for the Nativo SDK (an ad service): one ad that a run serves for a section.
package net.nativo.sdk.ntvcore

import android.graphics.Bitmap
import java.util.Date

/** An ad: [campaignId] for one with a landing page, [clickUrl] for one that links out. */
class a(
    val title: String,
    val sponsor: String,
    val image: Bitmap?,
    val author: String,
    val date: Date,
    val html: String,
    val campaignId: Int? = null,
    private val clickUrl: String? = null
) {
    fun u(): String? = clickUrl

    enum class b { NATIVE }
}
