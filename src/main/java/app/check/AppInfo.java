/*
 * Holds one row of the app_info table that AppCheckApplication reads from the content provider;
 * fromCursor builds it and the check compares its pkg and level.
 */
package app.check;

import android.database.Cursor;

import org.jetbrains.annotations.NotNull;

public final class AppInfo {
    public static final Companion Companion = new Companion();

    public int id;

    public String name;

    public String pkg;

    public int level;

    public String author;

    public AppInfo(int id, String name, String pkg, int level, String author) {
        this.id = id;
        this.name = name;
        this.pkg = pkg;
        this.level = level;
        this.author = author;
    }

    public final int getLevel() {
        return level;
    }

    public final String getPkg() {
        return pkg;
    }

    @Override
    @NotNull
    public String toString() {
        // Includes every field, since each row read is written to the error log.
        return "AppInfo(id=" + id + ", name='"
                + name + "', pkg='"
                + pkg + "', level=" + level
                + ", author='" + author + "')";
    }

    public static final class Companion {
        public final AppInfo fromCursor( @NotNull Cursor cursor) {
            // Reads columns by name, so the provider's column order does not matter; the
            // constructor takes them as id, name, pkg, level, author.
            return new AppInfo(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("pkg")),
                    cursor.getInt(cursor.getColumnIndex("level")),
                    cursor.getString(cursor.getColumnIndex("author")));
        }
    }

}
