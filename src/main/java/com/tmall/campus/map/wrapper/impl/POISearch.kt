/*
 * Turns two AMap search-service callbacks into suspend calls: input suggestions limited to one
 * city, and the first page of up to ten POI results. Each call builds its own query and client,
 * starts the async request and resumes once from the listener. Any non-success result code yields
 * null instead of throwing.
 */
package com.tmall.campus.map.wrapper.impl

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.tmall.campus.map.wrapper.MapWrapper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * @className: POISearch
 */
class POISearch(map: AMap) : MapWrapper(map) {
    companion object {
        private const val TAG = "POISearch"
    }

    suspend fun getInputTips(context: Context, keyword: String, city: String) = suspendCoroutine<List<Tip>?> {
        val query = InputtipsQuery(keyword, city)
        // Keeps suggestions inside the given city instead of widening to other cities.
        query.cityLimit = true
        val inputtip = Inputtips(context, query)
        inputtip.setInputtipsListener(object : Inputtips.InputtipsListener {
            override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // On success the list is passed on as is and may itself be null.
                    it.resume(tipList)
                } else {
                    it.resume(null)
                }
            }
        })
        inputtip.requestInputtipsAsyn()
    }

    suspend fun search(context: Context, keyWord: String, city: String) = suspendCoroutine<List<PoiItem>?> {
        val query = PoiSearch.Query(keyWord, "", city);
        // At most ten POIs come back.
        query.pageSize = 10
        query.pageNum = 0
        val search = PoiSearch(context, query)
        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                    it.resume(null)
                    return
                }
                // Accepts a result only when it carries the query sent here. A null result also
                // fails this check, because null differs from query, and resumes with null.
                if (query != result?.query) {
                    it.resume(null)
                    return
                }
                it.resume(result.pois)
            }

            // This callback belongs to single-item searches, which this class never starts, so it
            // is left empty.
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }
        })
        search.searchPOIAsyn()
    }
}
