// Stand-in for the Firebase Realtime Database SDK: a reference to a place in the in-memory database.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.split(this.path, path));
    }

    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonList(path), Collections.<Object>singletonList(value));
        return Tasks.<Void>forResult(null);
    }

    /**
     * Overlapping keys such as "a" and "a/b" are applied in map order here, whereas Firebase
     * rejects such an update with an exception.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<List<String>>();
        List<Object> values = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            paths.add(FirebaseDatabase.split(path, e.getKey()));
            values.add(e.getValue());
        }
        db.write(paths, values);
        return Tasks.<Void>forResult(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
