package com.moengage.core.internal.utils

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.repository.CoreRepository

/** The stored core state of this instance. */
fun SdkInstance.coreRepository(context: Context): CoreRepository = CoreRepository(context.applicationContext, this)
