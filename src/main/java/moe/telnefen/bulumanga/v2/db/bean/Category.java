/*
 * Holds a server category's title, href and image link and carries them between components as a
 * Parcelable. There are no setters, so createFromParcel writes the fields directly.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A manga category; its href names its list on the server, and two categories are equal when
 * their hrefs are.
 */
public class Category implements Parcelable {
    private String title;
    private String href;
    private String imageLink;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getImageLink() {
        return imageLink;
    }

    @Override
    public boolean equals(Object o) {
        // A null href makes the result false for every argument.
        return o instanceof Category && href != null && href.equals(((Category) o).href);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null href, which keeps hashCode consistent with equals for categories
        // that have one.
        return href == null ? 0 : href.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, since a Parcel carries no
        // field names.
        dest.writeString(title);
        dest.writeString(href);
        dest.writeString(imageLink);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            Category category = new Category();
            category.title = in.readString();
            category.href = in.readString();
            category.imageLink = in.readString();
            return category;
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
