// Stand-in for the Nativo SDK (an ad service): serves the ads that a run gives it for a section, places
// them with the registered native template and shows a campaign's landing page with the landing template.
package net.nativo.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.nativo.sdk.ntvadtype.landing.a as LandingTemplate
import net.nativo.sdk.ntvadtype.nativead.b as NativeTemplate
import net.nativo.sdk.ntvconstant.a.AD_TYPE_NATIVE
import net.nativo.sdk.ntvconstant.a.AD_TYPE_NONE
import net.nativo.sdk.ntvcore.a as Ad
import net.nativo.sdk.ntvcore.h

object a {
    private val served = HashMap<String?, List<Ad?>>()
    private val loaded = HashMap<String, Ad>()
    private val requested = HashSet<String>()
    private var nativeTemplate: NativeTemplate? = null
    private var landingTemplate: LandingTemplate? = null

    /** Serves [ads] for [sectionUrl], one for each index (null: none there), and forgets what was loaded. */
    fun serve(sectionUrl: String, vararg ads: Ad?) {
        served[sectionUrl] = ads.toList()
        loaded.clear()
        requested.clear()
    }

    fun registerTemplates(native: NativeTemplate, landing: LandingTemplate) {
        nativeTemplate = native
        landingTemplate = landing
    }

    fun b(sectionUrl: String?, container: View?, index: Int): Int =
        if (served[sectionUrl]?.getOrNull(index) != null) AD_TYPE_NATIVE else AD_TYPE_NONE

    fun e(view: View?, container: View?, sectionUrl: String?, index: Int, listener: h, options: Map<String, String>?) {
        val key = "$sectionUrl#$index"
        val ad = loaded[key]
        if (ad == null) {
            if (requested.add(key)) Handler(Looper.getMainLooper()).post {
                val found = served[sectionUrl]?.getOrNull(index)
                if (found == null) return@post listener.e(sectionUrl, -1)
                loaded[key] = found
                listener.d(sectionUrl, found, index)
            }
            return
        }
        val card = view as? ViewGroup ?: return
        val template = nativeTemplate ?: return
        val placed = LayoutInflater.from(card.context).inflate(template.n(card.context), card, false)
        template.M(placed)
        template.a()?.text = ad.title
        template.f()?.text = ad.sponsor
        template.l()?.setImageBitmap(ad.image)
        template.g(true)
        card.removeAllViews()
        card.addView(placed)
        placed.setOnClickListener {
            val campaignId = ad.campaignId
            if (campaignId != null) listener.a(sectionUrl, campaignId) else listener.b(sectionUrl, ad.u())
        }
        listener.c(placed, template, ad)
    }

    /** Shows the landing page of campaign [campaignId], served for [sectionUrl], in [activity]. */
    fun showLandingPage(activity: Activity, sectionUrl: String?, campaignId: Int) {
        val template = landingTemplate ?: return
        val ad = served[sectionUrl]?.firstOrNull { it?.campaignId == campaignId } ?: return
        val page = activity.layoutInflater.inflate(template.n(activity), null)
        activity.setContentView(page)
        template.M(page)
        template.a()?.text = ad.title
        template.z()?.text = ad.author
        template.c()?.text = template.d(ad.date)
        template.l()?.setImageBitmap(ad.image)
        template.p()?.loadDataWithBaseURL(null, ad.html, "text/html", "utf-8", null)
    }
}
