/*
 * Implements the letter lookup and insert against a Room database using hand-written SQL and
 * column binding. The constructor builds the statement adapters once per database instance. insert
 * runs the insertion adapter inside a transaction. findByNameAndFolder binds a pooled query, reads
 * at most the first matching row into a Letter, and always releases the cursor and the query.
 */
package letters;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LetterDaoImpl implements LetterDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Letter> __insertionAdapterOfLetter;
    private final EntityDeletionOrUpdateAdapter<Letter> __deletionAdapterOfLetter;

    public LetterDaoImpl(RoomDatabase roomDb) {
        this.__db = roomDb;
        this.__insertionAdapterOfLetter = new EntityInsertionAdapter<Letter>(roomDb) {

            @Override
            public String createQuery() {
                // OR ABORT makes a conflicting row, such as a duplicate id, fail the statement
                // with an exception instead of replacing the existing row.
                return "INSERT OR ABORT INTO `letters`(`id`,`content`,`name`,`folder`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Letter letter) {
                // Placeholders 1 to 4 follow the column order in the INSERT, and each null field
                // is bound as SQL NULL.
                if (letter.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, letter.getId().longValue());
                }
                if (letter.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, letter.getContent());
                }
                if (letter.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, letter.getName());
                }
                if (letter.getFolder() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, letter.getFolder());
                }
            }
        };
        this.__deletionAdapterOfLetter = new EntityDeletionOrUpdateAdapter<Letter>(roomDb) {

            @Override
            public String createQuery() {
                return "DELETE FROM `letters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Letter letter) {
                if (letter.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, letter.getId().longValue());
                }
            }
        };
    }

    @Override
    public Letter findByNameAndFolder(String name, String folder) {
        // Taken from a shared pool with two bind slots and returned by release in the finally
        // block; since "= NULL" never matches in SQL, a null name or folder always yields null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM letters WHERE name= ? AND folder =?", 2);
        if (name == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        if (folder == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, folder);
        }
        final Cursor cursor = this.__db.query(query);
        Letter letter;
        try {
            // Columns are looked up by name, so a missing column throws IllegalArgumentException
            // before any row is read.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int contentIndex = cursor.getColumnIndexOrThrow("content");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int folderIndex = cursor.getColumnIndexOrThrow("folder");
            letter = null;
            // Only the first row is read, and with no ORDER BY it is not fixed which row comes
            // first when several share the name and folder; no match leaves letter null.
            if (cursor.moveToFirst()) {
                letter = new Letter();
                letter.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                // Unlike id, these columns get no null check and are copied straight from the
                // cursor.
                letter.setContent(cursor.getBlob(contentIndex));
                letter.setName(cursor.getString(nameIndex));
                letter.setFolder(cursor.getString(folderIndex));
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is always closed and the query
            // goes back to the pool.
            cursor.close();
            query.release();
        }
        return letter;
    }

    @Override
    public void insert(Letter ... letters) {
        // Insert all letters in a single transaction.
        this.__db.beginTransaction();
        try {
            // If any letter fails, the exception skips setTransactionSuccessful and endTransaction
            // rolls back the whole batch, so none of the letters are kept.
            this.__insertionAdapterOfLetter.insert(letters);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

}
