/*
 * Holds a numeric id, a name and a list of tracks, and writes them to an Android Parcel in the
 * order id, name, tracks. The parcel constructor reads them back in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Shelf implements Comparable, Parcelable {
	public long id;
	public String name;
	public List<Track> items;

    public static final Parcelable.Creator<Shelf> CREATOR  = new Parcelable.Creator() {
		@Override public Object createFromParcel(Parcel in) {
		    return new Shelf(in);
		}
		@Override public Object[] newArray(int size) {
		    return new Shelf[size];
		}
	};

    public Shelf(long id, String name, List<Track> items) {
    	this.id = id;
    	this.name = name;
    	this.items = items;
    }

	@Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeTypedList(items);
    }

    public Shelf(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // A list written as null by writeTypedList comes back as null here rather than as an empty
        // list.
        items = in.createTypedArrayList(Track.CREATOR);
    }

    @Override  public int compareTo(Object o) {
        Shelf other = (Shelf) o;
        return 0;
    }
}
