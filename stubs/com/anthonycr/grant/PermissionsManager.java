/*
 * Stand-in for the permissions library com.anthonycr.grant, which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks for runtime permissions and answers each request's action once the user has decided.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /** Each waiting action with the permissions it still waits for. */
    private final Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Calls onGranted at once when every permission is held, else asks the activity and keeps the action.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, new HashSet<>(missing));
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Hands the user's answers to the waiting actions: onDenied for a refused permission, onGranted
     * once all of an action's permissions are granted.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> entries = pending.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> entry = entries.next();
            Set<String> waiting = entry.getValue();
            String denied = null;
            for (int i = 0; i < permissions.length && i < results.length && denied == null; i++) {
                if (waiting.remove(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permissions[i];
                }
            }
            if (denied != null) {
                entries.remove();
                entry.getKey().onDenied(denied);
            } else if (waiting.isEmpty()) {
                entries.remove();
                entry.getKey().onGranted();
            }
        }
    }
}
