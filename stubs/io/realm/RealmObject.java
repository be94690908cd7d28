package io.realm;

/**
 * Stand-in for Realm's RealmObject (see Realm.java): the base class of the records the store
 * holds; each subclass is a table of its own.
 */
public abstract class RealmObject {
}
