package tv.melsadex.sdk.utils.assets

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * The ad-loader asset: its version and its script.
 */
internal class AdLoaderAsset(val version: String, val script: String)

/**
 * Finds the ad-loader asset: the copy that the updater stored, else the one bundled in the assets.
 */
internal object AssetStore {
    private const val VERSION = "version"
    private const val SCRIPT = "adloader.js"

    fun load(context: Context): AdLoaderAsset? {
        val stored = File(context.filesDir, "melsadex")
        if (File(stored, SCRIPT).exists()) {
            return AdLoaderAsset(File(stored, VERSION).readText().trim(), File(stored, SCRIPT).readText())
        }
        return try {
            AdLoaderAsset(bundled(context, VERSION).trim(), bundled(context, SCRIPT))
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Stores a newer asset, which the next [load] call finds.
     */
    fun store(context: Context, version: String, script: String) {
        val stored = File(context.filesDir, "melsadex").apply { mkdirs() }
        File(stored, "$SCRIPT.new").apply { writeText(script) }.renameTo(File(stored, SCRIPT))
        File(stored, VERSION).writeText(version)
    }

    private fun bundled(context: Context, name: String): String =
        context.assets.open("melsadex/$name").bufferedReader().use { it.readText() }
}
