// Stand-in for Google Play services base 16.x (com.google.android.gms.common.ConnectionResult), not used.
package com.google.android.gms.common;

public final class ConnectionResult {
}
