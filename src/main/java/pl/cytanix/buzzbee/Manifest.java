/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package pl.cytanix.buzzbee;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.cytanix.buzzbee.beta.permission.C2D_MESSAGE";
    }
}
