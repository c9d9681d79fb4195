// Stand-in for Flutter's MethodChannel (the Flutter engine): each call is logged for the Flutter side.
package io.flutter.plugin.common

import android.util.Log

class MethodChannel(private val name: String) {
    fun invokeMethod(method: String, arguments: Any?) {
        Log.i("MethodChannel", "$name: $method $arguments")
    }
}
