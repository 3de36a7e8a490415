/*
 * Models the group/device response tree: the root's "child" list holds groups, each group's
 * "child" holds devices, and each device's "node" holds its detail and properties. SerializedName
 * maps the generic JSON keys to descriptive field names.
 */
package com.syvanix.iotlamp.lamp.domain.response

import com.google.gson.annotations.SerializedName

data class GroupDeviceEntity(
        @SerializedName("child")
        val singleGroups: List<SingleGroup>,
        val node: String,
        val nodeType: String
) {
    /**
     * Here "node" is the group's name string, while in Device the same key holds an object.
     */
    data class SingleGroup(
            @SerializedName("child")
            val devices:List<Device>,
            @SerializedName("node")
            val groupName:String,
            val nodeType:String
    ) {
        data class Device(
                @SerializedName("node")
                val detail:Detail
        ) {
            data class Detail(
                    val alias: String, //路灯名称
                    val deviceName: String, //路灯ID
                    var propertyList: List<Property> //物模型属性
            ) {
                /**
                 * Because propertyName and time are typed Any, Gson keeps whatever JSON type
                 * arrives, whereas value must parse as a string.
                 */
                data class Property(
                        val propertyId: String, //属性名
                        val propertyName: Any,
                        val time: Any,  //属性时间
                        val timestamp: Long,
                        var value: String //属性值
                )
            }
        }
    }
}
