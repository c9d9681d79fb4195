package tv.melsadex.sdk

import com.squareup.moshi.JsonClass

/**
 * An ad request's settings: the URL of the page that the ad shows on.
 */
@JsonClass(generateAdapter = true)
data class AdRequestSettings(val pageUrl: String? = null)
