/*
 * Tells the web layer which package installed the app: afla reads the installer name and resolves
 * the call with a category and that raw name.
 */
package ro.obrodex.otto.app

import android.os.Build

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin

// Plugin propriu: citește din ce magazin a fost instalată aplicația.
@CapacitorPlugin(name = "SursaInstalare")
class SursaInstalarePlugin : Plugin() {
    @PluginMethod
    fun afla(call: PluginCall) {
        var pachet: String? = null
        try {
            val pm = context.packageManager
            // From API 30 the installer comes from getInstallSourceInfo; older versions use the
            // deprecated call.
            pachet = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(context.packageName)
            }
        } catch (_: Exception) {
            // Dacă nu putem citi sursa, tratăm instalarea ca sideload (fail-safe).
        }
        // An exception leaves pachet null, so a failed read also maps to "sideload".
        val sursa = when (pachet) {
            "com.android.vending" -> "play"
            null -> "sideload"
            else -> "alt-magazin"
        }
        call.resolve(JSObject().apply {
            put("sursa", sursa)
            // Null becomes an empty string here.
            put("pachet", pachet ?: "")
        })
    }
}
