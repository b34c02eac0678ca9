package com.selsadex.flutter.flutter_sph_mobile.ui.iap

import androidx.compose.runtime.Composable
import sg.com.selsadex.platform.android.iaplinker.config.DefaultScreenConfig

// The app's prompt screens: the linker's presets.

fun defaultLoginScreenConfig(): @Composable () -> DefaultScreenConfig = DefaultScreenConfig.LoginPrompt

fun defaultLoginVerifyFlowScreenConfig(): @Composable () -> DefaultScreenConfig = DefaultScreenConfig.LoginPromptForVerifyFlow

fun defaultLinkPromptScreenConfig(): @Composable () -> DefaultScreenConfig = DefaultScreenConfig.LinkPrompt

fun defaultSuccessScreenConfig(): @Composable () -> DefaultScreenConfig = DefaultScreenConfig.SuccessPrompt

fun defaultErrorScreenConfig(): @Composable () -> DefaultScreenConfig = DefaultScreenConfig.ErrorPrompt

fun defaultNetworkErrorScreenConfig(): @Composable () -> DefaultScreenConfig = DefaultScreenConfig.NetworkErrorPrompt
