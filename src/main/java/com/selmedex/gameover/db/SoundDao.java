/*
 * Room queries over the Sounds table: read all rows once or as observable LiveData, insert or
 * delete one row, and count the rows.
 */
package com.selmedex.gameover.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SoundDao {
    @Query("SELECT * FROM Sounds")
    List<Sounds> getSounds();

    @Query("SELECT * FROM Sounds")
    LiveData<List<Sounds>> getLiveSounds();

    @Insert
    void insertSound(Sounds sound);

    /**
     * Room matches the row to delete by its primary key id.
     */
    @Delete
    void deleteSound(Sounds sound);

    @Query("SELECT COUNT(*) FROM Sounds")
    int totalRecords();
}
