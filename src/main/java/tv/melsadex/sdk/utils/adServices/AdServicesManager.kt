package tv.melsadex.sdk.utils.adServices

import android.content.Context
import tv.melsadex.sdk.utils.adServices.huaweiServices.HuaweiAdInfoProvider
import tv.melsadex.sdk.utils.adServices.playservices.PlayServicesAdInfoProvider

// Internal Interface that returns advertisingId & optout from Google Play Services (Google AdServices)
// or Huawei AdServices (Huawei Play Services)
internal object AdServicesManager {
    /**
     * Stays null until some provider returns data.
     */
    internal var advertisingId: String? = null
        private set

    /**
     * Whether the user opted out of ad tracking
     */
    internal var optOut = false
        private set

    /**
     * Collect Google Ad Services information or Huawei Ad Services information
     *
     * @param context needed to access google ad services and/or huawei ad services
     */
    suspend fun prepareAdvertisingIds(context: Context) {
        // Once an id is loaded, later calls do nothing; after a null result the next call tries
        // again.
        if (advertisingId != null) return

        AdServicesInfosLoader.load(context.applicationContext)?.let { adServicesInfos ->
            advertisingId = adServicesInfos.advertisingId
            optOut = adServicesInfos.optout
        }
    }

    /**
     * Internal Object to dynamically collect ad services infos if a provider is available in your app
     */
    private object AdServicesInfosLoader {
        /**
         * Attempt to load ad services data, if google play services are available ad services data will be collected from google else
         * we try from huawei.
         */
        suspend  fun load(context: Context): AdServicesInfos? = try {
            if (PlayServicesAdInfoProvider.isAvailable(context)) {
                loadAdServicesInfosFromGoogleFallbackHuawei(context)
            } else {
                HuaweiAdInfoProvider.load(context)
            }
        } catch (e: Throwable) {
            // A missing class during the availability check still goes through the
            // Google-then-Huawei path; any other failure gives null.
            if (e is NoClassDefFoundError) {
                loadAdServicesInfosFromGoogleFallbackHuawei(context)
            } else {
                null
            }
        }

        private suspend  fun loadAdServicesInfosFromGoogleFallbackHuawei(context: Context): AdServicesInfos? {
             // Huawei is asked only when the Google provider returns null.
             return (PlayServicesAdInfoProvider.load(context) ?: run {
                HuaweiAdInfoProvider.load(context)
            })
        }
    }
}
