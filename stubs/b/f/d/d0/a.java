// Stand-in for com.google.gson.reflect.TypeToken: captures the type argument of its subclass.
package b.f.d.d0;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
    public final Type b_4;
    public final Type type;

    protected a() {
        b_4 = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        type = b_4;
    }
}
