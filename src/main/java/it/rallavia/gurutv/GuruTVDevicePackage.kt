/*
 * Registers GuruTVDeviceModule with React Native so JS can reach it, and adds no native views.
 */
package it.rallavia.gurutv

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class GuruTVDevicePackage : ReactPackage {
  /**
   * A new module instance is built for each React context passed in.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(GuruTVDeviceModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    emptyList()
}
