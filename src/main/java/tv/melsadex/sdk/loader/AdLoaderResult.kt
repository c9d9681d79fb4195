package tv.melsadex.sdk.loader

import com.squareup.moshi.Moshi

/**
 * The ad-loader script's answer to an ad request: the ad on success, the message on failure.
 */
internal sealed class AdLoaderResult {
    data class Success(val ad: Map<*, *>) : AdLoaderResult()

    data class Failure(val message: String) : AdLoaderResult()

    companion object {
        private val adapter = Moshi.Builder().build().adapter(Map::class.java)

        fun fromJson(json: String): AdLoaderResult {
            val answer = adapter.fromJson(json)!!
            return if (answer["success"] == true) Success(answer["ad"] as Map<*, *>) else Failure(answer["message"] as String)
        }
    }
}
