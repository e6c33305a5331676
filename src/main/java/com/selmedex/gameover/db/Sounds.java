/*
 * Room entity, where each row holds a generated id, a display name that defaults to "My Sound",
 * and a file path.
 */
package com.selmedex.gameover.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One of the user's recordings.
 */
@Entity
public class Sounds {
    /**
     * If it is left at 0 before insert, Room assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name = "My Sound";
    public String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
