package tv.melsadex.sdk.engine.bridges

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import tv.melsadex.sdk.R
import tv.melsadex.sdk.engine.JSEngine
import tv.melsadex.sdk.utils.adServices.AdServicesManager

/**
 * What the ad-loader script needs from native code, exposed to it as `MelsadexBridge`.
 */
internal class Bridges(private val context: Context) {
    fun setupInterface(engine: JSEngine) = engine.addInterface("MelsadexBridge", this)

    fun advertisingId(): String? = AdServicesManager.advertisingId

    fun optOut(): Boolean = AdServicesManager.optOut

    fun get(path: String): String = get(context, path)

    companion object {
        /**
         * GETs [path] from the ad server, whose base URL is a string resource; any answer but HTTP OK
         * is an IOException.
         */
        fun get(context: Context, path: String): String {
            val url = URL(context.getString(R.string.melsadex_ad_server_url) + path)
            val connection = url.openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode} for $path")
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }
    }
}
