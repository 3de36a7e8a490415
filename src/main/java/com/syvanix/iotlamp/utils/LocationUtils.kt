package com.syvanix.iotlamp.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap

object LocationUtils {

    /**
     * Emits a map from id to name. The asset is read and parsed on the io scheduler, and the
     * result is delivered on the main thread.
     */
    fun getLocationMap(context:Context):Observable<HashMap<String,String>>{
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                getJson(context,"location.json")
            }
            .map {
                Gson().fromJson<ArrayList<LocationBean>>(it,object :TypeToken<ArrayList<LocationBean>>(){}.type)
            }
            .map{
                val resMap=HashMap<String,String>()
                it.forEach {
                    // With duplicate ids, the later entry's name wins.
                    resMap[it.id]=it.name
                }
                resMap
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLocationItemMap(context:Context):Observable<HashMap<String,Any>>{
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                getJson(context,"location.json")
            }
            .map {
                Gson().fromJson<ArrayList<LocationBean>>(it,object :TypeToken<ArrayList<LocationBean>>(){}.type)
            }
            .map{
                // item1, item2 and item3 are parallel lists. Index i of item2 and item3 belongs to
                // item1[i]. Every level rescans the whole list, so the work can grow with the cube
                // of the entry count.
                val locationArr1=ArrayList<LocationBean>()
                val locationArr2=ArrayList<ArrayList<LocationBean>>()
                val locationArr3=ArrayList<ArrayList<ArrayList<LocationBean>>>()
                it.forEach {locationOp->
                    if(locationOp.parent==null){
                        locationArr1.add(locationOp)
                        val location2=ArrayList<LocationBean>()
                        val location31=ArrayList<ArrayList<LocationBean>>()
                        it.forEach {location2op->
                            if(location2op.parent==locationOp.id){
                                location2.add(location2op)
                                val location3=ArrayList<LocationBean>()
                                it.forEach {location3op->
                                    if(location3op.parent==location2op.id){
                                        location3.add(location3op)
                                    }
                                }
                                // A second-level entry with no children gets one blank child, so
                                // no third-level list is ever empty.
                                if(location3.isEmpty()) {
                                    location3.add(LocationBean("", "", location2op.id))
                                }
                                location31.add(location3)
                            }
                        }
                        locationArr2.add(location2)
                        locationArr3.add(location31)
                    }
                }
                val locationMap=HashMap<String,Any>()
                locationMap["item1"]=locationArr1
                locationMap["item2"]=locationArr2
                locationMap["item3"]=locationArr3
                locationMap
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lines are joined with no separator. After an IOException, whatever was read before the
     * failure is returned.
     */
    internal fun getJson(context: Context, fileStr:String): String {
        val sb = StringBuilder()
        try {
            val am = context.assets
            BufferedReader(InputStreamReader(am.open(fileStr))).use { br ->
                var next = br.readLine()
                while (next != null) {
                    sb.append(next)
                    next = br.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return sb.toString()
    }

}
