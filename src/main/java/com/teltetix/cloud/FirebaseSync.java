/*
 * Keeps a local copy of the signed-in user's Realtime Database items and writes records back.
 * startListening attaches one listener to groups_by_user/<email>, which picks the first group and
 * attaches another to groups/<id>/udata, plus one to users/<uid>/udata. The user and group
 * listeners both replace the same SyncState.items and post RtdItemsChangedEvent, so items hold
 * whichever snapshot arrived last. Each listen method detaches its previous listener before adding
 * one, so calling startListening again moves listeners instead of stacking them. Writes go through
 * updateAt and pushRecord, whose outcomes are only logged or tracked.
 */
package com.teltetix.cloud;

import android.content.Context;

import com.teltetix.app.ContentUtils;
import com.teltetix.app.Events;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FirebaseSync {
    private final Context context;

    public FirebaseSync(Context context) {
        this.context = context;
        state = new SyncState();

        try {
            // Firebase allows this only before the database instance is first used; a later call,
            // as from a second FirebaseSync, throws and is just tracked.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }

        rootRef = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Merges the given keys into the node at path, and keys not in updates keep their values. The
     * outcome is only logged or tracked.
     */
    public void updateAt(String path, HashMap<String, Object> updates) {
        // The path is split on slashes with blank segments skipped, so an empty path writes at the
        // database root.
        DatabaseReference ref = childRef(rootRef, path);
        DatabaseReference.CompletionListener listener = new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    AnalyticsHelper.logInfo(context, "Fib Update OK:" + refPath(databaseReference));
                } else {
                    AnalyticsHelper.trackException(context, databaseError.toException());
                }
            }
        };

        ref.updateChildren(updates, listener);
    }

    public String pushRecord(String path, HashMap<String, Object> item) {
        DatabaseReference ref = childRef(rootRef, path);

        // push() makes the key on the device without a network round trip, so a key is produced
        // even offline.
        String key = ref.push().getKey();

        // The key is returned before this write completes, and a failed write is only tracked, so
        // the key may point at no data.
        childRef(ref, key).updateChildren(item, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    AnalyticsHelper.logInfo(context, "Fib Update OK:" + refPath(databaseReference));
                } else {
                    AnalyticsHelper.trackException(context, databaseError.toException());
                }
            }
        });

        return key;
    }

    public void startListening() {
        try {
            AnalyticsHelper.logInfo(context, "Fib listen...");
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                AnalyticsHelper.logError(context, "Fib no user");
            } else {
                // The group list is keyed by the normalized email and the user data by the uid.
                listenGroupsByUser(ContentUtils.normalizeKey(user.getEmail()));
                listenUser(user.getUid());

                AnalyticsHelper.logInfo(context, "Fib listen ok");
            }
        } catch (Exception e) {
            AnalyticsHelper.trackException(context, e);
        }
    }

    //-------------------------------------------------------------------
    public class SyncState {
        /**
         * Live shared state: loaded and selectedKey come from the groups_by_user listener, items
         * from whichever user or group listener fired last, and getState hands out this same
         * object.
         */
        public boolean loaded;
        public String selectedKey;
        public HashMap<String, Object> items;

        public SyncState() {
            loaded = false;
            selectedKey = null;
            items = new HashMap<>();
        }

    }

    public SyncState getState() {
        return state;
    }

    public static void touchModified(HashMap<String, Object> item) {
        // The server replaces this placeholder with its own time in milliseconds when it applies
        // the write, so call this before updateAt or pushRecord.
        item.put("modifiedAt", ServerValue.TIMESTAMP);
    }

    // ...........................................................
    private final SyncState state;
    private final DatabaseReference rootRef;

    private ValueEventListener usersListener;
    private ValueEventListener groupsByUserListener;
    private ValueEventListener groupListener;


    private void listenUser(String uid) {
        DatabaseReference ref = rootRef.child("users").child(uid).child("udata");

        if (usersListener != null) {
            // Removed from the node it was added to, which differs when the id changed.
            ((BaseValueListener) usersListener).reference.removeEventListener(usersListener);
            usersListener = null;
        }

        // The callback fires first with the node's current value, then on every change until the
        // listener is removed.
        usersListener = ref.addValueEventListener(new BaseValueListener(ref) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                onUserData(ref, dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                super.onCancelled(databaseError);
                // A cancelled listener passes null, which onUserData only logs, so items keep
                // their last contents.
                onUserData(ref, null);
            }
        });
    }

    private void onUserData(DatabaseReference reference, DataSnapshot data) {
        AnalyticsHelper.logInfo(context, "Fib " + refPath(reference));

        if (null != data) {
            DataSnapshot snapshot = data.child("items");

            // child() never returns null; a missing items node gives an empty snapshot, which
            // clears items and still posts the event.
            if (null != snapshot) {
                loadItems(snapshot);
                EventBus.getDefault().post(new Events.RtdItemsChangedEvent());
            }
        }
    }

    private void listenGroupsByUser(String email) {
        DatabaseReference ref = rootRef.child("groups_by_user").child(email);

        if (groupsByUserListener != null) {
            // Removed from the node it was added to, which differs when the id changed.
            ((BaseValueListener) groupsByUserListener).reference.removeEventListener(groupsByUserListener);
            groupsByUserListener = null;
        }

        groupsByUserListener = ref.addValueEventListener(new BaseValueListener(ref) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                onGroupsByUser(ref, dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                super.onCancelled(databaseError);
                onGroupsByUser(ref, null);
            }
        });
    }

    private void onGroupsByUser(DatabaseReference reference, DataSnapshot data) {
        AnalyticsHelper.logInfo(context, "Fib " + refPath(reference));

        // Resetting first means an empty or cancelled listing leaves loaded false and selectedKey
        // null; the old group listener stays attached, but onGroupData then ignores it.
        state.loaded = false;
        state.selectedKey = null;

        if (null != data) {
            if (data.hasChildren()) {
                state.loaded = true;
                for (DataSnapshot child : data.getChildren()) {
                    // we will load only the first group, but there could be more than one...
                    state.selectedKey = child.getKey();
                    listenGroup(child.getKey());
                    break;
                }
            }
        }

        // Posted on every call, including empty and cancelled listings.
        EventBus.getDefault().post(new Events.SyncFinishedEvent());
    }

    private void listenGroup(String groupId) {
        DatabaseReference ref = rootRef.child("groups").child(groupId).child("udata");

        if (groupListener != null) {
            // Removed from the node it was added to, which differs when the id changed.
            ((BaseValueListener) groupListener).reference.removeEventListener(groupListener);
            groupListener = null;
        }

        //always add the group listener...
        groupListener = ref.addValueEventListener(new BaseValueListener(ref) {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // groupId is captured here so onGroupData can tell a stale listener's update from
                // the selected group's.
                onGroupData(ref, groupId, dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                super.onCancelled(databaseError);
                onGroupData(ref, groupId, null);
            }
        });

    }

    final void onGroupData(DatabaseReference reference, String groupId, DataSnapshot data) {
        AnalyticsHelper.logInfo(context, "Fib " + refPath(reference));

        // Updates from a group that is no longer selected are dropped, so they neither change
        // items nor post an event.
        if (groupId.equals(state.selectedKey)) {

            if (null != data) {
                loadItems(data.child("items"));
            } else {
                // Unlike the user listener, a cancelled group listener clears items.
                loadItems(null);
            }

            EventBus.getDefault().post(new Events.RtdItemsChangedEvent());
        }
    }

    private void loadItems(DataSnapshot items) {
        state.items.clear();

        if (null != items) {
            for (DataSnapshot child : items.getChildren()) {
                // Contents are replaced, not merged, and values are stored as Firebase returns
                // them, such as nested maps, lists, strings, longs, doubles or booleans.
                state.items.put(child.getKey(), child.getValue());
            }
        }
    }

    //-------------------------------------------------------------------

    private DatabaseReference childRef(DatabaseReference parentRef, String path) {
        // Example: " a / b//c " becomes parentRef.child("a").child("b").child("c"), and "" returns
        // parentRef itself.
        String[] segments = path.split("/");
        DatabaseReference ref = parentRef;

        int len = segments.length;
        for (int i = 0; i < len; ++i) {
            String segment = segments[i].trim();
            if (segment.length() > 0) {
                ref = ref.child(segment);
            }
        }

        return ref;
    }

    abstract class BaseValueListener implements ValueEventListener {
        /**
         * Kept so the detach code can remove the listener from the node it was added to; the outer
         * class reads this private field directly.
         */
        private final DatabaseReference reference;

        BaseValueListener(DatabaseReference ref) {
            this.reference = ref;
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Subclasses call this first and then pass null data to their handler.
            AnalyticsHelper.logError(context, "Fib error: " + refPath(reference) + ": " + databaseError.getMessage());
            AnalyticsHelper.trackException(context, databaseError.toException());
        }
    }

    private String refPath(DatabaseReference ref) {
        // Only the parent key and the ref's own key appear, so a ref at users/u1/udata gives
        // "/u1/udata".
        String parentKey = ref.getParent() != null ? "/" + ref.getParent().getKey() : "";
        return parentKey + "/" + ref.getKey();
    }
}
