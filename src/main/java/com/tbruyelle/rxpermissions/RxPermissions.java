/*
 * Keeps one process-wide instance that maps each permission name to a pending PublishSubject, and
 * delivers system permission results to those subjects. Each subject receives exactly one
 * Permission value and then completes. It is removed from the map before emitting, so a later
 * request for the same name needs a new entry.
 */
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.PublishSubject;

public class RxPermissions {

    static RxPermissions instance;
    private boolean logging;
    private Map<String, PublishSubject<Permission>> subjects = new HashMap<>();
    private Context context;


    public static RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context.getApplicationContext());
        }
        return instance;
    }

    RxPermissions(Context context) {
        this.context = context;
    }

    private void log(String message) {
        if (logging) {
            Log.d("RxPermissions", message);
        }
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            PublishSubject<Permission> subject = subjects.get(permissions[i]);
            if (subject == null) {
                // A result for a name with no registered subject throws. Permissions already
                // handled earlier in the same loop stay removed and emitted.
                throw new IllegalStateException("RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
            }
            subjects.remove(permissions[i]);
            // grantResults is read at the same index as permissions, so both arrays must be at
            // least as long as permissions.
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted));
            subject.onCompleted();
        }
    }
}
