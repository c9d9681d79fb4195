// Stand-in for the Nativo SDK (an ad service): the landing page template.
package net.nativo.sdk.ntvadtype.landing

import android.webkit.WebView
import android.widget.TextView
import java.util.Date

interface a : net.nativo.sdk.ntvadtype.a {
    fun d(date: Date): String?
    fun i(adUrl: String?)
    fun j()
    fun z(): TextView?
    fun p(): WebView?
    fun w(width: String?, height: String?)
    fun G(): Boolean
}
