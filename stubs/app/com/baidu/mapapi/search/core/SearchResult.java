package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (the Baidu SDK is not
 * served): the outcome code of a search.
 */
public class SearchResult {

	public enum ERRORNO {
		/**
		 * Only two of the SDK's ERRORNO values exist here, so no network or key error can be
		 * reported.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
