/*
 * Stores saved numbers in a single SQLite table, where each number is unique and the note defaults
 * to 'unknown' when none is given. Writes open the writable database and close it afterwards.
 * Reads return ContactItem objects, with the full list ordered newest first.
 */
package mobi.melvanor.openwhatsapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class NumbersDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "NumbersForWhatsApp";
    /**
     * onCreate runs only when no database exists yet; on a version change, onUpgrade below makes
     * no changes.
     */
    private static final int DATABASE_VERSION = 4;

    NumbersDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order _id, number, note is what getAllNumbers relies on when it reads by
        // index.
        String CREATE_TABLE_NUMBERS = "CREATE TABLE numbers("
                + "_id INTEGER PRIMARY KEY autoincrement,number TEXT NOT NULL unique,note TEXT NOT NULL DEFAULT 'unknown'" + ")";
        db.execSQL(CREATE_TABLE_NUMBERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    long insertNumber(ContactItem numberItem) {
        long id;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("number", numberItem.getNumber());

        // A null note is left out so the column default 'unknown' is stored, which NumbersAdapter
        // then keeps hidden.
        if (numberItem.getNote() != null) {
            values.put("note", numberItem.getNote());
        }

        // Throws SQLException when the number already exists, because of the unique constraint;
        // otherwise returns the new row id.
        id = db.insertOrThrow("numbers", null, values);
        db.close();

        return id;
    }

    void deleteNumber(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An id that matches no row deletes nothing.
        db.delete("numbers", "_id = ?", new String[]{id});
        db.close();
    }

    List<ContactItem> getAllNumbers() {
        List<ContactItem> numberList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Newest first, since autoincrement ids only grow.
        String selectQuery = "SELECT * FROM numbers ORDER BY _id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        ContactItem numberItem;
        if (cursor.moveToFirst()) {
            do {
                numberItem = new ContactItem();
                numberItem.setId(Integer.parseInt(cursor.getString(0)));
                numberItem.setNumber(cursor.getString(1));
                numberItem.setNote(cursor.getString(2));

                numberList.add(numberItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return numberList;
    }

    ContactItem getNumber(int id) {
        ContactItem numberItem = null;
        Cursor cursor = getReadableDatabase().query("numbers", new String[]{"_id", "number", "note"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            // When no row matches, moveToFirst is false and null is returned.
            if (cursor.moveToFirst())
                numberItem = new ContactItem(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
            cursor.close();
        }
        return numberItem;
    }

}
