// Small stand-in for the Apollo (Lunar Client) plugin's API (com.lunarclient.apollo.common.location.ApolloLocation).
package com.lunarclient.apollo.common.location;

public final class ApolloLocation {
    private final String world;
    private final double x;
    private final double y;
    private final double z;

    private ApolloLocation(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static ApolloLocationBuilder builder() {
        return new ApolloLocationBuilder();
    }

    @Override
    public String toString() {
        // Unlike the library's own text form, gives just the world and each coordinate to one
        // decimal, e.g. "uhc 0.5 64.0 -3.0".
        return String.format(java.util.Locale.ROOT, "%s %.1f %.1f %.1f", world, x, y, z);
    }

    public static final class ApolloLocationBuilder {
        private String world;
        private double x;
        private double y;
        private double z;

        public ApolloLocationBuilder world(String world) {
            this.world = world;
            return this;
        }

        public ApolloLocationBuilder x(double x) {
            this.x = x;
            return this;
        }

        public ApolloLocationBuilder y(double y) {
            this.y = y;
            return this;
        }

        public ApolloLocationBuilder z(double z) {
            this.z = z;
            return this;
        }

        public ApolloLocation build() {
            return new ApolloLocation(world, x, y, z);
        }
    }
}
