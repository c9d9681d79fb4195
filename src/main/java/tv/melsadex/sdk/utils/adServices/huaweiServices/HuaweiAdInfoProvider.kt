/*
 * Wraps Huawei's advertising-id client on the IO dispatcher, labelling the id and its
 * limit-ad-tracking flag as huawei.
 */
package tv.melsadex.sdk.utils.adServices.huaweiServices

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.melsadex.sdk.utils.adServices.AdServicesInfos

internal object HuaweiAdInfoProvider {
    /**
     * Loads the advertising id through Huawei's client; null on failure.
     */
    suspend fun load(context: Context): AdServicesInfos? = withContext(Dispatchers.IO) {
        // Any Throwable, even a missing class, gives null, and so does a null id.
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.id?.let { AdServicesInfos("huawei", it, info.isLimitAdTrackingEnabled) }
        } catch (e: Throwable) {
            null
        }
    }
}
