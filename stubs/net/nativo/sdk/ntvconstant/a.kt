// Stand-in for the Nativo SDK (an ad service): the ad types that a placement answers.
package net.nativo.sdk.ntvconstant

object a {
    const val AD_TYPE_NATIVE = 1
    const val AD_TYPE_NONE = 0
}
