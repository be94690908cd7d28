package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery (see Realm.java): filters a class's rows, or a RealmList, by
 * the named field's value, read by reflection.
 */
public class RealmQuery<E> {

    private List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            Object fieldValue = valueOf(row, fieldName);
            if (value == null ? fieldValue == null : fieldValue != null && (casing == Case.INSENSITIVE
                    ? value.equalsIgnoreCase(fieldValue.toString()) : value.equals(fieldValue.toString()))) {
                matches.add(row);
            }
        }
        rows = matches;
        return this;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        // A copied snapshot here, unlike Realm's results, which update live.
        return new RealmResults<>(rows);
    }

    private static Object valueOf(Object row, String fieldName) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + row.getClass().getSimpleName());
    }
}
