/*
 * Launches MainActivity through create, start and resume under Robolectric, then checks the
 * applied theme and that the running React context offers the GuruTVDevice native module.
 */
package it.rallavia.gurutv

import com.facebook.react.ReactApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 1: the app as Android starts it, from the manifest's MainApplication to a resumed MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  @Test
  fun launchAppliesThemeAndStartsReactWithTheModule() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()

    assertEquals(R.style.AppTheme, activity.themeResId)
    // The safe calls turn a missing host or context into a failed assertNotNull rather than an
    // exception.
    val reactContext = (activity.application as ReactApplication).reactHost?.currentReactContext
    assertNotNull(reactContext?.getNativeModule("GuruTVDevice"))
  }
}
