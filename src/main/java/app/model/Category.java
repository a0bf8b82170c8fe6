/*
 * Carries an id, title, subtitle and list of tracks, and flattens them into an Android Parcel and
 * back. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Category implements Comparable, Parcelable {
	public long id;
	public String title;
    public String subtitle;
	public List<Track> items;

    public static final Parcelable.Creator<Category> CREATOR  = new Parcelable.Creator() {
		@Override public Object createFromParcel(Parcel in) {
		    return new Category(in);
		}

		@Override public Object[] newArray(int size) {
		    return new Category[size];
		}
	};

    public Category(long id, String title, String subtitle, List<Track> items) {
    	this.id = id;
    	this.title = title;
        this.subtitle = subtitle;
    	this.items = items;
    }

	@Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(title);
        out.writeString(subtitle);
        // writeTypedList stores a count and then each Track through its own writeToParcel. A null
        // list is marked so that createTypedArrayList gives null back on read.
        out.writeTypedList(items);
    }

    public Category(Parcel in) {
        id = in.readLong();
        title = in.readString();
        subtitle = in.readString();
        items = in.createTypedArrayList(Track.CREATOR);
    }
    @Override public int compareTo(Object o) {
        Category other = (Category) o;
        return 0;
    }
}
