// Stand-in for the permission library com.tbruyelle.rxpermissions2: only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private final Activity activity;

    /** The activity must be a FragmentActivity when a permission has to be asked for. */
    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits, on the main thread, whether all the permissions are granted, then completes. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.emitter = emitter;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            fragment.requestPermissions(permissions, 1);
        });
    }

    /** Headless fragment that asks the user and hands the answer to the waiting emitter. */
    public static class PermissionsFragment extends Fragment {

        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
