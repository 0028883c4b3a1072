/*
 * Holds the text of one search suggestion, read by Gson from the hint answer and exposed only
 * through getName.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A search suggestion.
 */
public class Hint {
    private String name;

    public String getName() {
        return name;
    }
}
