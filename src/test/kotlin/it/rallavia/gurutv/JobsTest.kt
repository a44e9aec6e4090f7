/*
 * Sends key events and back presses to a launched MainActivity under Robolectric and checks which
 * keys reach the JS listener and which ones the activity consumes. launch() attaches a listener
 * that appends each emitted keyCode to emitted. Device features set on the shadow package manager
 * stand for TV hardware. The static GuruTVDevice.captureKeys flag outlives a test, so it is
 * cleared after each one.
 */
package it.rallavia.gurutv

import android.app.UiModeManager
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.view.KeyEvent
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.WritableMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Jobs 2 to 5, with the test playing the JS side through the running React context. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
  /**
   * Filled only by the listener that launch() adds; JUnit makes a new instance per test, so each
   * test starts with an empty list.
   */
  private val emitted = mutableListOf<Int>()
  private val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)

  @After
  fun resetCapture() {
    // captureKeys is static, so a test that turns it on would otherwise leave it on for the next
    // test.
    GuruTVDevice.captureKeys = false
  }

  /**
   * The !! calls require that the host exists and React has started, which holds once setup() has
   * run onCreate.
   */
  private fun MainActivity.reactContext() = (application as ReactApplication).reactHost!!.currentReactContext!!

  private fun MainActivity.module() = reactContext().getNativeModule("GuruTVDevice") as GuruTVDeviceModule

  /**
   * setup() runs the whole lifecycle first, so the React context exists before the listener is
   * attached.
   */
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
    reactContext().addListener("GuruTVRemoteKey") { emitted += (it as WritableMap).getInt("keyCode") }
  }

  /**
   * at becomes both the down time and the event time; the result is whether the activity consumed
   * the key.
   */
  private fun MainActivity.key(code: Int, action: Int = KeyEvent.ACTION_DOWN, repeat: Int = 0, at: Long = 0) =
    dispatchKeyEvent(KeyEvent(at, at, action, code, repeat))

  private fun onTv() = packageManager.setSystemFeature(PackageManager.FEATURE_LEANBACK, true)

  @Test
  fun isTelevisionConstantFollowsEachSignalAlone() {
    val activity = launch()
    fun isTelevision() = activity.module().getConstants()["isTelevision"]
    assertEquals(false, isTelevision())
    // Each TV feature is switched on alone and then off again, so a true result comes from that
    // feature only.
    for (feature in listOf(PackageManager.FEATURE_LEANBACK, "amazon.hardware.fire_tv")) {
      packageManager.setSystemFeature(feature, true)
      assertEquals(feature, true, isTelevision())
      packageManager.setSystemFeature(feature, false)
    }
    // A missing touchscreen turns the constant true by itself; touch is restored before the UI
    // mode check, so that check also stands alone.
    packageManager.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
    assertEquals(true, isTelevision())
    packageManager.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
    shadowOf(activity.getSystemService(UiModeManager::class.java))
      .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
    assertEquals(true, isTelevision())
  }

  @Test
  fun keyCaptureConsumesArrowsAndEnterUntilTurnedOff() {
    onTv()
    val activity = launch()
    activity.module().setKeyCapture(true)
    // With capture on, both the press and the release are consumed, but only the press emits, as
    // the list below shows.
    assertTrue(activity.key(KEYCODE_DPAD_UP))
    assertTrue(activity.key(KEYCODE_DPAD_UP, ACTION_UP))
    assertTrue(activity.key(KEYCODE_ENTER))
    assertEquals(listOf(KEYCODE_DPAD_UP, KEYCODE_ENTER), emitted)

    activity.module().setKeyCapture(false)
    // With capture off on TV, the arrow is neither consumed nor emitted, so the count stays at 2.
    assertFalse(activity.key(KEYCODE_DPAD_UP))
    assertFalse(activity.key(KEYCODE_DPAD_UP, ACTION_UP))
    assertEquals(2, emitted.size)
  }

  @Test
  fun onTvWithoutCaptureOnlyMediaKeysEmit() {
    onTv()
    val activity = launch()
    // On TV a media key emits even with capture off, while the arrow neither emits nor is
    // consumed.
    activity.key(KEYCODE_MEDIA_PLAY)
    assertFalse(activity.key(KEYCODE_DPAD_DOWN))
    assertEquals(listOf(KEYCODE_MEDIA_PLAY), emitted)
  }

  @Test
  fun offTvArrowsAndEnterEmitAndPassThrough() {
    // With no TV feature, arrows and Enter emit to JS yet return false, so Android still handles
    // them too.
    val activity = launch()
    assertFalse(activity.key(KEYCODE_DPAD_DOWN))
    assertFalse(activity.key(KEYCODE_ENTER))
    assertEquals(listOf(KEYCODE_DPAD_DOWN, KEYCODE_ENTER), emitted)
  }

  @Test
  fun heldArrowsEmitEvery140MsAndHeldEnterAndMediaKeysNever() {
    onTv()
    val activity = launch()
    activity.module().setKeyCapture(true)
    // Repeats at 0, 50, 100 and 150 ms, then a new press at 160 ms.
    val counts = listOf(0L to 0, 50L to 1, 100L to 2, 150L to 3, 160L to 0).map { (at, repeat) ->
      activity.key(KEYCODE_DPAD_DOWN, repeat = repeat, at = at)
      emitted.size
    }
    // Trace: the press at 0 emits (1); the repeats at 50 and 100 come under 140 ms after it and
    // are dropped; the repeat at 150 is 150 ms after it and emits (2); the new press at 160 has
    // repeat 0 and emits at once (3).
    assertEquals(listOf(1, 1, 1, 2, 3), counts)

    emitted.clear()
    for (code in listOf(KEYCODE_ENTER, KEYCODE_MEDIA_PLAY)) {
      // A press and three repeats 200 ms apart, wider than the 140 ms gap, still emit only the
      // press.
      for (repeat in 0..3) activity.key(code, repeat = repeat, at = 1000L + 200 * repeat)
    }
    assertEquals(listOf(KEYCODE_ENTER, KEYCODE_MEDIA_PLAY), emitted)
  }

  @Test
  fun withoutReactContextKeysAreDroppedAndNotConsumed() {
    onTv()
    // Set on the static flag because no module can be fetched before React starts.
    GuruTVDevice.captureKeys = true
    // Attached with a window, but not created: React has not started.
    val activity = Robolectric.buildActivity(MainActivity::class.java).get().apply { window.decorView }
    // With no React context nothing is emitted, and even a captured arrow returns false, leaving
    // it to Android.
    assertFalse(activity.key(KEYCODE_DPAD_UP))
    assertFalse(activity.key(KEYCODE_MEDIA_PLAY))
  }

  @Test
  fun backOnNewerAndroidTakesTheDefaultPath() {
    val activity = launch()
    // At the default SDK level, back takes the default handling, which finishes the activity and
    // leaves its task in place.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
    assertFalse(shadowOf(activity).isTaskMovedToBack)
  }

  @Test
  fun backUpToApi30MovesARootTaskToBackAndFinishesOthers() {
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is forced to R (API 30) for this block and restored in finally, since a changed
    // static field would carry into later tests.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      val root = launch()
      root.onBackPressed()
      // A root activity is kept alive, and its task is sent to the back instead.
      assertTrue(shadowOf(root).isTaskMovedToBack)
      assertFalse(root.isFinishing)

      val other = launch()
      // Once it is no longer the task root, the second activity finishes on back.
      shadowOf(other).setIsTaskRoot(false)
      other.onBackPressed()
      assertTrue(other.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }
}
