package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's RealmList (see Realm.java): a list field of a record, which can be
 * queried.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }
}
