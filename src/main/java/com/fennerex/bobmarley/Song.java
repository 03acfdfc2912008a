/*
 * Immutable value for one song row, holding number, name and duration exactly as given, with no
 * parsing or checks, so a null or unusual value reaches the list unchanged.
 */
package com.fennerex.bobmarley;

/**
 * Holds one entry of an album's songs JSON. Every field is a String, including the song number and
 * duration. songNumber is the song's id within its album.
 */
public class Song {

    private String songNumber;
    private String songName;
    private String songDuration;

    // Constructor

    public Song(String _songNumber, String _songName, String _songDuration) {
        songNumber      = _songNumber;
        songName        = _songName;
        songDuration    = _songDuration;
    }

    // Getters

    public String getSongNumber() {
        return songNumber;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongDuration() {
        return songDuration;
    }
}
