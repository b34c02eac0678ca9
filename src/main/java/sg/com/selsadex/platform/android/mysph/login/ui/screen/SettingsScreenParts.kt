package sg.com.selsadex.platform.android.mysph.login.ui.screen

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The settings-style screens' content; the consent screen reads its own section. */
data class MySphSettingsModel(val saveMarketingConsent: SettingsSection? = null)

/** A settings screen's title, summary, image and bottom-bar actions. */
data class SettingsSection(
    val title: String? = null,
    val summary: String? = null,
    @DrawableRes val image: Int? = null,
    val action: List<SettingsAction>? = null,
)

/** A bottom-bar button; a consent save carries the consent's CAPI and publication ids. */
data class SettingsAction(val label: String, val capiId: String? = null, val pubId: String? = null)

/** The system bars' insets a screen keeps clear of. */
data class Padding(val top: Dp = 0.dp, val bottom: Dp = 0.dp)

enum class TopNavVariant { CLOSE }

/** What a screen asks of the top bar: its title, its button and what the button does. */
data class MetaData(val title: String, val variant: TopNavVariant, val backNavigation: () -> Unit)

@Composable
fun ScreenWrapper(content: @Composable ColumnScope.() -> Unit) =
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background), content = content)

@Composable
fun ContentWrapper(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    Column(modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), content = content)

@Composable
fun ScopedNotice(systemPadding: Padding, summary: String, @DrawableRes image: Int?) {
    Spacer(Modifier.height(systemPadding.top))
    image?.let { Image(painterResource(it), contentDescription = null, modifier = Modifier.fillMaxWidth()) }
    Text(summary, color = MaterialTheme.colorScheme.onBackground)
}

/** What the consent covers: this app. */
@Composable
fun Scope() {
    val context = LocalContext.current
    Text(context.applicationInfo.loadLabel(context.packageManager).toString(), color = MaterialTheme.colorScheme.onBackground)
}

/**
 * One button per action; on a consent screen a button saves the consent with its ids, elsewhere it
 * returns to the main graph.
 */
@Composable
fun BottomNavigation(
    actions: List<SettingsAction>,
    systemPadding: Padding,
    isConsent: Boolean,
    saveUserMarketingConsents: (capiId: String?, pubId: String?) -> Unit,
    loadSingleTopSwitchMainGraph: () -> Unit,
    insert: (SettingsAction) -> Unit,
    navigateToWebView: (url: String, title: String, external: Boolean) -> Unit,
    activity: Activity?,
    applicationContext: Context,
) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = systemPadding.bottom + 16.dp)) {
        actions.forEach { action ->
            Button(
                onClick = {
                    if (isConsent) saveUserMarketingConsents(action.capiId, action.pubId)
                    else loadSingleTopSwitchMainGraph()
                },
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp)
            ) { Text(action.label) }
        }
    }
}

/** The activity this context stands for, unwrapping context wrappers; null when there is none. */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
