// Stand-in for React Native's bridge classes (README: stubs/). The JS side is played by whoever calls
// getNativeModule, addListener and WritableMap.getInt.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

interface JavaScriptModule

interface NativeModule {
  fun getName(): String
}

annotation class ReactMethod

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule {
  open fun getConstants(): MutableMap<String, Any>? = null
}

open class ReactContext(base: Context) : ContextWrapper(base) {
  internal val nativeModules = mutableListOf<NativeModule>()
  private val listeners = mutableMapOf<String, MutableList<(Any?) -> Unit>>()
  private val deviceEventEmitter = RCTDeviceEventEmitter { name, data -> listeners[name]?.forEach { it(data) } }

  /** Only the device event emitter is served: it delivers to the JS listeners of the event's name. */
  fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T = jsInterface.cast(deviceEventEmitter)

  fun getNativeModule(moduleName: String): NativeModule? = nativeModules.find { it.getName() == moduleName }

  /** As DeviceEventEmitter.addListener in JS. */
  fun addListener(eventName: String, listener: (Any?) -> Unit) {
    listeners.getOrPut(eventName) { mutableListOf() }.add(listener)
  }
}

class ReactApplicationContext(context: Context) : ReactContext(context)

class WritableMap {
  private val values = mutableMapOf<String, Any?>()

  fun putInt(key: String, value: Int) {
    values[key] = value
  }

  fun getInt(name: String): Int = values[name] as Int
}

object Arguments {
  fun createMap() = WritableMap()
}
