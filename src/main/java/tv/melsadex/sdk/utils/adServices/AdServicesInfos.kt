/*
 * Holds one provider's advertising ID and its ad-tracking opt-out flag.
 */
package tv.melsadex.sdk.utils.adServices

internal data class AdServicesInfos(
    val providerName: String,
    val advertisingId: String,
    val optout: Boolean
)
