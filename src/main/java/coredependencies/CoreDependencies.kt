package coredependencies

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger

/**
 * What the core services are built with.
 */
class CoreDependencies(val logger: AndroidLogger = TimberLogger())
