package tv.melsadex.sdk.utils.userConsent

/**
 * The version of IAB's Transparency and Consent Framework that the consent string follows.
 */
enum class TCFVersion(val number: Int) {
    V1(1),
    V2(2)
}
