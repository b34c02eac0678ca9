/*
 * Converts an InitConfig to and from any kotlinx.serialization format as a structure of sixteen
 * named elements. The descriptor fixes each element's name and index. serialize writes every
 * element at that index, and deserialize reads elements back by the same index into a config it
 * creates itself. All three parts share this numbering, so they must change together. Only the
 * integration partner is declared nullable; the other fields are written through nullable-element
 * calls but read back as plain values.
 */
package com.moengage.core.internal.serializers

import com.moengage.core.DataCenter
import com.moengage.core.config.CardConfig
import com.moengage.core.config.DataSyncConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MoEngageEnvironmentConfig
import com.moengage.core.config.NetworkRequestConfig
import com.moengage.core.config.ProjectConfig
import com.moengage.core.config.PushConfig
import com.moengage.core.config.RttConfig
import com.moengage.core.config.StorageSecurityConfig
import com.moengage.core.config.TrackingOptOutConfig
import com.moengage.core.config.UserRegistrationConfig
import com.moengage.core.internal.initialisation.InitConfig
import com.moengage.core.internal.model.initialisation.InitialisationConfigSource
import com.moengage.core.model.IntegrationPartner
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Holds no mutable state, so a single instance can encode and decode any number of configs.
 */
internal class InitConfigSerializer : KSerializer<InitConfig> {

    /**
     * The order of elements here sets the indices used below: appId is 0, dataCenter is 1, and so
     * on up to projectConfig at 15. Inserting or moving an element shifts every later index, and
     * serialize and deserialize would then read and write the wrong fields.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("InitConfig") {
            element<String>("appId")
            element<DataCenter>("dataCenter")
            element<CardConfig>("cardConfig")
            element<PushConfig>("push")
            element<LogConfig>("log")
            element<TrackingOptOutConfig>("trackingOptOut")
            element<RttConfig>("rtt")
            element<InAppConfig>("inApp")
            element<DataSyncConfig>("dataSync")
            // This is the one element whose descriptor allows a missing value, matching the
            // nullable serializer used at index 9 in both methods.
            element<IntegrationPartner?>("integrationPartner")
            element<StorageSecurityConfig>("storageSecurityConfig")
            element<NetworkRequestConfig>("networkRequestConfig")
            element<UserRegistrationConfig>("userRegistrationConfig")
            element<MoEngageEnvironmentConfig>("environmentConfig")
            element<InitialisationConfigSource>("source")
            element<ProjectConfig>("projectConfig")
        }

    /**
     * Writes all sixteen elements in index order inside one structure; each element's name in the
     * output comes from the descriptor.
     */
    override fun serialize(encoder: Encoder, value: InitConfig) {
        encoder.encodeStructure(descriptor) {
            // appId is the only field written through a primitive string call; each of the others
            // goes through its own type's serializer.
            encodeStringElement(descriptor, 0, value.appId)
            encodeNullableSerializableElement(
                descriptor,
                1,
                DataCenter.serializer(),
                value.dataCenter
            )
            encodeNullableSerializableElement(
                descriptor,
                2,
                CardConfig.serializer(),
                value.cardConfig
            )
            encodeNullableSerializableElement(descriptor, 3, PushConfig.serializer(), value.push)
            encodeNullableSerializableElement(descriptor, 4, LogConfig.serializer(), value.log)
            encodeNullableSerializableElement(
                descriptor,
                5,
                TrackingOptOutConfig.serializer(),
                value.trackingOptOut
            )
            encodeNullableSerializableElement(descriptor, 6, RttConfig.serializer(), value.rtt)
            encodeNullableSerializableElement(descriptor, 7, InAppConfig.serializer(), value.inApp)
            encodeNullableSerializableElement(
                descriptor,
                8,
                DataSyncConfig.serializer(),
                value.dataSync
            )
            // The partner is the one field that may be absent, so its serializer is made nullable
            // to accept a null value.
            encodeNullableSerializableElement(
                descriptor,
                9,
                IntegrationPartner.serializer().nullable,
                value.integrationPartner
            )
            encodeNullableSerializableElement(
                descriptor,
                10,
                StorageSecurityConfig.serializer(),
                value.storageSecurityConfig
            )
            encodeNullableSerializableElement(
                descriptor,
                11,
                NetworkRequestConfig.serializer(),
                value.networkRequestConfig
            )
            encodeNullableSerializableElement(
                descriptor, 12,
                UserRegistrationConfig.serializer(), value.userRegistrationConfig
            )
            encodeNullableSerializableElement(
                descriptor, 13,
                MoEngageEnvironmentConfig.serializer(), value.environmentConfig
            )
            encodeNullableSerializableElement(
                descriptor, 14,
                InitialisationConfigSource.serializer(), value.source
            )
            // projectConfig is the last element, at index 15; a new field would take index 16
            // here, in the descriptor and in deserialize.
            encodeNullableSerializableElement(
                descriptor, 15,
                ProjectConfig.serializer(), value.projectConfig
            )
        }
    }

    /**
     * Reads elements in whatever order the decoder reports them and assigns each one to its
     * matching field. The input may therefore list fields in any order and may leave some out.
     */
    override fun deserialize(decoder: Decoder): InitConfig {
        return decoder.decodeStructure(descriptor) {
            // Decoding fills this config in place. A field that never appears in the input keeps
            // the value the InitConfig constructor gave it, and appId stays as passed here unless
            // index 0 is read.
            val config = InitConfig("")
            // Example: input holding only appId and push yields index 0, then 3, then DECODE_DONE,
            // so only those two fields are overwritten before the loop ends.
            loop@ while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    // DECODE_DONE marks the end of the structure and is the only break out of this
                    // loop.
                    CompositeDecoder.DECODE_DONE -> {
                        break@loop
                    }
                    0 -> config.appId = decodeStringElement(descriptor, index)
                    // Only the partner (index 9) may be null; the other settings are decoded as
                    // values.
                    1 -> config.dataCenter = decodeSerializableElement(
                        descriptor,
                        index,
                        DataCenter.serializer()
                    )
                    2 -> config.cardConfig = decodeSerializableElement(
                        descriptor,
                        index,
                        CardConfig.serializer()
                    )
                    3 -> config.push = decodeSerializableElement(
                        descriptor,
                        index,
                        PushConfig.serializer()
                    )
                    4 -> config.log = decodeSerializableElement(
                        descriptor,
                        index,
                        LogConfig.serializer()
                    )
                    5 -> config.trackingOptOut = decodeSerializableElement(
                        descriptor,
                        index,
                        TrackingOptOutConfig.serializer()
                    )
                    6 -> config.rtt = decodeSerializableElement(
                        descriptor,
                        index,
                        RttConfig.serializer()
                    )
                    7 -> config.inApp = decodeSerializableElement(
                        descriptor,
                        index,
                        InAppConfig.serializer()
                    )
                    8 -> config.dataSync = decodeSerializableElement(
                        descriptor,
                        index,
                        DataSyncConfig.serializer()
                    )
                    // Index 9 is read with the nullable call, so a null value in the input is
                    // accepted and stored as a null partner.
                    9 -> config.integrationPartner = decodeNullableSerializableElement(
                        descriptor,
                        index,
                        IntegrationPartner.serializer().nullable
                    )
                    10 -> config.storageSecurityConfig = decodeSerializableElement(
                        descriptor,
                        index,
                        StorageSecurityConfig.serializer()
                    )
                    11 -> config.networkRequestConfig = decodeSerializableElement(
                        descriptor,
                        index,
                        NetworkRequestConfig.serializer()
                    )
                    12 -> config.userRegistrationConfig = decodeSerializableElement(
                        descriptor,
                        index,
                        UserRegistrationConfig.serializer()
                    )
                    13 -> config.environmentConfig = decodeSerializableElement(
                        descriptor,
                        index,
                        MoEngageEnvironmentConfig.serializer()
                    )
                    14 -> config.source = decodeSerializableElement(
                        descriptor,
                        index,
                        InitialisationConfigSource.serializer()
                    )
                    15 -> config.projectConfig = decodeSerializableElement(
                        descriptor,
                        index,
                        ProjectConfig.serializer()
                    )
                }
            }
            // The block's last expression is the filled config, which decodeStructure returns
            // after ending the structure.
            config
        }
    }
}
