/*
 * ParameterizedType assembled at runtime from a raw class and its type arguments, so Gson can
 * deserialize nested generic types.
 */
package cn.elrivia.common.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 运行时拼出的泛型类型，例如 BaseEntity<List<SkuEntity>>，交给 Gson 反序列化。
 */
public class GsonType implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public GsonType(Class raw, Type[] args) {
        this.raw = raw;
        // A null argument list becomes an empty array, so getActualTypeArguments() never returns
        // null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a clone so callers cannot change the stored arguments.
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // A null owner marks the type as top level rather than nested.
        return null;
    }
}
