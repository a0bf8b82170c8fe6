// Stand-in for com.google.gson.LongSerializationPolicy: names the served jar's policy of the same name.
package b.f.d;

public enum x {
    DEFAULT
}
