/*
 * Holds Room schema migrations as static Migration objects. The 1→2 step adds a priority column to
 * event_track, and the 2→3 step creates the ad_data_model and tracking_link cache tables. Each
 * migrate body checks its database argument for null and then runs raw SQL. Room chains migrations
 * by their start and end versions, so a database at version 1 runs 1→2 and then 2→3. The static
 * getters return the same instances as the public fields.
 */
package app.database.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migrations {

    /**
     * Existing rows receive priority 99 through the DEFAULT clause, which SQLite requires when a
     * NOT NULL column is added to a table that may already hold rows.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Intrinsics.checkNotNullParameter(db, "database");
            db.execSQL("ALTER TABLE event_track ADD COLUMN `priority` INTEGER NOT NULL DEFAULT 99");
        }
    };
    /**
     * IF NOT EXISTS lets this step run without failing when either table is already present;
     * columns declared NOT NULL reject null inserts later.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {

            Intrinsics.checkNotNullParameter(db, "database");
            // ad data local cache
            db.execSQL("CREATE TABLE IF NOT EXISTS `" + "ad_data_model" + "` (`no` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `cacheType` INTEGER NOT NULL, `unitId` TEXT NOT NULL, `creativeId` TEXT NOT NULL, `impId` TEXT NOT NULL, `saveDataTime` TEXT NOT NULL, `saveDataTimeMilli` INTEGER NOT NULL, `expirationDataTime` TEXT NOT NULL, `iconUri` TEXT NOT NULL, `imageUri` TEXT NOT NULL, `videoUri` TEXT NOT NULL, `htmlUri` TEXT NOT NULL, `json` TEXT NOT NULL)");
            // tracking link cache
            db.execSQL("CREATE TABLE IF NOT EXISTS `" + "tracking_link" + "` (`linkId` TEXT NOT NULL, `linkUrl` TEXT NOT NULL, `datetime` TEXT NOT NULL, `isFinished` INTEGER NOT NULL, `linkType` TEXT NOT NULL, `no` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `params` TEXT NOT NULL)");
        }
    };

    static {
        // The 3 -> 4 migration is built here but neither kept nor exposed.
        new Migration(3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase db) {
                Intrinsics.checkNotNullParameter(db, "database");
                // download_status_model
                db.execSQL("CREATE TABLE IF NOT EXISTS `" + "download_status_model" + "` (`url` TEXT NOT NULL, `downStatus` TEXT NOT NULL, `filePath` TEXT NOT NULL, `downloadId` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`url`))");
            }
        };
    }

    /**
     * Static accessors that return the shared migration instances held in the public fields.
     */
    public static final Migration getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }

    public static final Migration getMIGRATION_2_3() {
        return MIGRATION_2_3;
    }
}
