// Stand-in for the Paper 1.21.11 server API (org.bukkit.persistence.PersistentDataType): only the members the plugin and the stand-in call.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    org.bukkit.persistence.PersistentDataType<java.lang.Byte, java.lang.Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    org.bukkit.persistence.PersistentDataType<java.lang.String, java.lang.String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<P> getPrimitiveType();

    Class<C> getComplexType();

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> primitiveType;

        PrimitivePersistentDataType(Class<P> primitiveType) {
            this.primitiveType = primitiveType;
        }

        @Override
        public Class<P> getPrimitiveType() {
            return primitiveType;
        }

        @Override
        public Class<P> getComplexType() {
            return primitiveType;
        }
    }
}
