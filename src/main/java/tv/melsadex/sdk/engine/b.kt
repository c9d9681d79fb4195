package tv.melsadex.sdk.engine

import android.content.Context
import tv.melsadex.sdk.engine.a as JSEngine

internal object b {
    /**
     * Creates the JS engine; in debug mode it logs each call and its result.
     */
    fun a(context: Context, debug: Boolean): JSEngine = JSEngine(debug)
}
