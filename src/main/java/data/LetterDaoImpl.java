/*
 * Implements LetterDao over a Room database. Inserts and updates go through Room statement
 * adapters inside a transaction. Both reads share one query helper, which binds long arguments and
 * maps each cursor row back into a Letter. Lesson types are bound through bindLetter when writing
 * and rebuilt with LessonType.values() when reading, so the enum's order must match the stored
 * rows.
 */
package data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrivo.learnabc.room.Letter;

import java.util.ArrayList;
import java.util.List;

public final class LetterDaoImpl implements LetterDao {
    /**
     * Used for every query and for the transaction around each write.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Letter> __insertionAdapterOfLetter;
    private final EntityDeletionOrUpdateAdapter<Letter> __updateAdapterOfLetter;

    public LetterDaoImpl(RoomDatabase roomDb) {
        this.__db = roomDb;
        this.__insertionAdapterOfLetter = new EntityInsertionAdapter<Letter>(roomDb) {

            @Override
            public String createQuery() {
                // With OR ABORT, an id that already exists fails the statement. insertAll then
                // leaves its transaction unmarked, so no row of the batch is kept.
                return "INSERT OR ABORT INTO `letter` (`id`,`stars`,`letterId`,`locked`,`letterType`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Letter letter) {
                bindLetter(statement, letter);
            }
        };
        this.__updateAdapterOfLetter = new EntityDeletionOrUpdateAdapter<Letter>(roomDb) {

            @Override
            public String createQuery() {
                // Rewrites all five columns, the id included, and finds the row by the sixth
                // parameter.
                return "UPDATE OR ABORT `letter` SET `id` = ?,`stars` = ?,`letterId` = ?,`locked` = ?,`letterType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Letter letter) {
                bindLetter(statement, letter);
                // A null id binds NULL, which matches no row, so nothing is updated.
                if (letter.getId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, letter.getId());
                }
            }
        };
    }

    /**
     * Binds the five columns in table order. The lesson type is stored by its ordinal.
     */
    private static void bindLetter(SupportSQLiteStatement statement, Letter letter) {
        if (letter.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, letter.getId());
        }
        statement.bindLong(2, letter.getStars());
        statement.bindLong(3, letter.getLetterId());
        statement.bindLong(4, letter.isLocked() ? 1 : 0);
        if (letter.getLetterType() == null) {
            statement.bindNull(5);
        } else {
            // For example, TRACING is bound as 2 and PAINT as 0.
            statement.bindLong(5, letter.getLetterType().ordinal());
        }
    }

    @Override
    public void populate() {
        // Asking for the writable database is what opens it; the returned database is not used.
        this.__db.getOpenHelper().getWritableDatabase();
    }

    @Override
    public void insertAll(Letter... letters) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLetter.insert(letters);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Letter findByLetterIdAndType(int letterId, LessonType type) {
        // LIMIT 1 with no ORDER BY: if several rows share the letter id and type, SQLite picks
        // which one comes back.
        final List<Letter> letters = query("SELECT * FROM letter WHERE letterId = ? AND letterType = ? LIMIT 1", letterId, type.ordinal());
        return letters.isEmpty() ? null : letters.get(0);
    }

    @Override
    public void update(Letter letter) {
        this.__db.beginTransaction();
        try {
            // The count of updated rows is ignored, so an id with no row passes silently.
            this.__updateAdapterOfLetter.handle(letter);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Letter> getLettersByType(LessonType type) {
        // Rows come back in letter id order, so letter 1 is at index 0 when every letter has a row
        // of this type.
        return query("SELECT * FROM letter WHERE letterType = ? ORDER BY letterId", type.ordinal());
    }

    /**
     * Runs a query with its arguments bound in order; the lesson type is bound as its ordinal.
     */
    private List<Letter> query(String sql, long... args) {
        // Taken from Room's pool with room for one value per argument, and given back in the
        // finally block.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            // SQLite parameters count from 1, so args[0] fills the first question mark.
            query.bindLong(i + 1, args[i]);
        }
        final Cursor cursor = this.__db.query(query);
        try {
            // Each lookup throws if the result lacks that column.
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int starsIndex = cursor.getColumnIndexOrThrow("stars");
            final int letterIdIndex = cursor.getColumnIndexOrThrow("letterId");
            final int lockedIndex = cursor.getColumnIndexOrThrow("locked");
            final int typeIndex = cursor.getColumnIndexOrThrow("letterType");
            final List<Letter> letters = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Letter letter = new Letter();
                letter.setId(cursor.getLong(idIndex));
                letter.setStars(cursor.getInt(starsIndex));
                letter.setLetterId(cursor.getInt(letterIdIndex));
                letter.setLocked(cursor.getInt(lockedIndex) != 0);
                // A stored number outside the enum's range, such as 5 with five constants, throws
                // ArrayIndexOutOfBoundsException.
                letter.setLetterType(cursor.isNull(typeIndex) ? null : LessonType.values()[cursor.getInt(typeIndex)]);
                letters.add(letter);
            }
            return letters;
        } finally {
            // The cursor is closed before the query goes back to the pool, including when mapping
            // throws.
            cursor.close();
            query.release();
        }
    }
}
