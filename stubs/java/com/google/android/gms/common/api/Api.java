package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (the Play services app is a host no machine here has):
 * names a service a GoogleApiClient is built for.
 */
public final class Api {

    public Api(String name) {
    }
}
