/*
 * Describes a named list of tracks with a description and an enabled flag, and round-trips it
 * through an Android Parcel. The parcel constructor and writeToParcel must list the fields in the
 * same order: id, name, tracks, enabled, description.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Playlist implements Comparable, Parcelable {
	public String id;
	public String name;
	public List<Track> items;
	public boolean enabled;
	public String description;

	public static final Parcelable.Creator<Playlist> CREATOR = new Creator() {
		@Override public Object createFromParcel(Parcel source) {
			return new Playlist(source);
		}
		@Override public Object[] newArray(int size) {
			return new Playlist[size];
		}
	};

	public Playlist(Parcel source) {
		id = source.readString();
		name = source.readString();
		items = source.createTypedArrayList(Track.CREATOR);
		// The flag travels as a single byte, with 1 for true and 0 for false. On read, any
		// non-zero byte becomes true, so a written 1 reads back as true and a written 0 as false.
		enabled = source.readByte() != 0;
		description = source.readString();
	}

	public Playlist(String id, String name, List<Track> items, boolean enabled, String description) {
		this.id = id;
		this.name = name;
		this.items = items;
		this.enabled = enabled;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public int compareTo(Object o) {
		Playlist other = (Playlist) o;
        return 0;
	}

	public List<Track> getItems() {
		return items;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeTypedList(items);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeString(description);
	}
}
