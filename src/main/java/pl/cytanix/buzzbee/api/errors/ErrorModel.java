/*
 * Gson target for an error response that carries one message string.
 */
package pl.cytanix.buzzbee.api.errors;

/**
 * Error body of the form {"error": "<message>"}.
 */
public class ErrorModel {

    private String error;

    public String getError() {
        return error;
    }
}
