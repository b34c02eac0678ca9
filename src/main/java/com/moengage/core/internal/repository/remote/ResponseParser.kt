/*
 * Turns a NetworkResponse, either a ResponseSuccess or a ResponseFailure, into the result each
 * caller needs: a NetworkResult for config, response models for registration, deletion and report
 * upload, and a plain Boolean for device add. Each method branches in an exhaustive `when` with no
 * else. Success sets isSuccess true and, where a code is kept, a fixed 200. Failure carries
 * errorCode and errorMessage across. Only config parsing wraps its work in a try and turns any
 * Throwable into a ResultFailure.
 */
package com.moengage.core.internal.repository.remote

import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.network.DeleteUserResponse
import com.moengage.core.internal.model.network.ReportAddResponse
import com.moengage.core.internal.model.network.config.ConfigApiResponseData
import com.moengage.core.internal.model.network.registeration.UserRegistrationResponse
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.utils.getAuthErrorFromResponse
import com.moengage.core.model.user.registration.RegistrationType
import org.json.JSONObject

/**
 * Responsible for parsing network responses to specific domain models.
 */
internal class ResponseParser {

    private val tag = "Core_ResponseParser"

    /**
     * On success, response.data is wrapped in ConfigApiResponseData. A failure response and any
     * Throwable thrown while building that data both yield an empty ResultFailure, so a caller
     * cannot tell them apart.
     */
    fun parseConfigApiResponse(response: NetworkResponse): NetworkResult {
        return try {
            when (response) {
                is ResponseSuccess -> {
                    ResultSuccess(
                        ConfigApiResponseData(response.data)
                    )
                }
                is ResponseFailure -> {
                    ResultFailure()
                }
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "$tag parseConfigApiResponse() : " }
            ResultFailure()
        }
    }

    fun parseUserRegistrationResponse(
        response: NetworkResponse,
        registrationType: RegistrationType
    ): UserRegistrationResponse {
        return when (response) {
            is ResponseSuccess -> {
                // The response code is fixed at 200, not read from the response. The
                // registrationType passed in is returned unchanged so the caller can map the
                // result per registration kind.
                UserRegistrationResponse(
                    isSuccess = true,
                    responseCode = 200,
                    registrationType = registrationType
                )
            }
            is ResponseFailure -> {
                UserRegistrationResponse(
                    isSuccess = false,
                    responseCode = response.errorCode,
                    registrationType = registrationType
                )
            }
        }
    }

    fun parseDeleteUserResponse(response: NetworkResponse): DeleteUserResponse {
        return when (response) {
            is ResponseSuccess -> {
                DeleteUserResponse(
                    isSuccess = true,
                    data = JSONObject(response.data).optString("message"),
                    responseCode = 200
                )
            }
            is ResponseFailure -> {
                DeleteUserResponse(
                    isSuccess = false,
                    data = response.errorMessage,
                    responseCode = response.errorCode
                )
            }
        }
    }

    fun parseDeviceAddResponse(response: NetworkResponse): Boolean {
        return when (response) {
            is ResponseSuccess -> true
            is ResponseFailure -> false
        }
    }
    fun parseReportAddResponse(response: NetworkResponse): ReportAddResponse {
        return when (response) {
            is ResponseSuccess -> ReportAddResponse(isSuccess = true)
            is ResponseFailure -> {
                // A failure whose errorCode is -1 returns isSuccess = true with no code or data,
                // the same result as a ResponseSuccess.
                if (response.errorCode == -1){
                    return ReportAddResponse(isSuccess = true)
                }
                // Any other failure keeps its errorCode and errorMessage, and authRequired is
                // taken from getAuthErrorFromResponse on this failure.
                ReportAddResponse(
                    isSuccess = false,
                    responseCode = response.errorCode,
                    data = response.errorMessage,
                    authRequired = response.getAuthErrorFromResponse()
                )
            }
        }
    }
}
