/*
 * Models a named, positioned series that holds both tracks and nested categories, and serializes
 * it to an Android Parcel. Both sides use the order id, name, position, tracks, categories. Moving
 * one call without the matching one would misread every later field.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Series  implements Comparable, Parcelable {
	public long id;
	public String name;
    public int position;
	public List<Track> items;
    public List<Category> categories;

    public static final Parcelable.Creator<Series> CREATOR  = new Parcelable.Creator() {
		@Override public Object createFromParcel(Parcel in) {
		    return new Series(in);
		}
		@Override public Object[] newArray(int size) {
		    return new Series[size];
		}
	};

    public Series(long id, String name, int position, List<Track> items, List<Category> categories) {
    	this.id = id;
    	this.name = name;
        this.position = position;
    	this.items = items;
        this.categories = categories;
    }

	@Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeInt(position);
        out.writeTypedList(items);
		out.writeTypedList(categories);
    }

    public Series(Parcel in) {
        id = in.readLong();
        name = in.readString();
        position = in.readInt();
        items = in.createTypedArrayList(Track.CREATOR);
		// Categories are read last with Category.CREATOR, which in turn rebuilds each category's
		// own tracks through Track.CREATOR.
		categories = in.createTypedArrayList(Category.CREATOR);
    }

    @Override public int compareTo(Object o) {
        Series other = (Series) o;
        return 0;
    }
}
