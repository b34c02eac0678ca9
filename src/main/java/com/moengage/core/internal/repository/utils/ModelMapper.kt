/*
 * Maps network responses, stored entities and public models to one another. Deletion and
 * registration responses become UserDeletionData and RegistrationData, stamped with the account
 * meta of the held sdkInstance. Batches are serialized to a string payload and decoded back with
 * the same serializer. Device attributes are stored with their value and data type as strings and
 * rebuilt from the type name. Registration and unregistration share the 403 rule but reverse which
 * state follows success and which follows other failures.
 */
package com.moengage.core.internal.repository.utils

import com.moengage.core.internal.data.getTypeCastedData
import com.moengage.core.internal.data.reports.getBatchSerializer
import com.moengage.core.internal.model.DataTypes
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.data.BatchData
import com.moengage.core.internal.model.data.DeviceAttributeDataPoint
import com.moengage.core.internal.model.data.DeviceAttributeType
import com.moengage.core.internal.model.data.ReportPayload
import com.moengage.core.internal.model.database.entity.BatchEntity
import com.moengage.core.internal.model.database.entity.DeviceAttributeEntity
import com.moengage.core.internal.model.network.DeleteUserResponse
import com.moengage.core.internal.model.network.registeration.UserRegistrationResponse
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.model.user.deletion.UserDeletionData
import com.moengage.core.model.user.registration.RegistrationData
import com.moengage.core.model.user.registration.RegistrationResult
import com.moengage.core.model.user.registration.RegistrationState
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Provides mapping functionality for network, database, local models.
 */
internal class ModelMapper(
    val sdkInstance: SdkInstance
) {

    /**
     * Only isSuccess is carried over; the response's data message and responseCode are not part of
     * UserDeletionData.
     */
    fun deleteUserResponseToUserDeletionData(response: DeleteUserResponse): UserDeletionData {
        return UserDeletionData(
            account = CoreUtils.accountMetaForInstance(sdkInstance),
            isSuccess = response.isSuccess
        )
    }

    fun userRegistrationResponseToRegistrationData(response: UserRegistrationResponse): RegistrationData {
        val registrationState: RegistrationState
        val registrationResult: RegistrationResult
        // isSuccess is checked first, so a successful response never reaches the 403 check. For
        // example, success gives REGISTERED/SUCCESS, a failure with code 403 gives
        // INVALID_DATA/FAILURE, and a failure with code 500 falls to the else branch as
        // UNREGISTERED/FAILURE.
        when {
            response.isSuccess -> {
                registrationState = RegistrationState.REGISTERED
                registrationResult = RegistrationResult.SUCCESS
            }

            response.responseCode == 403 -> {
                // API server response on invalid payload data for user registration.
                registrationState = RegistrationState.INVALID_DATA
                registrationResult = RegistrationResult.FAILURE
            }

            else -> {
                registrationState = RegistrationState.UNREGISTERED
                registrationResult = RegistrationResult.FAILURE
            }
        }
        return RegistrationData(
            account = CoreUtils.accountMetaForInstance(sdkInstance),
            registrationType = response.registrationType,
            registrationState = registrationState,
            registrationResult = registrationResult
        )
    }

    fun userUnregistrationResponseToRegistrationData(response: UserRegistrationResponse): RegistrationData {
        val registrationState: RegistrationState
        val registrationResult: RegistrationResult
        // This mirrors registration with the states swapped. Success means the user is now
        // UNREGISTERED, 403 still gives INVALID_DATA, and any other failure reports REGISTERED.
        when {
            response.isSuccess -> {
                registrationResult = RegistrationResult.SUCCESS
                registrationState = RegistrationState.UNREGISTERED
            }

            response.responseCode == 403 -> {
                // API server response on invalid payload data for user un-registration.
                registrationState = RegistrationState.INVALID_DATA
                registrationResult = RegistrationResult.FAILURE
            }

            else -> {
                registrationResult = RegistrationResult.FAILURE
                registrationState = RegistrationState.REGISTERED
            }
        }
        return RegistrationData(
            account = CoreUtils.accountMetaForInstance(sdkInstance),
            registrationType = response.registrationType,
            registrationState = registrationState,
            registrationResult = registrationResult
        )
    }

    fun batchDataToBatchEntity(batchData: BatchData): BatchEntity {
        // The payload is stored as the string produced by getBatchSerializer, and
        // batchEntityToBatchData decodes it with the same serializer so the stored text
        // round-trips. id, retryCount and retryReason are copied as they are.
        return BatchEntity(
            id = batchData.id,
            payload = getBatchSerializer().encodeToString(batchData.payload),
            retryCount = batchData.retryCount,
            retryReason = batchData.retryReason
        )
    }

    fun batchEntityToBatchData(batchEntity: BatchEntity): BatchData {
        return BatchData(
            id = batchEntity.id,
            payload = getBatchSerializer().decodeFromString<ReportPayload>(
                batchEntity.payload
            ),
            retryCount = batchEntity.retryCount,
            retryReason = batchEntity.retryReason
        )
    }

    /**
     * syncStatus comes from the caller and is stored as given.
     */
    fun deviceAttributeDataPointToEntity(
        deviceAttributeDataPoint: DeviceAttributeDataPoint,
        syncStatus: Int
    ): DeviceAttributeEntity {
        // Both the value and the data type are saved through toString().
        // deviceAttributeEntityToDataPoint later feeds the data-type string to DataTypes.valueOf,
        // so it must match a constant name exactly.
        return DeviceAttributeEntity(
            attributeName = deviceAttributeDataPoint.attributeName,
            attributeValue = deviceAttributeDataPoint.attributeValue.toString(),
            attributeDataType = deviceAttributeDataPoint.attributeDataType.toString(),
            trackedTime = deviceAttributeDataPoint.trackedTime,
            syncStatus = syncStatus
        )
    }

    fun deviceAttributeEntityToDataPoint(deviceAttributeEntity: DeviceAttributeEntity): DeviceAttributeDataPoint {
        return DeviceAttributeDataPoint(
            attributeName = deviceAttributeEntity.attributeName,
            attributeValue = getTypeCastedData(
                deviceAttributeEntity.attributeValue,
                DataTypes.valueOf(deviceAttributeEntity.attributeDataType)
            ),
            attributeType = if (deviceAttributeEntity.attributeDataType == DataTypes.ISO_STRING.toString()) DeviceAttributeType.DATE_TIME else null,
            attributeDataType = DataTypes.valueOf(deviceAttributeEntity.attributeDataType),
            trackedTime = deviceAttributeEntity.trackedTime
        )
    }
}
