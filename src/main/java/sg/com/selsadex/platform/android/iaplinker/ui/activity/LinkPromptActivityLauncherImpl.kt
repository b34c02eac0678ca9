/*
 * Starts the linking prompt from a host ComponentActivity. The launch parameters travel on the
 * Intent as an extra, and the start goes through the activity's result registry instead of a plain
 * startActivity call.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.activity

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Default [LinkPromptActivityLauncher] implementation.
 *
 * [launch] creates an [Intent] for [LinkPromptActivity] and passes the launch parameters to it
 * as an Intent extra.
 *
 * The activity is started through the [ComponentActivity]'s
 * [androidx.activity.result.ActivityResultRegistry] with a
 * [ActivityResultContracts.StartActivityForResult] contract.
 */
internal class LinkPromptActivityLauncherImpl : LinkPromptActivityLauncher {

    override fun launch(context: ComponentActivity, launchParameters: LinkPromptActivityLauncher.LaunchParameters) {
        val intent = Intent(context, LinkPromptActivity::class.java).apply {
            // The receiving activity has to read the parameters under this same key.
            putExtra("extra_launch_parameters", launchParameters)
        }
        // Each launch registers again under the same fixed key with a callback that only
        // unregisters it, so any result the prompt returns is dropped.
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = context.activityResultRegistry.register(
            ActivityResultContractKey,
            ActivityResultContracts.StartActivityForResult()
        ) { launcher.unregister() }
        launcher.launch(intent)
    }

    companion object {
        private const val ActivityResultContractKey = "link-prompt-launch-key"
    }
}
