/*
 * Decides whether the app runs on a TV-like device, and holds a process-wide flag that the React
 * Native module writes and MainActivity's key handling reads.
 */
package it.rallavia.gurutv

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

object GuruTVDevice {
  /** Se true, i tasti di navigazione vengono intercettati e inviati al JS. */
  @Volatile
  var captureKeys: Boolean = false

  /**
   * Any one signal is enough: TV UI mode, the leanback feature, a vendor TV feature, or no
   * touchscreen, so a touchless non-TV device also counts as a television.
   */
  fun isTelevision(context: Context): Boolean {
    val pm = context.packageManager
    // If the service is missing, as? gives null, so type is null and only the feature checks
    // decide.
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    val type = uiModeManager?.currentModeType
    return type == Configuration.UI_MODE_TYPE_TELEVISION ||
      pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
      pm.hasSystemFeature("amazon.hardware.fire_tv") ||
      !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
  }
}
