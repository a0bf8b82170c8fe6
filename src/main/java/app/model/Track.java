package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every loader passes (id, title, album, artist, path, album id, artist id, duration, date added, file size,
 * playlist name, time added to a table), so artist holds the album name, album the artist name, dateAdded the
 * album id, size the artist id, dateModified the date added, mimeType the formatted file size, thumbnail the
 * playlist name and position the time the song was added to a table. The names are the keys of the JSON the
 * current song and the playing list are saved as, so they stay.
 */
public class Track implements Comparable<Track>, Parcelable {
	public long id;
	public String title;
    public String artist;
    public String album;
    public String path;
    public long dateAdded;
    public long size;
    public long duration;
    public long dateModified;
    public String mimeType;
    public String thumbnail;
    public long position;
    public boolean checked;
    /**
     * Sort settings are static and shared by every Track; set them before sorting and leave them
     * alone during a sort.
     */
    public static int sortKey = 0;
    public static int sortOrder = 0;

    public Track(long id, String title, String artist, String album, String path, long dateAdded, long size, long duration, long dateModified, String mimeType, String thumbnail, long position, boolean checked) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.dateAdded = dateAdded;
        this.size = size;
        this.duration = duration;
        this.dateModified = dateModified;
        this.mimeType = mimeType;
        this.thumbnail = thumbnail;
        this.position = position;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    /**
     * Field reads must follow writeToParcel's order exactly; a new field has to go in the same
     * slot in both.
     */
    public Track(Parcel parcel) {
        id = parcel.readLong();
        title = parcel.readString();
        artist = parcel.readString();
        album = parcel.readString();
        path = parcel.readString();
        dateAdded = parcel.readLong();
        size = parcel.readLong();
        duration = parcel.readLong();
        dateModified = parcel.readLong();
        mimeType = parcel.readString();
        thumbnail = parcel.readString();
        position = parcel.readLong();
        // Any nonzero byte reads as checked; writeToParcel only writes 1 or 0.
        checked = parcel.readByte() != 0;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(path);
        out.writeLong(dateAdded);
        out.writeLong(size);
        out.writeLong(duration);
        out.writeLong(dateModified);
        out.writeString(mimeType);
        out.writeString(thumbnail);
        out.writeLong(position);
        out.writeByte((byte) (checked ? 1 : 0));
    }

    // sortKey: 1 title, 2 album, 3 date modified, otherwise title; sortOrder 1 is ascending
    @Override public int compareTo(Track o) {
        Track other = o;
        // Keys 1 and the default need non-null titles and key 2 needs non-null albums, or
        // compareTo throws NullPointerException.
        switch (sortKey) {
            case 1:
                if (sortOrder == 1) {
                    return this.title.compareTo(other.title);
                }
                return other.title.compareTo(this.title);

            case 2:
                if (sortOrder == 1) {
                    return this.album.compareTo(other.album);
                }
                return other.album.compareTo(this.album);

            case 3:
                if (sortOrder == 1) {
                    // Explicit comparisons instead of subtracting longs, which could overflow once
                    // narrowed to int.
                    if (this.dateModified > other.dateModified) {
                        return 1;
                    } else if (this.dateModified == other.dateModified) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (this.dateModified < other.dateModified) {
                    return 1;
                } else if (this.dateModified == other.dateModified) {
                    return 0;
                } else {
                    return -1;
                }

            default:
                return this.title.compareTo(other.title);
        }
    }

    /**
     * The model classes use this to rebuild their Track lists from a Parcel.
     */
    public static final Parcelable.Creator<Track> CREATOR  = new Parcelable.Creator() {
		@Override public Object createFromParcel(Parcel parcel) {
		    return new Track(parcel);
		}
		@Override public Object[] newArray(int size) {
		    return new Track[size];
		}
	};

}
