/*
 * Tests the placements, the asset updater and the advertising-id lookup against an in-process HTTP
 * server. The server serves bodies from files by path and records every request URI. Ids come from
 * the onDevice fields of both identifier clients, and forgetIds clears them and the id cached in
 * AdServicesManager before each test. query decodes the parameters that reached the server.
 */
package tv.melsadex.sdk.loader

import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.res.Resources
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.ads.identifier.AdvertisingIdClient as Google
import com.huawei.hms.ads.identifier.AdvertisingIdClient as Huawei
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.utils.adServices.AdServicesManager
import tv.melsadex.sdk.utils.adServices.playservices.PlayServicesAdInfoProvider
import tv.melsadex.sdk.utils.assets.AssetStore
import tv.melsadex.sdk.utils.assets.updater.AssetUpdater
import tv.melsadex.sdk.utils.userConsent.TCFVersion
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter

@RunWith(RobolectricTestRunner::class)
class AdPlacementTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Maps a request path, without its query, to a body; a path that is absent gets 404.
     */
    private val files = HashMap<String, String>()
    private val requests = ArrayList<String>()
    /**
     * Backlog 0 takes the system default. The SDK's requests in these tests are expected to arrive
     * at this fixed port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 8765), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            val body = files[exchange.requestURI.path]?.toByteArray()
            // A length of -1 means no body, which goes with the 404; a 200 gives the exact byte
            // count.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
    }

    @Before
    fun setUp() {
        server.start()
        // The clients' onDevice fields and the cached id are static, so ids left by earlier tests
        // are cleared first.
        forgetIds()
    }

    private fun forgetIds() {
        Google.onDevice = null
        Huawei.onDevice = null
        // Nulls the static field through reflection, so the next prepareIds looks an id up again.
        AdServicesManager::class.java.getDeclaredField("advertisingId").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() = server.stop(0)

    private fun prepareIds() = runBlocking { AdServicesManager.prepareAdvertisingIds(context) }

    private fun query(request: String, name: String) =
        URLDecoder.decode(request.substringAfter("$name=").substringBefore("&"), "UTF-8")

    @Test
    fun nativeRequestCarriesIdsAndEscapedSettingsToTheServerAndReturnsItsAd() {
        Google.onDevice = Google.Info("google-id", true)
        // Robolectric's package manager lists this package only once it is installed, which makes
        // PlayServicesAdInfoProvider.isAvailable true.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        files["/ads/native/2.json"] = """{"title":"Native"}"""
        // Holds a single quote, double quotes, a backslash and a newline, all of which must reach
        // the server unchanged.
        val consent = "it's \"quoted\" \\ and\nbroken"
        val placement = NativeAdPlacement(context, AdPlacementSettings(consentString = consent, tcfVersion = TCFVersion.V2))
        val result = runBlocking { placement.requestAd(2, AdRequestSettings("https://news.test/a?b=c")) }
        assertEquals(AdLoaderResult.Success(mapOf("title" to "Native")), result)
        // single() fails unless exactly one request went to /ads/.
        val request = requests.single { it.startsWith("/ads/") }
        assertEquals("google-id", query(request, "advertisingId"))
        assertEquals("true", query(request, "optout"))
        assertEquals(consent, query(request, "consent"))
        assertEquals("2", query(request, "tcf"))
        assertEquals("https://news.test/a?b=c", query(request, "page"))
    }

    @Test
    fun withoutAnyIdTheInReadAdStillComesAndAnUnknownPlacementFails() {
        files["/ads/inread/1.json"] = """{"title":"InRead"}"""
        val placement = InReadAdPlacement(context, AdPlacementSettings())
        assertEquals(AdLoaderResult.Success(mapOf("title" to "InRead")), runBlocking { placement.requestAd(1, AdRequestSettings()) })
        // With no id found, the parameter is present but empty.
        assertEquals("", query(requests.single { it.startsWith("/ads/") }, "advertisingId"))
        // No file exists for placement 9, so the server answers 404 and the result is a Failure
        // naming the placement type and id.
        val failure = runBlocking { placement.requestAd(9, AdRequestSettings()) } as AdLoaderResult.Failure
        assertTrue(failure.message, failure.message.startsWith("No inread ad for placement 9"))
    }

    @Test
    fun noAssetOrABrokenOneFailsToInstantiateTheAdLoaderWithoutACrash() {
        // Swaps in the framework's assets, which lack the melsadex folder, so the bundled reads
        // throw and AssetStore.load gives null.
        val noAssets = object : ContextWrapper(context) {
            override fun getAssets() = Resources.getSystem().assets
        }
        val error = runCatching { runBlocking { InReadAdPlacement(noAssets, AdPlacementSettings()).requestAd(1, AdRequestSettings()) } }
        // Both failures must surface from requestAd with this message; the exception type is not
        // checked.
        assertEquals("Failed to instantiate adLoader", error.exceptionOrNull()?.message)
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects uncaught exceptions from any thread, so a crash off the test thread shows up in
        // the assert below.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // A stored asset wins over the bundled one, so this unparsable script is what the next
        // placement loads.
        AssetStore.store(context, "3", "not a script {")
        val broken = runCatching { runBlocking { InReadAdPlacement(context, AdPlacementSettings()).requestAd(1, AdRequestSettings()) } }
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals("Failed to instantiate adLoader", broken.exceptionOrNull()?.message)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun updaterStoresANewerAssetForTheNextPlacementAndKeepsTheCurrentOneOnAFailure() {
        // Nothing is served yet, so the 404 becomes an IOException and the bundled asset, version
        // 1, stays.
        runBlocking { AssetUpdater.update(context) }
        assertEquals("1", AssetStore.load(context)!!.version)
        // The updater trims the answer, so a trailing newline is dropped and 2 is what is stored
        // and compared.
        files["/melsadex/version"] = "2\n"
        // A minimal script whose requestNativeAd returns a failure JSON, so the result shows which
        // script ran.
        files["/melsadex/adloader.js"] = "var AdLoaderModule = { requestNativeAd: function () { return '{\"success\":false,\"message\":\"v2\"}' } };"
        runBlocking { AssetUpdater.update(context) }
        assertEquals("2", AssetStore.load(context)!!.version)
        val placement = NativeAdPlacement(context, AdPlacementSettings())
        assertEquals(AdLoaderResult.Failure("v2"), runBlocking { placement.requestAd(2, AdRequestSettings()) })
    }

    @Test
    fun tcfVersionRoundTripsAsItsNumber() {
        // TCFVersionAdapter writes V1 as 1 and reads 1 back as V1, so the settings compare equal
        // after the round trip.
        val adapter = Moshi.Builder().add(TCFVersionAdapter).build().adapter(AdPlacementSettings::class.java)
        val settings = AdPlacementSettings(consentString = "c", tcfVersion = TCFVersion.V1)
        assertEquals(settings, adapter.fromJson(adapter.toJson(settings)))
    }

    @Test
    fun googleFirstThenHuaweiAndAKeptIdIsNotLoadedAgain() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // Both clients have an id; Google's is taken first, with optOut false.
        Google.onDevice = Google.Info("google-id", false)
        Huawei.onDevice = Huawei.Info("huawei-id", true)
        prepareIds()
        assertEquals("google-id" to false, AdServicesManager.advertisingId to AdServicesManager.optOut)
        // Now only Huawei has an id, though the Google package stays installed; its true flag
        // becomes optOut true.
        forgetIds()
        Huawei.onDevice = Huawei.Info("huawei-id", true)
        prepareIds()
        assertEquals("huawei-id" to true, AdServicesManager.advertisingId to AdServicesManager.optOut)
        // Google has an id again, but the kept Huawei id is not replaced.
        Google.onDevice = Google.Info("google-id", false)
        prepareIds()
        assertEquals("huawei-id", AdServicesManager.advertisingId)
    }

    /**
     * A Robolectric shadow whose isAvailable throws NoClassDefFoundError, as when a Play services
     * class is absent at run time.
     */
    @Implements(PlayServicesAdInfoProvider::class)
    class MissingPlayServicesClass {
        @Implementation
        fun isAvailable(context: android.content.Context): Boolean = throw NoClassDefFoundError("com/google/android/gms/common/GoogleApiAvailability")
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to this SDK class, not only to
     * framework classes.
     */
    @Test
    @Config(shadows = [MissingPlayServicesClass::class], instrumentedPackages = ["tv.melsadex.sdk.utils.adServices.playservices"])
    fun aMissingPlayServicesClassStillAsksGoogleFirst() {
        Google.onDevice = Google.Info("google-id", false)
        Huawei.onDevice = Huawei.Info("huawei-id", false)
        prepareIds()
        assertEquals("google-id", AdServicesManager.advertisingId)
    }
}
