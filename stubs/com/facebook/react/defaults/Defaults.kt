// Stand-in for React Native's defaults package (README: stubs/).
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultNewArchitectureEntryPoint {
  val fabricEnabled = false
}

object DefaultReactHost {
  /**
   * Builds a new host on every call; React Native's caches one.
   */
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>) = ReactHost(context, packageList)
}

open class DefaultReactActivityDelegate(
  activity: ReactActivity,
  mainComponentName: String?,
  fabricEnabled: Boolean
) : ReactActivityDelegate(activity, mainComponentName)
