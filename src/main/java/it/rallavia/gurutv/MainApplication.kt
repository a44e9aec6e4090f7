/*
 * Serves as the Android application object and builds its React host lazily, once, with
 * GuruTVDevicePackage as its only package.
 */
package it.rallavia.gurutv

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.defaults.DefaultReactHost

class MainApplication : Application(), ReactApplication {
  override val reactHost: ReactHost by lazy {
    DefaultReactHost.getDefaultReactHost(applicationContext, listOf(GuruTVDevicePackage()))
  }
}
