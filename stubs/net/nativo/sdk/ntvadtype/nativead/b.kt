// Stand-in for the Nativo SDK (an ad service): the native ad template.
package net.nativo.sdk.ntvadtype.nativead

import android.widget.ImageView
import android.widget.TextView
import java.util.Date

interface b : net.nativo.sdk.ntvadtype.a {
    fun d(date: Date?): String?
    fun f(): TextView?
    fun k(): ImageView?
    fun g(show: Boolean)
}
