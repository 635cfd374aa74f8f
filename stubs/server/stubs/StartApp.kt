// The start command's host (README): starts the API replacement on 127.0.0.1, launches the launcher
// activity (SplashActivity) under Robolectric, lets the app settle, prints the screen reached and saves a
// screenshot to target/screenshots/start.png. Run: mvn -B test -Dtest=StartApp
package stubs

import com.raldatro.ui.dashboard.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = ApiServer().start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val screen = Host.settle(splash, millis = 6_000)
            val shot = Host.screenshot(screen, File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png"))
            println("${Host.describe(screen)}\nscreenshot: $shot")
        } finally {
            server.stop()
        }
    }
}
