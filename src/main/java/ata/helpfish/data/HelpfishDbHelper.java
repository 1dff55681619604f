/*
 * SQLiteOpenHelper creates the database file on first open and runs onCreate once, building the
 * ticket table before the message table.
 */
package ata.helpfish.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local database of help tickets and their messages.
 */
class HelpfishDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "helpfish.db";
    /**
     * Raising this number makes existing installs call onUpgrade, which alters nothing, so a
     * schema change needs migration steps there.
     */
    private static final int DATABASE_VERSION = 1;

    HelpfishDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HelpfishDataContract.TicketEntry.SQL_CREATE);
        db.execSQL(HelpfishDataContract.MessageEntry.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
