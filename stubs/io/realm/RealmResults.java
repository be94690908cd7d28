package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Realm's RealmResults (see Realm.java): the rows a query found, which can be
 * queried again.
 */
public class RealmResults<E> extends ArrayList<E> {

    /**
     * A fixed copy; Realm's results update live.
     */
    RealmResults(Collection<E> rows) {
        super(rows);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }
}
