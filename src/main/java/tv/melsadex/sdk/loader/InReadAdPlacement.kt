/*
 * An AdPlacement that builds its own Bridges and asks for in-read ads: requestAd suspends in
 * awaitReadyForAdRequests, then passes the placement id and both settings to requestInReadAd.
 */
package tv.melsadex.sdk.loader

import android.content.Context
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.engine.bridges.Bridges

internal class InReadAdPlacement(context: Context, placementSettings: AdPlacementSettings) :
    AdPlacement(context, placementSettings, Bridges(context)) {

    suspend fun requestAd(adPlacementId: Int, adRequestSettings: AdRequestSettings): AdLoaderResult =
        awaitReadyForAdRequests().requestInReadAd(adPlacementId, placementSettings, adRequestSettings)
}
