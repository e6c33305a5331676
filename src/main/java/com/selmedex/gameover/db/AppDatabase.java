/*
 * Keeps one Room database per process over the Sounds table in sounds.db, built on first request
 * and shared after that, and hands out its SoundDao.
 */
package com.selmedex.gameover.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Sounds.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract SoundDao soundDao();

    // Synchronized so that two first callers can't each build a database. Main-thread queries are
    // allowed, so DAO calls made on the UI thread don't throw.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sounds.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
