package ru.brimetia.client

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import ru.brimetia.client.service.BrimeTiaService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.theme.BrimeTiaTheme
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.navigation.AppNavigation

/**
 * The app's only activity (singleTop, the launcher). It takes the `brimetia://` deep links (the
 * navigation reads them from the intent), the `show_update` extra of the update notification,
 * and a CONNECT action that asks for the VPN permission before connecting.
 */
class MainActivity : ComponentActivity() {
    private val model: MainViewModel by viewModels()

    private val vpnPermission = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onVpnPermissionResult,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val systemAppearance by model.systemAppearance.collectAsState()
            // Off, the app keeps its own light look (Theme.BrimeTia); on, it follows the system.
            BrimeTiaTheme(darkTheme = systemAppearance && isSystemInDarkTheme()) { AppNavigation() }
        }
        if (savedInstanceState == null) handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    override fun onStart() {
        super.onStart()
        model.onAppForeground()
    }

    private fun handle(intent: Intent?) {
        if (intent?.getBooleanExtra("show_update", false) == true) model.showUpdatePrompt()
        if (intent?.action == BrimeTiaService.ACTION_CONNECT) {
            val request = VpnService.prepare(this)
            if (request == null) VpnConnectionManager.connect(this) else vpnPermission.launch(request)
        }
    }

    private fun onVpnPermissionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            VpnConnectionManager.connect(this)
        } else {
            Toast.makeText(this, R.string.msg_vpn_permission_required, Toast.LENGTH_SHORT).show()
        }
    }
}
