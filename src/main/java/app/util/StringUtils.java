/*
 * Static helpers that build strings, show toasts and fill maps. The string builders append their
 * arguments in order, some into a StringBuilder presized to a given capacity. The map helpers run
 * AppHelpers.checkNotNull on two values and then store a different key and value pair. The
 * remaining helpers show a resource string as a toast, read a binder interface from a Parcel and
 * recycle the Parcel, or log an error and return an empty RemoteException.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import b.f.b.a.e.a.ai1;
import b.f.b.a.e.a.n42;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.LinkedHashMap;
import java.util.Locale;

import merged.AppHelpers;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings({"WeakerAccess", "JavadocDeclaration"}) public class StringUtils {
    // fromMax acts as a scale factor here: with value 5, fromMin 2, fromMax 3 and toMin 1, the
    // result is (5 - 2) * 3 + 1 = 10.
    @SuppressWarnings("unused") public static float interpolate(float value, float fromMin, float fromMax, float toMin) {
        return (value - fromMin) * fromMax + toMin;
    }

    @SuppressWarnings("unused") public static int lengthPlusInt(String string, int anInt) {
        // A null string becomes "null" before measuring, so lengthPlusInt(null, 2) returns 6.
        return String.valueOf(string).length() + anInt;
    }

    @SuppressWarnings("unused") public static String concatUri(String string, Uri uri) {
        // A null string or uri shows up as the text "null" in the result.
        return string + uri;
    }

    @SuppressWarnings("unused") public static String concatFragment(String string, Fragment fragment, String toString) {
        return string + fragment + toString;
    }

    @SuppressWarnings("unused")
    public static String concatPair(String s1, String s2) {return s1 + s2;}

    @SuppressWarnings("unused")
    public static String concat(String s1, String s2, @SuppressWarnings("SameParameterValue") String s3) {return s1 + s2+s3;}

    public static String appendPosition(XmlPullParser p, StringBuilder sb, String ama) {
        // The builder keeps everything appended, and the return value is its full contents, not
        // only the new text.
        sb.append(p.getPositionDescription());
        sb.append(ama);
        return sb.toString();
    }

    @SuppressWarnings({"SameParameterValue", "UnusedAssignment"}) 
    public static StringBuilder buildFourParts(int capacity, String i, String in, String s, String str) {
        // The capacity only presizes the builder; longer parts still grow it and nothing is cut.
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(i);
        sb.append(in);
        sb.append(s);
        sb.append(str);
        return sb;
    }

    public static StringBuilder newBuilder(String mText) {
        // A null mText is appended as the text "null".
        return new StringBuilder().append(mText);
    }

    @SuppressWarnings("unused") 
    public static void showToast(Context context, int resId, Context toastContext, int length) { Toast.makeText(toastContext, context.getString(resId), length).show(); }

    @SuppressWarnings("unused") 
    public static void showToastFromFragment(FragmentActivity context, int resId, FragmentActivity toastContext, int length) { Toast.makeText(toastContext, context.getString(resId), length).show(); }

    public static void putCheckedEntry(ai1 k, @SuppressWarnings("SameParameterValue") String kk, n42 v, @SuppressWarnings("SameParameterValue") String vv, LinkedHashMap m, ai1 kkk, n42 vvv) {
        AppHelpers.checkNotNull(k, kk);
        AppHelpers.checkNotNull(v, vv);
        // Only kkk and vvv are stored. k and v are only passed to AppHelpers.checkNotNull.
        m.put(kkk, vvv);
    }

    public static RemoteException newRemoteException(String message, Throwable cause) {
        AppHelpers.logError(message, cause);
        // message and cause only go to AppHelpers.logError. The returned RemoteException carries neither.
        return new RemoteException();
    }

    // Follows the same steps as putCheckedEntry, but with String keys; only kkk and vvv end up in
    // the map.
    public static void putStringCheckedEntry(String k, @SuppressWarnings("SameParameterValue") String kk, n42 v, @SuppressWarnings("SameParameterValue") String vv, LinkedHashMap m, String kkk, n42 vvv) {
        AppHelpers.checkNotNull(k, kk);
        AppHelpers.checkNotNull(v, vv);
        m.put(kkk, vvv);
    }

    public static boolean endsWithIgnoreCase(String s, String suffix) {
        // Both are lowercased without locale rules, so "SONG.AIFF" ends with ".aiff" in any locale.
        return s.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT));
    }

    public static IObjectWrapper readBinderInterface(Parcel p) {
        IObjectWrapper binder = IObjectWrapper.Stub.asInterface(p.readStrongBinder());
        // The Parcel is recycled before returning, so the caller must not read from it again.
        p.recycle();
        return binder;
    }

    public static String buildWithInt(int capacity,String prefix,int value){
        // For example, capacity 16, prefix "id=" and value 7 give "id=7".
        StringBuilder sb=new StringBuilder(capacity).append(prefix).append(value);
        return sb.toString();
    }

    public static String buildFiveParts(int capacity,String a,int b,String c,int d){
        // The four values are appended in order, with ints as decimal; "w", 3, "h", 4 gives
        // "w3h4".
        StringBuilder sb=new StringBuilder(capacity).append(a).append(b).append(c).append(d);
        return sb.toString();
    }

    public static String buildThreeParts(int capacity,String s,String string){
        // Only the two strings are joined; the capacity just presizes the builder.
        StringBuilder sb=new StringBuilder(capacity).append(s).append(string);
        return sb.toString();
    }

    @SuppressWarnings("unused")
    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String buildFourStrings(int capacity,String s,String string,String string1){
        // The three strings are joined in order, for example "a", "b" and "c" give "abc".
        StringBuilder sb=new StringBuilder(capacity).append(s).append(string).append(string1);
        return sb.toString();
    }

    public static String appendRecyclerPosition(RecyclerView view,StringBuilder strBuilder) {
        // The builder keeps the appended label, and the full builder contents are returned.
        strBuilder.append(view.exceptionLabel());
        return strBuilder.toString();
    }
}
