package sg.com.selsadex.platform.android.coreservices.config

import com.moengage.core.DataCenter
import com.moengage.core.model.MoEngageEnvironment

/**
 * The MoEngage workspace the app reports to.
 */
data class MoEngageConfig(
    val workspaceId: String,
    val environment: Environment,
    val moEngageDataCenter: MoEngageDataCenter,
) {
    fun isValid(): Boolean = workspaceId.isNotBlank()

    enum class Environment {
        STAGING, PRODUCTION;

        fun toMoEngageEnvironment(): MoEngageEnvironment =
            if (this == STAGING) MoEngageEnvironment.TEST else MoEngageEnvironment.LIVE
    }

    enum class MoEngageDataCenter(private val dataCenter: DataCenter) {
        DC1(DataCenter.DATA_CENTER_1),
        DC2(DataCenter.DATA_CENTER_2),
        DC3(DataCenter.DATA_CENTER_3),
        DC4(DataCenter.DATA_CENTER_4),
        DC5(DataCenter.DATA_CENTER_5),
        DC6(DataCenter.DATA_CENTER_6),
        DC101(DataCenter.DATA_CENTER_101);

        fun toMoEngageDataCenter(): DataCenter = dataCenter
    }
}
