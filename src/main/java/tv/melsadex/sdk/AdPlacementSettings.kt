package tv.melsadex.sdk

import com.squareup.moshi.JsonClass
import tv.melsadex.sdk.utils.userConsent.TCFVersion

/**
 * A placement's settings: whether the JS engine logs its calls, and the user's consent that goes
 * with each ad request.
 */
@JsonClass(generateAdapter = true)
data class AdPlacementSettings(
    val debugModeEnabled: Boolean = false,
    val consentString: String? = null,
    val tcfVersion: TCFVersion? = null
)
