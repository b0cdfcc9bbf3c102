/*
 * Describes a generic type, such as ApiResponse with a given T, at runtime from a raw class and
 * its type arguments; it has no owner type.
 */
package app.response;

import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
     public final Class rawType;
     public final Type[] typeArguments;

    public ParameterizedTypeImpl(Class rawType,Type[] typeArguments){
         this.rawType=rawType;
         // Null arguments become an empty array, so getActualTypeArguments never returns null.
         this.typeArguments=typeArguments==null?new Type[0]:typeArguments;
     }

    @Override
    public Type[] getActualTypeArguments() {
         return typeArguments;
     }

    @Override
    public Type getRawType() {
         return rawType;
     }

    @Override
    public Type getOwnerType() {
         return null;
     }
 }
