// Stand-in for kotlin.jvm.internal.Intrinsics: null and equality checks.
package f.j.b;

public class e_2 {
    // areEqual
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    // checkNotNullExpressionValue
    public static void b(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    // checkNotNullParameter
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    // throwNpe
    public static void h() {
        throw new NullPointerException();
    }

    // throwUninitializedPropertyAccessException
    public static void i(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
