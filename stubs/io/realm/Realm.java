package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm Java database (io.realm.Realm): a small read-only object store.
 * The data file (files/NAME, copied there from the configuration's asset on first open, as
 * RealmConfiguration.Builder.assetFile does) is JSON: an object whose keys are the full class
 * names of the top-level records, each holding an array of them, e.g.
 * {"com.example.Root":[{"name":"a","items":[{...}]}]}. Gson reads the records into the app's
 * RealmObject classes; every RealmObject reachable from them (also inside RealmLists) is a row
 * of its own class, so where(Class) queries nested records as Realm's own tables do.
 */
public class Realm {

    private static final Gson GSON = new Gson();
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    /** Rows by class, per data file: loaded once, shared by all instances (the app never writes). */
    private static final Map<String, Map<Class<?>, List<Object>>> stores = new HashMap<>();

    private final Map<Class<?>, List<Object>> tables;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        // Throws when setDefaultConfiguration was not called, unlike Realm, whose init already
        // sets a default configuration.
        if (context == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        }
        File file = new File(context.getFilesDir(), defaultConfiguration.getName());
        Map<Class<?>, List<Object>> tables = stores.get(file.getPath());
        if (tables == null) {
            try {
                if (!file.exists() && defaultConfiguration.getAssetFile() != null) {
                    copyAsset(defaultConfiguration.getAssetFile(), file);
                }
                tables = file.exists() ? load(file) : new HashMap<Class<?>, List<Object>>();
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot open " + file, e);
            }
            stores.put(file.getPath(), tables);
        }
        // Each call gives a new instance over the shared rows, whereas Realm hands back its cached
        // instance on the same thread.
        return new Realm(tables);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // A class without rows gives an empty query in this stub, whereas Realm throws for a class
        // outside its schema.
        List<Object> rows = tables.get(clazz);
        return new RealmQuery<>(rows == null ? new ArrayList<E>() : (List<E>) (List<?>) rows);
    }

    /** Nothing to release: the rows stay in memory for every instance. */
    public void close() {
    }

    private static void copyAsset(String asset, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static Map<Class<?>, List<Object>> load(File file) throws IOException, ReflectiveOperationException {
        JsonObject root;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = GSON.fromJson(reader, JsonObject.class);
        }
        Map<Class<?>, List<Object>> tables = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            Class<?> clazz = Class.forName(entry.getKey());
            JsonArray records = entry.getValue().getAsJsonArray();
            for (int i = 0; i < records.size(); i++) {
                addRow(tables, GSON.fromJson(records.get(i), clazz));
            }
        }
        return tables;
    }

    /** Adds a record to its class's rows, then the records it holds. */
    private static void addRow(Map<Class<?>, List<Object>> tables, Object row) throws IllegalAccessException {
        List<Object> rows = tables.get(row.getClass());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(row.getClass(), rows);
        }
        rows.add(row);
        for (Class<?> c = row.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(row);
                if (value instanceof RealmObject) {
                    addRow(tables, value);
                } else if (value instanceof RealmList) {
                    for (Object item : (RealmList<?>) value) {
                        if (item instanceof RealmObject) {
                            addRow(tables, item);
                        }
                    }
                }
            }
        }
    }
}
