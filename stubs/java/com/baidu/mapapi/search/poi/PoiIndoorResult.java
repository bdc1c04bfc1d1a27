/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (search service,
 * not served): the answer to an indoor POI search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
