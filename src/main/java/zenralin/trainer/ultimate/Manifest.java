/*
 * Holds two Android permission name strings as constants, grouped under a nested permission class.
 */
package zenralin.trainer.ultimate;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "zenralin.trainer.ultimate.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.truiton.mapfragment.permission.MAPS_RECEIVE";
    }
}
