package app.response;

import java.lang.reflect.Type;

/**
 * The JDK's java.lang.reflect.ParameterizedType, under this package's name, so Gson reads it as one.
 */
public interface ParameterizedType extends java.lang.reflect.ParameterizedType {
     Type[] getActualTypeArguments();
     Type getRawType();
     Type getOwnerType();
}
