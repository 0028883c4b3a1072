/*
 * Turns a chapter's page list into a single JSON string for one column and back again with Gson;
 * ReadingDao calls it when binding and when reading rows.
 */
package moe.telnefen.bulumanga.v2.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import de.greenrobot.dao.converter.PropertyConverter;

import moe.telnefen.bulumanga.v2.db.bean.Page;

/**
 * Keeps the pages of a stored chapter in one column, as the JSON the server sends them in.
 */
public class PageListConverter implements PropertyConverter<List<Page>, String> {
    private static final Gson gson = new Gson();

    @Override
    public List<Page> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the List<Page> element type, so Gson builds Page objects
        // rather than generic maps.
        return gson.fromJson(databaseValue, new TypeToken<List<Page>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<Page> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
