/*
 * Holds one source's plain and language-tagged names; Serializable lets it travel inside a Manga
 * and in arguments.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;

/**
 * One source a manga can be read from; it goes into the source dialog's arguments.
 */
public class Source implements Serializable {
    private String source;
    private String sourceWithLanguage;

    public String getSource() {
        return source;
    }

    public String getSourceWithLanguage() {
        return sourceWithLanguage;
    }
}
