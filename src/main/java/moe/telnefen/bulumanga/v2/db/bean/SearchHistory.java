/*
 * Stores one searched text as a row with its id key; id is a Long so a row without a key yet can
 * carry null, and both setters keep their values as given.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * Entity mapped to table "SEARCH_HISTORY", in greenDAO's generated form: a text searched for.
 */
public class SearchHistory {

    private Long id;
    private String searchText;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String searchText) {
        this.id = id;
        this.searchText = searchText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

}
