package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the Baidu SDK is not
 * served): the type of a place-detail answer; the stand-in does no detail searches.
 */
public class PoiDetailResult extends SearchResult {
}
