package tv.melsadex.sdk.loader

import android.content.Context
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.utils.adServices.AdServicesManager
import tv.melsadex.sdk.utils.assets.updater.AssetUpdater
import tv.melsadex.sdk.utils.logger.MelsadexLog

/**
 * Base class that host all the logic that is common between ads.
 * This class is responsible for:
 * - Provide a [AdLoader] instance when it's ready for ad requests.
 * - Trigger the asset updater
 */
internal abstract class AdPlacement(
    protected val context: Context,
    protected val placementSettings: AdPlacementSettings,
    protected val bridges: Bridges,
) {

    /**
     * Written on an IO thread and only read after adLoaderJob has been joined.
     */
    private var adLoader: AdLoader? = null
    private val advertisingIdsJob: Job
    private val adLoaderJob: Job

    init {
        // Runs on its own and is never awaited, so ad requests do not wait for it.
        CoroutineScope(Dispatchers.Main).launch {
            AssetUpdater.update(context)
        }

        MelsadexLog.d("AdPlacement", "Init advertising ids and adLoader...")
        advertisingIdsJob =
            CoroutineScope(Dispatchers.IO).launch {
                AdServicesManager.prepareAdvertisingIds(context)
                MelsadexLog.d("AdPlacement", "Init - Advertising ids OK")
            }

        // A failure leaves adLoader null for awaitReadyForAdRequests instead of crashing the thread.
        adLoaderJob =
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }).launch {
                adLoader = AdLoader.createAdLoader(context, placementSettings, bridges)
                MelsadexLog.d("AdPlacement", "Init - AdLoader OK")
            }
    }

    /**
     * Suspends until both init jobs have finished. A null loader afterwards means creation
     * returned null or its job failed, so the caller gets a RuntimeException instead of a null.
     */
    protected suspend fun awaitReadyForAdRequests(): AdLoader {
        joinAll(advertisingIdsJob, adLoaderJob)

        return adLoader
            ?: throw RuntimeException("Failed to instantiate adLoader")
    }
}
