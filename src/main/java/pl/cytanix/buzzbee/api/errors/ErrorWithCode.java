/*
 * Gson target holding a single error message from a list of errors.
 */
package pl.cytanix.buzzbee.api.errors;

/**
 * One entry of the "error" list of an ErrorWithCodeList body.
 */
public class ErrorWithCode {

    private String error;

    public String getError() {
        return error;
    }
}
