// Stand-in for com.google.gson.FieldNamingPolicy: names the served jar's policy of the same name.
package b.f.d;

public enum c_2 {
    IDENTITY
}
