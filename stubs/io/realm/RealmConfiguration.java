package io.realm;

/**
 * Stand-in for Realm's RealmConfiguration (see Realm.java): the data file's name in the app's
 * files/ dir and the asset copied there on first open.
 */
public class RealmConfiguration {

    private final String assetFile;
    private final String name;

    private RealmConfiguration(Builder builder) {
        assetFile = builder.assetFile;
        name = builder.name;
    }

    String getAssetFile() {
        return assetFile;
    }

    String getName() {
        return name;
    }

    public static class Builder {
        private String assetFile;
        private String name = "default.realm";

        public Builder assetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** The JSON store has no schema to migrate: the version is not used. */
        public Builder schemaVersion(long schemaVersion) {
            // Ignores the version in this stub, unlike Realm, which uses it to decide on a
            // migration.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
