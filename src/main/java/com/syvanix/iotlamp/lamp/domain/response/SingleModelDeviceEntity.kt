/*
 * Holds a device record with its model, a list of property readings and an optional label whose
 * JSON text is kept in a string. Label.convert parses that text with Gson into LabelInfoEntity,
 * and LabelInfoEntity.convert serializes it back, so label data round-trips through the string
 * field. Latitude and Longitude keep degree, minute and second parts as text and join them for
 * display.
 */
package com.syvanix.iotlamp.lamp.domain.response

import com.google.gson.Gson

import java.io.Serializable

data class SingleModelDeviceEntity(
        var alias: String,
        var deviceName: String,
        var modelKey: String,
        var modelName: String,
        var propertyList: List<Property>?,
        var label: Label?
): Serializable {

    /**
     * Every field, value and time included, is a string, so callers parse readings themselves.
     */
    data class Property(
            var description: String,
            var propertyId: String,
            var propertyName: String,
            var time: String,
            var type: String,
            var unit: String,
            var value: String
    ): Serializable

    data class Label(
            var lampLabelInfo: String?
    ): Serializable {
        // Parses the stored JSON label text; null when no label is set
        fun convert(): LabelInfoEntity? {
            if (this.lampLabelInfo == null) {
                return null
            }
           // Gson fills fields by reflection, so keys missing from the JSON leave nulls even in
           // non-null Kotlin fields; malformed text throws.
           return  Gson().fromJson<LabelInfoEntity>(this.lampLabelInfo, LabelInfoEntity::class.java)
        }
    }

    data class LabelInfoEntity(
            var deviceNumber: String,
            var formAddr: FormAddr,
            var latitude: Latitude,
            var longitude: Longitude
    ) {
        fun convert(): String {
            return Gson().toJson(this)
        }

        data class FormAddr(
                val addr: List<String>,
                val addrs: String
        )

        data class Latitude(
            val NS: String,
            val latitude1: String,
            val latitude2: String,
            val latitude3: String) {
            /**
             * Parts are joined as they are, with no padding or checks: "31", "14", "5", "N" gives
             * 31°14'5"N.
             */
            fun combine() = latitude1 + "°" + latitude2 + "'" + latitude3 + "\"" + NS
        }

        data class Longitude(
                val currentEW: String,
                val longitude1: String,
                val longitude2: String,
                val longitude3: String
        ) {
            fun combine() = longitude1 + "°" + longitude2 + "'" + longitude3 + "\"" + currentEW
        }

    }
}
