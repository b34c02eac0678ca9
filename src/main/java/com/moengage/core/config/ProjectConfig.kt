package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Configuration related to the project.
 *
 * @property projectId the id of the project.
 */
@Serializable
data class ProjectConfig(val projectId: String) {

    companion object {
        fun defaultConfig(): ProjectConfig {
            return ProjectConfig(projectId = "")
        }
    }
}
