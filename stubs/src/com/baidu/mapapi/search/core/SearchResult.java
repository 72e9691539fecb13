package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's SearchResult, the common part of a search answer: its error
 * code.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
