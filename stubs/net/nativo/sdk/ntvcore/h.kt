// Stand-in for the Nativo SDK (an ad service): the callbacks that an ad placement reports to.
package net.nativo.sdk.ntvcore

import android.view.View

interface h {
    fun a(sectionUrl: String?, campaignId: Int)
    fun b(sectionUrl: String?, message: String?)
    fun c(view: View?, adType: net.nativo.sdk.ntvadtype.a?, ad: a?)
    fun d(locationKey: String?, ad: a?, position: Int?)
    fun e(locationKey: String?, code: Int?)
    fun f(position: Int, type: a.b?): Class<*>?
}
