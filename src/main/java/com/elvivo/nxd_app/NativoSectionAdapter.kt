/*
 * A ListView adapter with a single row that inflates the preview card and passes it to the Nativo
 * SDK, registering itself as the listener. The h callbacks report through the Flutter
 * MethodChannel as "load-success", "load-fail", "ad-click" and "landing-page-push". A landing-page
 * callback also opens NativoNativeAdActivity. currentAd is shared: c and d write it, and b reads
 * it.
 */
package com.elvivo.nxd_app

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.newssynergy.arkansasmatters.R
import io.flutter.plugin.common.MethodChannel
import net.nativo.sdk.ntvcore.a
import net.nativo.sdk.ntvcore.h

class NativoSectionAdapter(
    private val activity: Activity,
    private val sectionURL: String,
    private val listView: android.widget.ListView,
    private val channel: MethodChannel
) : android.widget.BaseAdapter(), h {

    /**
     * Stays null until c or d runs. Until then, b sends nothing.
     */
    private var currentAd: a? = null

    override fun getCount() = 1
    override fun getItem(position: Int): Any? = null
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused, so inflation happens only when the list has none to offer.
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.content_item_nativo_article, parent, false)

        val previewHolder = view.findViewById<CardView>(R.id.layout_preview)

        val adType = net.nativo.sdk.a.b(sectionURL, listView, position)
        Log.e("Nativo adapter", "Ad Type: $adType")

        // Any type other than native sends "load-fail", but the card is still passed on below.
        // "load-fail" can therefore be sent here and again from e.
        if (adType != net.nativo.sdk.ntvconstant.a.AD_TYPE_NATIVE) {
            channel.invokeMethod("load-fail", null)
        }

        // Passing this adapter as the listener routes the h callbacks below back to it.
        net.nativo.sdk.a.e(previewHolder, listView, sectionURL, position, this, null)

        // Notify the list's focus listener on the next frame
        scheduleFocusCallback()

        return view
    }

    /**
     * Returns null for every position and type.
     */
    override fun f(position: Int, type: a.b?): Class<*>? = null

    // h callbacks
    override fun a(sectionUrl: String?, campaignId: Int) {
        channel.invokeMethod("landing-page-push", null)
        val intent = Intent(activity, NativoNativeAdActivity::class.java)
        intent.putExtra("sectionUrl", sectionUrl)
        intent.putExtra("campaignId", campaignId)
        // The list's hashCode is sent as "containerHash", which identifies which list the ad
        // belongs to.
        intent.putExtra("containerHash", listView.hashCode())
        // Request code 50 comes back in the activity's onActivityResult.
        activity.startActivityForResult(intent, 50)
    }

    override fun b(sectionUrl: String?, message: String?) {
        val ad = currentAd ?: return
        // Sends whatever ad.u() returns as the argument to "ad-click".
        channel.invokeMethod("ad-click", ad.u())
    }

    override fun c(view: View?, adType: net.nativo.sdk.ntvadtype.a?, ad: a?) {
        currentAd = ad
    }

    override fun d(locationKey: String?, ad: a?, position: Int?) {
        currentAd = ad
        channel.invokeMethod("load-success", null)
        // Asks the list to redraw, which calls getView again and re-runs its ad steps.
        notifyDataSetChanged()
    }

    override fun e(locationKey: String?, code: Int?) {
        channel.invokeMethod("load-fail", null)
        notifyDataSetChanged()
    }

    private fun scheduleFocusCallback() {
        // The callback runs once, on the next frame after this row is laid out.
        Choreographer.getInstance().postFrameCallback {
            if (listView.onFocusChangeListener != null) {
                // Passes a null view with hasFocus true, so the listener must accept a null view.
                listView.onFocusChangeListener.onFocusChange(null, true)
            }
        }
    }
}
