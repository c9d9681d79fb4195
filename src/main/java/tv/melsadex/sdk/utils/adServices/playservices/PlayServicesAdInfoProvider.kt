/*
 * Looks for the Google Play services package, and reads the advertising id and its
 * limit-ad-tracking flag through Google's client on the IO dispatcher, labelled google.
 */
package tv.melsadex.sdk.utils.adServices.playservices

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.melsadex.sdk.utils.adServices.AdServicesInfos

internal object PlayServicesAdInfoProvider {
    /**
     * Whether Google Play services are on the device.
     */
    fun isAvailable(context: Context): Boolean = try {
        // Only the package's presence is checked. NameNotFoundException means it is absent, and
        // other errors propagate.
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Loads the advertising id through Google's client; null on failure.
     */
    suspend fun load(context: Context): AdServicesInfos? = withContext(Dispatchers.IO) {
        // Any Throwable, not only an IO error, gives null, and so does a null id.
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.id?.let { AdServicesInfos("google", it, info.isLimitAdTrackingEnabled) }
        } catch (e: Throwable) {
            null
        }
    }
}
