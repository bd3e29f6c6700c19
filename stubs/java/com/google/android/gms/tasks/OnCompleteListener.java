// Stand-in for Google Play services Tasks 16.x (com.google.android.gms.tasks), not used (needs Play services on the device).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
