package tv.melsadex.sdk.utils

import android.os.Handler
import android.os.Looper

internal object ThreadUtils {
    /**
     * Runs [block] at once on the main thread, else posts it there.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
