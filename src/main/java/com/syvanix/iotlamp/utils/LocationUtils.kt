/*
 * Loads the bundled location.json asset and turns it into data for pickers, off the main thread.
 * Both public methods build the same Rx chain. A single emission starts the work on the io
 * scheduler, getJson reads the asset text, and Gson parses it into a flat list of LocationBean. A
 * last map step reshapes that list, and the result is delivered on the Android main thread.
 * Nothing is cached, so each subscription reads and parses the file again.
 */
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
     * Emits a map from each location id to its name; when ids repeat, the later entry in the file
     * wins.
     */
    fun getLocationMap(context:Context):Observable<HashMap<String,String>>{
        // The value from just is ignored and only starts the chain; subscribeOn moves every
        // following map step onto the io scheduler.
        return Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                getJson(context,"location.json")
            }
            .map {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // LocationBean objects rather than untyped maps.
                Gson().fromJson<ArrayList<LocationBean>>(it,object :TypeToken<ArrayList<LocationBean>>(){}.type)
            }
            .map{
                val resMap=HashMap<String,String>()
                it.forEach {
                    resMap[it.id]=it.name
                }
                resMap
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits three index-aligned lists for a three-level picker under the keys item1, item2 and
     * item3: provinces, the cities of each province, and the districts of each city of each
     * province, so item2[p][c] and item3[p][c] belong to the same city. For example, entries A (id
     * 1, no parent), B (id 2, parent 1) and C (id 3, parent 2) give [A], [[B]] and [[[C]]].
     */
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
                val provinces=ArrayList<LocationBean>()
                val citiesByProvince=ArrayList<ArrayList<LocationBean>>()
                val districtsByProvince=ArrayList<ArrayList<ArrayList<LocationBean>>>()
                // Provinces are the entries with a null parent. Cities and districts are found by
                // scanning the whole list again for a matching parent id, so the work grows with
                // the number of entries times the number of provinces and cities, and list order
                // follows file order.
                it.forEach {province->
                    if(province.parent==null){
                        provinces.add(province)
                        val cities=ArrayList<LocationBean>()
                        val districtsByCity=ArrayList<ArrayList<LocationBean>>()
                        it.forEach {city->
                            if(city.parent==province.id){
                                cities.add(city)
                                val districts=ArrayList<LocationBean>()
                                it.forEach {district->
                                    if(district.parent==city.id){
                                        districts.add(district)
                                    }
                                }
                                // A city with no districts gets one placeholder with no name or
                                // id, so every city still has a non-empty district list at the
                                // matching index; without C above, item3 would hold just that
                                // placeholder with parent 2.
                                if(districts.isEmpty()) {
                                    districts.add(LocationBean("", "", city.id))
                                }
                                districtsByCity.add(districts)
                            }
                        }
                        citiesByProvince.add(cities)
                        districtsByProvince.add(districtsByCity)
                    }
                }
                val locationMap=HashMap<String,Any>()
                locationMap["item1"]=provinces
                locationMap["item2"]=citiesByProvince
                locationMap["item3"]=districtsByProvince
                locationMap
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads a named asset line by line into one string; readLine strips line endings, so lines are
     * joined with no separator, which JSON parsing tolerates. On IOException the stack trace is
     * printed and the text read so far is returned.
     */
    internal fun getJson(context: Context, fileStr:String): String {
        val sb = StringBuilder()
        try {
            val am = context.assets
            // use closes the reader and the asset stream even if reading throws.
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
