/*
 * Defines reusable Compose content lambdas for the e-paper screen's error, offline and no-internet
 * states, which callers can pass as slot content. Each one reads its text from string resources
 * and its colours from AppTheme.
 */
package com.ps.bt.bt_flutter.view.epaper

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ps.bt.R

import com.ps.bt.bt_flutter.theme.AppTheme

// Renders nothing.
val emptyContent: @Composable () -> Unit = {}

/**
 * stringResource resolves during composition, so the text follows the current locale and
 * configuration.
 */
val errorTitleContent: @Composable () -> Unit = {
    Text(stringResource(R.string.error_generic_title))
}

val errorMessageContent: @Composable () -> Unit = {
    Text(stringResource(R.string.error_generic_message))
}

/**
 * Fills the available space and centres the image and both texts on both axes, so the placeholder
 * sits in the middle of its host container.
 */
val emptyDataContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize().fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the illustration as decorative for accessibility
        // services.
        Image(
            painter = painterResource(R.drawable.ic_empty_data),
            contentDescription = null
        )
        // copy keeps displayLarge's size and weight and replaces only its colour with the theme's
        // primary text colour.
        Text(
            text = stringResource(R.string.epaper_offline),
            modifier = Modifier.padding(top = 16.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.displayLarge.copy(color = AppTheme.colors.text.primary)
        )
        // The 8dp gap here is half the 16dp gap between the image and the headline.
        Text(
            text = stringResource(R.string.epaper_no_data),
            modifier = Modifier.padding(top = 8.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.text.primary)
        )
    }
}

/**
 * Unlike emptyDataContent, this wraps its height and paints its own theme background rather than
 * filling the screen.
 */
val noInternetContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.epaper_no_internet_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.text.primary)
        )
        // Same style as the title with no spacing between them, so only the wording separates the
        // two lines.
        Text(
            text = stringResource(R.string.epaper_no_internet_description),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.text.primary)
        )
    }
}
