/*
 * Holds one sound entry made of an int sound value, an id, a name and a MediaPlayer; all four are
 * set by the constructor, and only the player has no setter afterwards.
 */
package com.selmedex.gameover.fragment;

import android.media.MediaPlayer;

public class sound {

    private int sound;
    private int id;
    private String name;
    private MediaPlayer mediaPlayer;

    public sound(int sound, int id, String name, MediaPlayer mediaPlayer) {
        this.sound = sound;
        this.id = id;
        this.name = name;
        this.mediaPlayer = mediaPlayer;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the same player object given to the constructor, so calls on it act on that shared
     * instance.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getName() {
        return name;
    }

    public int getSound() {
        return sound;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }
}
