/*
 * Holds one album's display values as strings, filled from the albums JSON fields thumb, name,
 * numberofsongs and year, with plain getters and setters.
 */
package com.fennerex.bobmarley;

public class Album {

    /**
     * Serves both as the thumbnail file name and as the identifier that list rows keep for a later
     * click.
     */
    private String thumbAndID;
    private String albumName;
    /**
     * Kept as text so it can be set straight into a TextView without conversion.
     */
    private String numberOfSongs;
    private String albumYear;

    // Constructor

    public Album(String _thumbAndID, String _albumName, String _numberOfSongs, String _albumYear) {
        thumbAndID      = _thumbAndID;
        albumName       = _albumName;
        numberOfSongs   = _numberOfSongs;
        albumYear       = _albumYear;
    }

    // Getters & Setters

    public String getThumbAndID() {
        return thumbAndID;
    }

    public void setThumbAndID(String thumbAndID) {
        this.thumbAndID = thumbAndID;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getNumberOfSongs() {
        return numberOfSongs;
    }

    public void setNumberOfSongs(String numberOfSongs) {
        this.numberOfSongs = numberOfSongs;
    }

    public String getAlbumYear() {
        return albumYear;
    }

    public void setAlbumYear(String albumYear) {
        this.albumYear = albumYear;
    }
}
