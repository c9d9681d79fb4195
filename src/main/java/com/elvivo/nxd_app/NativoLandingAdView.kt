/*
 * Supplies the views for a landing-page ad layout. n names the layout resource, and M looks up
 * that layout's views by id and keeps them in fields. The other overrides hand those fields back,
 * or return null, false or nothing where this layout has no matching view. M must run on the
 * inflated layout before any getter can return a view.
 */
package com.elvivo.nxd_app

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.newssynergy.arkansasmatters.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.nativo.sdk.ntvadtype.landing.a

class NativoLandingAdView : a {
    //Landing Page
    private var adContainer: View? = null
    private var webView: WebView? = null

    //common UI
    private var headerView: TextView? = null
    private var dateView: TextView? = null
    private var authorView: TextView? = null
    private var imageView: ImageView? = null

    override fun n(context: Context?): Int {
        return R.layout.activity_nativo_native
    }

    /**
     * Each lookup returns null when the id is missing from the given view, and the matching getter
     * then returns null.
     */
    override fun M(view: View) {
        adContainer = view.findViewById(R.id.ad_container)
        webView = view.findViewById(R.id.webview)
        headerView = view.findViewById(R.id.post_header)
        authorView = view.findViewById(R.id.post_author)
        dateView = view.findViewById(R.id.post_date)
        imageView = view.findViewById(R.id.post_image)
    }

    override fun a(): TextView? {
        return headerView
    }

    /**
     * This layout offers no view for this slot, so b returns null on every call.
     */
    override fun b(): TextView? {
        return null
    }

    override fun c(): TextView? {
        return dateView
    }

    @SuppressLint("SimpleDateFormat")
    override fun d(date: Date): String? {
        return SimpleDateFormat("hh:mm a, MMM d yyyy", Locale.US).format(date)
    }

    /**
     * The URL is ignored, and nothing happens on this call.
     */
    override fun i(adUrl: String?) {}

    override fun j(){}

    override fun l(): ImageView? {
        return imageView
    }

    override fun z(): TextView? {
        return authorView
    }

    override fun p(): WebView? {
        return webView
    }

    override fun x(): View? {
        return adContainer
    }

    /**
     * The width and height strings are ignored here.
     */
    override fun w(width: String?, height: String?) {}

    override fun e(): ImageView? {
        return null
    }

    /**
     * Returns false as a constant, whatever the state of the views.
     */
    override fun G(): Boolean {
        return false
    }
}
