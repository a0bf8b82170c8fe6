/*
 * Holds a string id and its list of tracks, and converts them to and from an Android Parcel. The
 * id is read first and the tracks second, in the order writeToParcel emits them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Header implements Comparable, Parcelable {
	public String id;
	public List<Track> items;

    public static final Parcelable.Creator<Header> CREATOR  = new Parcelable.Creator() {
		@Override public Object createFromParcel(Parcel in) {
		    return new Header(in);
		}
		@Override public Object[] newArray(int size) {
		    return new Header[size];
		}
	};

    public Header(String id, List<Track> items) {
    	this.id = id;
    	this.items = items;
    }

    public String getId() {
        return id;
    }

	@Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeTypedList(items);
    }

    public Header(Parcel in) {
        id = in.readString();
        // Rebuilds each track through Track.CREATOR, so this must follow the read of id to stay
        // aligned with writeToParcel.
        items = in.createTypedArrayList(Track.CREATOR);
    }

    @Override public int compareTo(Object o) {
        Header other = (Header) o;
        return 0;
    }
}
