package tv.melsadex.sdk.loader

import android.content.Context
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.engine.JSCall
import tv.melsadex.sdk.engine.JSEngine
import tv.melsadex.sdk.engine.JSEngineFactory
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.utils.JsonUtils
import tv.melsadex.sdk.utils.assets.AssetStore
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter

/**
 * Class that handle ad request with the jsEngine
 * This class is created by [AdPlacement]
 */
internal class AdLoader(
    private val jsEngine: JSEngine,
    private val assetVersion: String
) {
    fun getAssetVersion(): String = assetVersion

    /**
     * Make an ad request an InRead ad
     * @return the [AdLoaderResult] that contain informations about the result of the request
     */
    suspend fun requestInReadAd(
        adPlacementId: Int,
        adPlacementSettings: AdPlacementSettings,
        adRequestSettings: AdRequestSettings
    ): AdLoaderResult {
        // Builds a JS call in which both settings objects are passed as single-quoted JSON
        // strings. The engine's result must be a String, or the cast throws ClassCastException.
        return JSCall(
            "AdLoaderModule.requestInReadAd(" +
                    "$adPlacementId, '${adPlacementSettings.toJson()}', '${adRequestSettings.toJson()}')"
        )
            .let { jsEngine.call(it) }
            .let { it as String }
            .let { jsonString -> AdLoaderResult.fromJson(jsonString) }
    }

    /**
     * Make an ad request for Native Ad
     * @return the [AdLoaderResult] that contain informations about the result of the request
     */
    suspend fun requestNativeAd(
        adPlacementId: Int,
        adPlacementSettings: AdPlacementSettings,
        nativeAdRequestSettings: AdRequestSettings
    ): AdLoaderResult {
        // Same call shape as requestInReadAd, aimed at the native request function.
        return JSCall(
            "AdLoaderModule.requestNativeAd(" +
                    "$adPlacementId, '${adPlacementSettings.toJson()}', '${nativeAdRequestSettings.toJson()}')"
        )
            .let { jsEngine.call(it) }
            .let { it as String }
            .let { jsonString -> AdLoaderResult.fromJson(jsonString) }
    }

    companion object {
        /**
         * Built once on first use and shared by every AdLoader. TCFVersionAdapter is registered so
         * consent settings serialize through it.
         */
        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .apply {
                    add(TCFVersionAdapter)
                }
                .build()
        }

        private fun Any?.toJson(): String =
            // Escape the JSON so it can be embedded in the JS call
            JsonUtils.escapeForJs(
                moshi.adapter(Any::class.java)
                    .toJson(this)
            )

        /**
         * Returns null when AssetStore finds no asset, and then no engine is created.
         */
        suspend fun createAdLoader(
            context: Context,
            adPlacementSettings: AdPlacementSettings,
            bridges: Bridges
        ): AdLoader? =
            AssetStore
                .load(context)
                ?.let { assetAdLoader ->
                    MelsadexLog.d(
                        "AdPlacement",
                        "Init - AdLoader asset recovered"
                    )
                    // The engine is created with the debug flag, then bridges.setupInterface runs
                    // on it, then the asset's script is passed to it, in that order.
                    JSEngineFactory
                        .create(context, adPlacementSettings.debugModeEnabled)
                        .apply { bridges.setupInterface(this) }
                        .apply { evaluate(assetAdLoader.script) }
                        .let {
                            AdLoader(
                                jsEngine = it,
                                assetVersion = assetAdLoader.version
                            )
                        }
                }
    }
}
