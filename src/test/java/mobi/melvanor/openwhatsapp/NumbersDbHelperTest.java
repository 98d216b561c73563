/*
 * Runs NumbersDbHelper on the test application's database and checks newest-first order, the
 * default note, one row per number, and deletion by id.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumbersDbHelperTest {

    private final NumbersDbHelper db = new NumbersDbHelper(RuntimeEnvironment.getApplication());

    @Test
    public void numbersComeBackNewestFirstWithTheirNotes() {
        db.insertNumber(new ContactItem("491511111", "Anna"));
        // insertNumber returns the new row id, which is used below for lookups. A null note reads
        // back as "unknown".
        long id = db.insertNumber(new ContactItem("447700222", null));

        // The number inserted last comes back first, at index 0.
        List<ContactItem> numbers = db.getAllNumbers();
        assertEquals(2, numbers.size());
        assertEquals("447700222", numbers.get(0).getNumber());
        assertEquals("unknown", numbers.get(0).getNote());
        assertEquals("Anna", numbers.get(1).getNote());
        assertEquals("447700222", db.getNumber((int) id).getNumber());
    }

    @Test
    public void aNumberIsStoredOnceAndDeleteRemovesOneRow() {
        db.insertNumber(new ContactItem("491511111", null));
        long id = db.insertNumber(new ContactItem("33612345", null));
        // Inserting a number already stored breaks a constraint and throws. The first row stays,
        // as the single remaining row below shows.
        assertThrows(SQLiteConstraintException.class, () -> db.insertNumber(new ContactItem("491511111", "again")));

        // deleteNumber takes the id as a string and removes only that row.
        db.deleteNumber(String.valueOf(id));

        List<ContactItem> numbers = db.getAllNumbers();
        assertEquals(1, numbers.size());
        assertEquals("491511111", numbers.get(0).getNumber());
        // getNumber gives null for an id that has no row.
        assertNull(db.getNumber((int) id));
    }
}
