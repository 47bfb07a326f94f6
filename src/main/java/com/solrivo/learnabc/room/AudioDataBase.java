/*
 * Holds a second Room database in its own file, created lazily as a single shared instance by the
 * synchronized getInstance. Its callbacks add nothing to Room's defaults, so unlike AppDatabase
 * nothing is seeded here. Main-thread queries are allowed, and a version change without a
 * migration drops and recreates its tables.
 */
package com.solrivo.learnabc.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import letters.LetterDao;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AudioDataBase extends RoomDatabase {

    private static AudioDataBase instance;

    public abstract LetterDao audioDao();

    private static AudioDataBase buildDatabase(final Context context) {
        RoomDatabase.Builder<AudioDataBase> builder = Room.databaseBuilder(
                context,
                AudioDataBase.class,
                "audio_files.db"
        );

        builder.addCallback(new Callback() {

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                super.onCreate(db);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                super.onOpen(db);
            }
        });

        builder.allowMainThreadQueries()
                .fallbackToDestructiveMigration();

        return builder.build();
    }

    public static synchronized AudioDataBase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

}
