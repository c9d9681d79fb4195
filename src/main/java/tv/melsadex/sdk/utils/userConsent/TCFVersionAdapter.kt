package tv.melsadex.sdk.utils.userConsent

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi adapter that writes a [TCFVersion] as its number and reads it back.
 */
internal object TCFVersionAdapter {
    @ToJson
    fun toJson(version: TCFVersion): Int = version.number

    @FromJson
    fun fromJson(number: Int): TCFVersion = TCFVersion.values().first { it.number == number }
}
