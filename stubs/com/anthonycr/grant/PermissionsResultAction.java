/*
 * Stand-in for the permissions library com.anthonycr.grant, which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.anthonycr.grant;

/**
 * Answer to one permission request.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
