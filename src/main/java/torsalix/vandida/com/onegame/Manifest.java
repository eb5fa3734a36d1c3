/*
 * Holds, as a constant, the name of a custom C2D_MESSAGE permission.
 */
package torsalix.vandida.com.onegame;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.vandida.rage3.permission.C2D_MESSAGE";
    }
}
