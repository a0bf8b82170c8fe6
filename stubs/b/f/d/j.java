// Stand-in for com.google.gson.Gson (obfuscated name): hands on to the served Gson jar.
package b.f.d;

import b.f.d.c0.o;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class j {
    final com.google.gson.Gson gson;

    j(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public j(o excluder, c_2 naming, Map<Type, Object> instanceCreators, boolean serializeNulls,
             boolean complexMapKeys, boolean nonExecutableJson, boolean htmlSafe, boolean prettyPrinting,
             boolean lenient, boolean specialFloats, x longPolicy, String datePattern, int dateStyle,
             int timeStyle, List<a0> factories, List<a0> hierarchyFactories, List<a0> allFactories) {
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.valueOf(naming.name()))
                .setLongSerializationPolicy(LongSerializationPolicy.valueOf(longPolicy.name()));
        if (serializeNulls) builder.serializeNulls();
        if (!htmlSafe) builder.disableHtmlEscaping();
        if (prettyPrinting) builder.setPrettyPrinting();
        this.gson = builder.create();
    }

    public <T> T b(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String f(Object src) {
        return gson.toJson(src);
    }
}
