package ro.obrodex.otto.app

import android.os.Bundle

import com.getcapacitor.BridgeActivity

class MainActivity : BridgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Înregistrăm pluginul nostru propriu (SursaInstalare), care raportează sursa
        // din care a fost instalată aplicația.
        registerPlugin(SursaInstalarePlugin::class.java)
        // Must follow registerPlugin: the bridge is built here, and later registrations would not
        // be exposed.
        super.onCreate(savedInstanceState)
    }
}
