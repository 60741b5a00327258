/*
 * Gson target whose data field wraps the registration errors.
 */
package pl.cytanix.buzzbee.api.errors;

/**
 * Registration error body: {"data": {"errors": {...}}}.
 */
public class RegisterError {

    private Data data;

    public Data getData() {
        return data;
    }
}
