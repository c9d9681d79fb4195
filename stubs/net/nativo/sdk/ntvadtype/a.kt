// Stand-in for the Nativo SDK (an ad service): the slots that an ad template fills.
package net.nativo.sdk.ntvadtype

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface a {
    fun n(context: Context?): Int
    fun M(view: View)
    fun x(): View?
    fun a(): TextView?
    fun b(): TextView?
    fun c(): TextView?
    fun e(): ImageView?
    fun l(): ImageView?
}
