/*
 * Serializable response record for one plan: task name, open and close times, device names,
 * optional dates, type and state.
 */
package com.syvanix.iotlamp.lamp.domain.response

import java.io.Serializable

data class PlanListEntity(
        val closeTime: String,
        val date: List<String>?,
        val deviceName: List<String>,
        val id: String,
        val openTime: String,
        val state: Int,
        val taskName: String,
        val type: String
) : Serializable
