/*
 * Turns a runtime permission request into an Observable that emits one Boolean and completes.
 * Nothing happens until subscription. If every permission is already granted, it answers true at
 * once. Otherwise it attaches a headless PermissionFragment that holds the emitter, asks the
 * system, answers from onRequestPermissionsResult and then removes itself.
 */
package com.obtavio.waterpicture.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks for runtime permissions; the Observable emits once: true when all are granted.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(mActivity, permissions)) {
                emit(emitter, true);
            } else {
                // commitNowAllowingStateLoss attaches the fragment synchronously, so it is added
                // before requestPermissions runs; the activity must be a FragmentActivity here, or
                // the cast throws.
                PermissionFragment fragment = new PermissionFragment();
                fragment.emitter = emitter;
                ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, null).commitNowAllowingStateLoss();
                fragment.requestPermissions(permissions, REQUEST_CODE);
            }
        });
    }

    /**
     * True for an empty permission list.
     */
    static boolean allGranted(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void emit(ObservableEmitter<Boolean> emitter, boolean granted) {
        emitter.onNext(granted);
        emitter.onComplete();
    }

    /** Headless fragment that receives the answer of the system's permission dialog. */
    public static class PermissionFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Results for another request code, or for a fragment with no emitter, are ignored.
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            // False when there are no results, as in an interrupted request; otherwise it stays
            // true only if every result is granted.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            emit(emitter, granted);
            // Clearing the emitter makes any repeated result for this fragment be ignored.
            emitter = null;
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
