/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionResult (search service,
 * not served): the answer to a suggestion request.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    private List<SuggestionInfo> allSuggestions;

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public void setSuggestionInfo(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
    }
}
