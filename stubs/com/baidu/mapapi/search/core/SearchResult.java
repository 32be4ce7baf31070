// Stand-in for the Baidu search SDK's SearchResult: base of every search answer, carrying its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /** NO_ERROR when the search found something. */
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** 起终点或途经点地址有岐义 (the SDK's own spelling) */
        AMBIGUOUS_ROURE_ADDR
    }
}
