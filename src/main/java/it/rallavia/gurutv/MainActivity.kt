/*
 * Hosts the React Native app and forwards remote-control keys to JS. dispatchKeyEvent picks out
 * D-pad, confirm and media keys, throttles held keys through allowEmit, and sends them as
 * GuruTVRemoteKey events through emitKey. When JS has turned on capture and a React context
 * exists, navigation keys are consumed instead of moving Android focus.
 */
package it.rallavia.gurutv

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.modules.core.DeviceEventManagerModule
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  companion object {
    // Tasti di conferma (23 center, 66 enter, 160 numpad enter, 96 button A)
    private val ENTER_KEYS = setOf(
      KeyEvent.KEYCODE_DPAD_CENTER,
      KeyEvent.KEYCODE_ENTER,
      KeyEvent.KEYCODE_NUMPAD_ENTER,
      KeyEvent.KEYCODE_BUTTON_A
    )

    private val NAVIGATION_KEYS = setOf(
      KeyEvent.KEYCODE_DPAD_UP,
      KeyEvent.KEYCODE_DPAD_DOWN,
      KeyEvent.KEYCODE_DPAD_LEFT,
      KeyEvent.KEYCODE_DPAD_RIGHT
    ) + ENTER_KEYS

    private val MEDIA_KEYS = setOf(
      KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
      KeyEvent.KEYCODE_MEDIA_PLAY,
      KeyEvent.KEYCODE_MEDIA_PAUSE,
      KeyEvent.KEYCODE_MEDIA_NEXT,
      KeyEvent.KEYCODE_MEDIA_PREVIOUS,
      KeyEvent.KEYCODE_CHANNEL_UP,
      KeyEvent.KEYCODE_CHANNEL_DOWN
    )
  }

  /**
   * Evaluated on first key dispatch, once the activity has a usable context.
   */
  private val isTelevisionDevice: Boolean by lazy { GuruTVDevice.isTelevision(this) }

  private fun reactContextOrNull(): ReactContext? {
    val app = application as? ReactApplication
    // Null while no React context is running, which callers treat as no JS listener.
    return app?.reactHost?.currentReactContext
  }

  /**
   * A first press always passes and resets the timer. Held confirm or media keys emit only once,
   * while held arrows emit at most every 140 ms. For example, with a press at 0 and repeats at 100
   * and 200, the events at 0 and 200 are emitted.
   */
  private fun allowEmit(event: KeyEvent): Boolean {
    if (event.repeatCount == 0) {
      lastKeyEmitAt = event.eventTime
      return true
    }
    if (event.keyCode in ENTER_KEYS || event.keyCode in MEDIA_KEYS) {
      return false
    }
    val now = event.eventTime
    if (now - lastKeyEmitAt < 140L) {
      return false
    }
    lastKeyEmitAt = now
    return true
  }

  /**
   * Shared across all keys, so a repeat is measured against the last emission of any key.
   */
  private var lastKeyEmitAt = 0L

  private fun emitKey(keyCode: Int) {
    // A missing context or emitter, or any exception, drops the event without disturbing key
    // handling.
    try {
      val ctx = reactContextOrNull() ?: return
      val emitter = ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        ?: return
      val params = Arguments.createMap()
      params.putInt("keyCode", keyCode)
      emitter.emit("GuruTVRemoteKey", params)
    } catch (_: Exception) {
    }
  }

  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    val keyCode = event.keyCode
    val navigationKey = keyCode in NAVIGATION_KEYS
    val mediaKey = keyCode in MEDIA_KEYS

    if (navigationKey || mediaKey) {
      // Capture needs a navigation key, the JS flag and a live React context together, so media
      // keys are never consumed.
      val controlActive = navigationKey && GuruTVDevice.captureKeys && reactContextOrNull() != null
      // Only key-down emits. Media keys always emit, while navigation keys emit when captured or
      // on non-TV devices, where they still reach the system too.
      if (event.action == KeyEvent.ACTION_DOWN &&
        (mediaKey || controlActive || !isTelevisionDevice) &&
        allowEmit(event)
      ) {
        emitKey(keyCode)
      }
      // Consuming both down and up keeps Android focus navigation from also acting on the key.
      if (controlActive) {
        return true
      }
    }

    return super.dispatchKeyEvent(event)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    // setTheme comes before super so the window picks it up, and the saved state is discarded so a
    // recreated activity starts fresh.
    super.onCreate(null)
  }

  override fun getMainComponentName(): String? = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    // Expo's wrapper around the default delegate, with Fabric enabled as the new-architecture
    // entry point reports.
    return ReactActivityDelegateWrapper(
      this,
      true,
      object : DefaultReactActivityDelegate(
        this,
        mainComponentName,
        DefaultNewArchitectureEntryPoint.fabricEnabled
      ) {})
  }

  /**
   * Up to Android R (API 30), moves root activities to the background
   * instead of finishing them.
   */
  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        // For non-root activities, use the default implementation to finish them.
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    // On newer Android versions, the platform's default back handling applies.
    super.invokeDefaultOnBackPressed()
  }
}
