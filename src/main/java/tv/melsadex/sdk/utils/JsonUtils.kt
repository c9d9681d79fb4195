package tv.melsadex.sdk.utils

internal object JsonUtils {
    /**
     * Escapes a JSON text so that it survives inside a single-quoted JS string: backslashes,
     * single quotes and line ends.
     */
    fun escapeForJs(json: String): String = json
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
}
