package io.realm;

/**
 * Stand-in for Realm's Case (see Realm.java): how RealmQuery.equalTo compares strings.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
