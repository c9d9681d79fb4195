// Stand-in for Huawei's advertising-id client (a device ad service): it answers the id that a run
// puts on the device with [onDevice], and fails when the device has none.
package com.huawei.hms.ads.identifier

import android.content.Context
import java.io.IOException

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        var onDevice: Info? = null

        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info = onDevice ?: throw IOException("No advertising id on this device")
    }
}
