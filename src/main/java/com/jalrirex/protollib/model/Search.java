package com.jalrirex.protollib.model;

/**
 * 搜索行为，由 MATool 以 JSON 记录。
 */
public class Search {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
