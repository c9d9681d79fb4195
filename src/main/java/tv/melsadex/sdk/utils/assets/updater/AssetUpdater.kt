package tv.melsadex.sdk.utils.assets.updater

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.assets.AssetStore

internal object AssetUpdater {
    /**
     * Off the main thread, asks the ad server for the current asset's version and, when it differs
     * from the one in use, fetches and stores that asset. A failure keeps what is there.
     */
    suspend fun update(context: Context) = withContext(Dispatchers.IO) {
        try {
            val version = Bridges.get(context, "melsadex/version").trim()
            if (version != AssetStore.load(context)?.version) {
                AssetStore.store(context, version, Bridges.get(context, "melsadex/adloader.js"))
                MelsadexLog.d("AssetUpdater", "Ad-loader asset $version stored")
            }
        } catch (e: IOException) {
            MelsadexLog.e("AssetUpdater", "Ad-loader asset not updated", e)
        }
    }
}
