/*
 * Holds one place result with its name, address, Baidu map coordinates and a selection flag, and
 * is Serializable.
 */
package com.ralvelor.im.adapter

import com.baidu.mapapi.model.LatLng

import java.io.Serializable

data class PoiAddrBean(var name: String,
                       var address: String,
                       var location: LatLng,
                       var isSelect: Boolean) : Serializable
