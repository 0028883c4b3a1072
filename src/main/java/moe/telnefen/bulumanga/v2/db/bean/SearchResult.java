/*
 * Holds one page of results as the search and ranking requests read it; sid is the value
 * sendSearchLike sends back to the server.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * One page of search or ranking results; total counts all pages, sid names the search session.
 */
public class SearchResult {
    private int total;
    private String sid;
    private List<SearchDetail> result;

    public int getTotal() {
        return total;
    }

    public String getSid() {
        return sid;
    }

    public List<SearchDetail> getResult() {
        return result;
    }
}
