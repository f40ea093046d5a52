/*
 * Hosts the React Native component named MetroMobileApp, showing a splash screen while the React
 * delegate is created and then locking orientation from a string resource.
 */
package hk.com.zenvarel

import android.content.pm.ActivityInfo
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {
  override fun getMainComponentName(): String = "MetroMobileApp"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    // The splash is shown as the delegate is built, so it appears before any React content
    // renders.
    SplashScreen.show(this)
    return DefaultReactActivityDelegate(
        this,
        mainComponentName,
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.fabricEnabled
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Only the values portrait and fullSensor change orientation; any other value leaves the
    // existing default in place.
    when (getString(R.string.screenOrientation)) {
      "portrait" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      "fullSensor" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }
  }
}
