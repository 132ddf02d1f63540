/*
 * Robolectric tests that start MainActivity, check that its Capacitor bridge holds the
 * SursaInstalare plugin, and call the plugin's afla method the way a web page would. Each call
 * posts a JSON message to the bridge, runs every looper until the reply arrives, and then reads
 * the last JavaScript the WebView evaluated. Within one test, calls share the activity and the
 * callback counter.
 */
package ro.obrodex.otto.app

import com.getcapacitor.MessageHandler
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private var callbackId = 0

    // Calls afla as the web layer does, with a new callback id, and checks the reply that the bridge
    // hands back to the web layer for that call.
    private fun assertAfla(data: String) {
        val webView = shadowOf(activity.bridge.webView)
        // A new id for each call means a matched reply cannot be left over from an earlier call in
        // the same test.
        val id = ++callbackId
        (webView.getJavascriptInterface("androidBridge") as MessageHandler)
            .postMessage("""{"callbackId":"$id","pluginId":"SursaInstalare","methodName":"afla","options":{}}""")
        // The plugin may reply from other loopers, so all of them are idled before the main one,
        // and only then is the reply read.
        ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
        ShadowLooper.idleMainLooper()
        val reply = webView.lastEvaluatedJavascript
        assertTrue(reply, reply.contains(""""callbackId":"$id","""))
        assertTrue(reply, reply.contains(""""success":true,"data":$data"""))
    }

    @Test
    fun startBuildsBridgeWithPlugin() {
        assertNotNull(activity.bridge.webView)
        assertNotNull(activity.bridge.getPlugin("SursaInstalare"))
    }

    @Test
    fun aflaReportsInstallSource() {
        val pm = shadowOf(activity.packageManager)
        // No install source recorded and the package gone: the read throws, fail-safe to sideload.
        pm.removePackage(activity.packageName)
        assertAfla("""{"sursa":"sideload","pachet":""}""")
        // The Play Store installer maps to play, any other installer to alt-magazin, and no
        // installer to sideload with an empty pachet.
        for ((installer, data) in listOf(
            "com.android.vending" to """{"sursa":"play","pachet":"com.android.vending"}""",
            "org.fdroid.fdroid" to """{"sursa":"alt-magazin","pachet":"org.fdroid.fdroid"}""",
            null to """{"sursa":"sideload","pachet":""}""",
        )) {
            // Only the installer package changes here, and the initiating package stays null.
            pm.setInstallSourceInfo(activity.packageName, null, installer)
            assertAfla(data)
        }
    }
}
