// Stand-in for a com.google.gson.Gson made by Gson 2.8's internal 17-argument constructor, which the served
// jar (2.11) does not have: builds the same Gson with GsonBuilder and hands on to it.
package b.f.d;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class j {
    final com.google.gson.Gson gson;

    public j(Excluder excluder, FieldNamingPolicy naming, Map<Type, Object> instanceCreators, boolean serializeNulls,
             boolean complexMapKeys, boolean nonExecutableJson, boolean htmlSafe, boolean prettyPrinting,
             boolean lenient, boolean specialFloats, LongSerializationPolicy longPolicy, String datePattern, int dateStyle,
             int timeStyle, List<TypeAdapterFactory> factories, List<TypeAdapterFactory> hierarchyFactories, List<TypeAdapterFactory> allFactories) {
        // Unlike Gson's constructor, only naming, long policy, nulls, HTML escaping and pretty
        // printing are kept; excluder, creators, factories, dates and other flags are dropped.
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingPolicy(naming)
                .setLongSerializationPolicy(longPolicy);
        if (serializeNulls) builder.serializeNulls();
        if (!htmlSafe) builder.disableHtmlEscaping();
        if (prettyPrinting) builder.setPrettyPrinting();
        this.gson = builder.create();
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
