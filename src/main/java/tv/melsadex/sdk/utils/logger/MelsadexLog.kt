/*
 * Forwards debug and error lines, with their tag, to android.util.Log.
 */
package tv.melsadex.sdk.utils.logger

import android.util.Log

internal object MelsadexLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
