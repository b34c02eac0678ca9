package com.welredor.android.common

/** Marks the SDK's parameter classes. */
interface WelredorParams
