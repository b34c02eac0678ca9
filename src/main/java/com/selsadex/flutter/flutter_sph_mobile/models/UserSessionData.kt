package com.selsadex.flutter.flutter_sph_mobile.models

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoggedInDevice

/** The sessions of the user on other devices, as getConnectedDevices answers them. */
data class UserSessionData(val devices: List<LoggedInDevice>)
