package sg.com.selsadex.platform.android.mysph.login.ui.screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.QuotaExceededData
import sg.com.selsadex.platform.android.mysph.login.backend.data.Session
import sg.com.selsadex.platform.android.mysph.login.ui.theme.Dimensions
import sg.com.selsadex.platform.android.mysph.login.utils.EmailUtils

private const val CONTACT_TAG = "contact"

/**
 * The devices already logged in: the user picks the ones to log out and confirms, or cancels the
 * login; the contact link opens a support email.
 */
@Composable
internal fun QuotaExceededScreen(
    data: QuotaExceededData,
    config: QuotaExceededScreenConfig,
    onContinue: (List<Session>) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    val analytics = LoginManagerImpl.instance.analyticsLogger
    val visitorId = data.analyticsData.aoVisitorId
    val serviceFlag = data.analyticsData.serviceFlags
    val selected = remember { data.connectedSessions.map { false }.toMutableStateList() }
    var confirming by remember { mutableStateOf(false) }
    val chosenIndexes = selected.indices.filter { selected[it] }
    LaunchedEffect(Unit) { analytics?.sendQuotaExceededScreenViewEvent(visitorId, serviceFlag) }

    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(Dimensions.padding_medium).verticalScroll(rememberScrollState())) {
            config.image()
            Text(config.title())
            Text(config.description(data.connectedSessions.size.toString()))
            data.connectedSessions.forEachIndexed { index, session ->
                val rowConfig = config.deviceSelectionConfig
                Surface(
                    shape = rowConfig.shape,
                    border = BorderStroke(Dimensions.dimen1, androidx.compose.ui.graphics.Color.LightGray),
                    modifier = Modifier.padding(top = rowConfig.topMargin).fillMaxWidth()
                        .clickable { selected[index] = !selected[index] },
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = selected[index], onCheckedChange = { selected[index] = it })
                        Text(rowConfig.deviceName(session.deviceName), Modifier.weight(1f))
                        Text(rowConfig.rightContent(session.connectedOn), Modifier.padding(end = Dimensions.dimen8))
                    }
                }
            }
            Text(
                config.contactUsLabel(CONTACT_TAG),
                Modifier.padding(top = Dimensions.padding_medium).clickable {
                    analytics?.sendQuotaExceededOnCustomerServiceClickEvent(visitorId, serviceFlag)
                    val mailing = data.mailingData
                    val body = EmailUtils.getEmailBodyTemplate(TimberLogger(), context, mailing?.appName.orEmpty(), LoginManagerImpl.loginConfig)
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailing?.recipient.orEmpty()))
                        .putExtra(Intent.EXTRA_SUBJECT, mailing?.subject.orEmpty())
                        .putExtra(Intent.EXTRA_TEXT, body)
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        TimberLogger().tag("Login.QuotaExceeded").warn("No email app")
                    }
                },
            )
            Spacer(Modifier.padding(Dimensions.dimen8))
            Row {
                OutlinedButton(onClick = {
                    analytics?.sendQuotaExceededOnCancelClickEvent(visitorId, serviceFlag)
                    onCancel()
                }, Modifier.weight(1f)) { Text(config.cancelButtonLabel()) }
                OutlinedButton(onClick = {
                    analytics?.sendQuotaExceededOnContinueClickEvent(visitorId, serviceFlag, chosenIndexes.joinToString(","))
                    confirming = true
                }, Modifier.weight(1f), enabled = chosenIndexes.isNotEmpty()) { Text(config.continueButtonLabel()) }
            }
        }
    }

    if (confirming) {
        val dialog = config.purgeUserDialogConfig
        val names = chosenIndexes.joinToString(", ") { data.connectedSessions[it].deviceName }
        val confirm = { didConfirm: Boolean ->
            confirming = false
            analytics?.sendQuotaExceededOnConfirmationClickEvent(visitorId, serviceFlag, didConfirm, chosenIndexes.joinToString(","))
            if (didConfirm) onContinue(chosenIndexes.map { data.connectedSessions[it].let { s -> Session(s.deviceId, s.sessionId) } })
        }
        AlertDialog(
            onDismissRequest = { confirm(false) },
            title = { Text(dialog.title()) },
            text = { Text(dialog.description(names)) },
            confirmButton = { TextButton(onClick = { confirm(true) }) { Text(dialog.yesButtonLabel()) } },
            dismissButton = { TextButton(onClick = { confirm(false) }) { Text(dialog.noButtonLabel()) } },
        )
    }
}
