// Stand-in for React Native's host classes (README: stubs/): no JS engine, the registered packages'
// native modules are made when the host starts.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ViewManager

interface ReactApplication {
  val reactHost: ReactHost?
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>

  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactContext? = null
    private set

  fun start() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    packages.flatMapTo(reactContext.nativeModules) { it.createNativeModules(reactContext) }
    currentReactContext = reactContext
  }
}

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {
  open fun onCreate(savedInstanceState: Bundle?) {
    if (mainComponentName != null) (activity.application as ReactApplication).reactHost?.start()
  }

  /** Hands Back to JS, which has no back handler and so asks for the default. */
  open fun onBackPressed() {
    activity.invokeDefaultOnBackPressed()
  }
}
