// Stand-in for com.google.gson.Gson under its real simple name: hands on to the served Gson jar.
package b.f.d;

import java.lang.reflect.Type;

public class Gson extends j {
    public Gson() {
        super(new com.google.gson.Gson());
    }

    public <T> T fromJson(String json, Type type) {
        return b(json, type);
    }

    public String toJson(Object src) {
        return f(src);
    }
}
