/*
 * Holds one set of plant limits as integers (acid and alkali levels, pollution tiers, and high and
 * low RH and Tp thresholds), tagged by modelKey.
 */
package com.syvanix.iotlamp.plant.domain

data class PlantThresholdEntity(
    val acid: Int,
    val alkali: Int,
    val highPollute: Int,
    val highThresholdRH: Int,
    val highThresholdTp: Int,
    val lowPollute: Int,
    val lowThresholdRH: Int,
    val lowThresholdTp: Int,
    val middlePollute: Int,
    val modelKey: String,
    val seriousPollute: Int,
    val strongAcid: Int,
    val strongAlkali: Int,
    val type: Any?
)
