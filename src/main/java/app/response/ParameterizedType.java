package app.response;

import java.lang.reflect.Type;

/**
 * Declares the same three methods as java.lang.reflect.ParameterizedType, in this package.
 */
public interface ParameterizedType extends Type {
     Type[] getActualTypeArguments();
     Type getRawType();
     Type getOwnerType();
}
