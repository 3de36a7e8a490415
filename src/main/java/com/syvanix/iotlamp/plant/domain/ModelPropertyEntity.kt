/*
 * Describes one device of a model with its alias, an optional location label and an optional
 * property list. Both of these, and a property's time, type and value, need null checks before
 * use.
 */
package com.syvanix.iotlamp.plant.domain

/**
 * @title：模型属性
 */
data class ModelPropertyEntity(
    val alias:String,
    val deviceName:String,
    val label: Label?,
    val modelKey: String,
    val modelName: String,
    val propertyList: List<Property>?
){
    data class Property(
        val description:String,
        val propertyId: String,
        val propertyName: String,
        val time:String?,
        val type: String?,
        val unit:String,
        val value: String?,
    )
    data class Label(
        val address: ArrayList<String>?,
        val addressName: String?,
        val code: String?,
        val latitude: String?,
        val longitude: String?,
        val street: String?,
        val position: String?
    )
}
