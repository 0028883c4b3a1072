/*
 * Carries the suggestions of one hint request, as the Gson converter reads them into the arr list.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * The suggestions for a query.
 */
public class HintsList {
    public List<Hint> arr;
}
