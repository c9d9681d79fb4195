package tv.melsadex.sdk.engine

import android.content.Context

internal object JSEngineFactory {
    /**
     * Creates the JS engine; in debug mode it logs each call and its result.
     */
    fun create(context: Context, debug: Boolean): JSEngine = JSEngine(debug)
}
