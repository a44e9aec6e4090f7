/*
 * Exposes a module named GuruTVDevice to JS, offering the isTelevision constant and setKeyCapture,
 * which sets the shared flag that MainActivity.dispatchKeyEvent checks.
 */
package it.rallavia.gurutv

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class GuruTVDeviceModule(
  private val appContext: ReactApplicationContext
) : ReactContextBaseJavaModule(appContext) {

  override fun getName(): String = "GuruTVDevice"

  override fun getConstants(): MutableMap<String, Any> =
    hashMapOf("isTelevision" to GuruTVDevice.isTelevision(appContext))

  @ReactMethod
  fun setKeyCapture(enabled: Boolean) {
    // React methods may run off the main thread, and the field is volatile so key dispatch sees
    // the new value.
    GuruTVDevice.captureKeys = enabled
  }
}
