/*
 * Holds the one Room database for letter progress. It is built lazily by getInstance and used
 * through static helpers that run queries on the calling thread, which may be the UI thread. When
 * the file is first created, one row for each letterId from 1 to 28 in every LessonType is seeded
 * on a background thread. The helpers find neighbouring letters by letterId within a lesson type
 * and record stars and unlocks after a lesson.
 */
package com.solrivo.learnabc.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import data.LessonType;
import data.LetterDao;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract LetterDao letterDao();

    private static AppDatabase buildDatabase(final Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(
                context,
                AppDatabase.class,
                "learn_arabic_letters.db"
        );

        builder.addCallback(new Callback() {

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // onCreate runs only when the database file is first created, not on every open;
                // seeding then goes to a new thread, which reaches the database again through
                // getInstance.
                super.onCreate(db);
                // Seed initial data off the main thread
                new Thread(() -> seedLetters(context)).start();
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                super.onOpen(db);
            }
        });

        // Main-thread queries are allowed because the static helpers are called straight from
        // fragments. With destructive fallback, a schema version change that has no migration
        // drops and recreates the tables, so stored stars and locks are lost.
        builder.allowMainThreadQueries()
                .fallbackToDestructiveMigration();

        return builder.build();
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    private static void seedLetters(Context context) {
        AppDatabase db = getInstance(context);
        LetterDao dao = db.letterDao();
        dao.insertAll(Letter.createAll());
    }

    public static Letter getNextLetter(Context context, Letter currentLetter) {
        AppDatabase db = getInstance(context);
        return db.letterDao().findByLetterIdAndType(currentLetter.getLetterId() + 1, currentLetter.getLetterType());
    }

    public static Letter getPreviousLetter(Context context, Letter currentLetter) {
        AppDatabase db = getInstance(context);
        // For letterId 1 this asks for 0, which createAll never seeds, so the result is null.
        return db.letterDao().findByLetterIdAndType(currentLetter.getLetterId() - 1, currentLetter.getLetterType());
    }

    public static void updateLetterProgress(Context context, int letterId, int stars, LessonType type) {
        AppDatabase db = getInstance(context);

        // Unlocking skips letterId 28, which has no successor, and the PAINT and LEARN types.
        // Example: finishing letter 5 in PRONOUNCE unlocks PRONOUNCE letter 6.
        if (letterId != 28 && type != LessonType.PAINT && type != LessonType.LEARN) {
            Letter nextLetter = db.letterDao().findByLetterIdAndType(letterId + 1, type);
            if (nextLetter != null) {
                nextLetter.setLocked(false);
                db.letterDao().update(nextLetter);
            }
        }

        // The best result is kept, so a later, worse result leaves the earlier stars.
        Letter currentLetter = db.letterDao().findByLetterIdAndType(letterId, type);
        if (currentLetter != null) {
            // Example: stored 2 and new 3 give 3. The current row is also set unlocked.
            currentLetter.setStars(Math.max(currentLetter.getStars(), stars));
            currentLetter.setLocked(false);
            db.letterDao().update(currentLetter);
        }
    }


}
