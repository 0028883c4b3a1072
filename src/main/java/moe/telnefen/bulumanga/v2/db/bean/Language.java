/*
 * Holds one content language as parseLanguages reads it from the languages answer; numOfManga
 * stays a String, so any arithmetic on it needs a parse first.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A content language: its name, its code and how many manga it has.
 */
public class Language {
    private String language;
    private String code;
    private String numOfManga;

    public Language(String language, String code, String numOfManga) {
        this.language = language;
        this.code = code;
        this.numOfManga = numOfManga;
    }

    public String getLanguage() {
        return language;
    }

    public String getCode() {
        return code;
    }

    public String getNumOfManga() {
        return numOfManga;
    }
}
