/*
 * Gson model that deserializes the JSON field "errors" into a RegisterErrorBody; @Expose includes
 * it when Gson honours expose annotations.
 */
package pl.cytanix.buzzbee.api.errors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("errors")
    @Expose
    private RegisterErrorBody errors;

    public RegisterErrorBody getErrors() {
        return errors;
    }

    public void setErrors(RegisterErrorBody errors) {
        this.errors = errors;
    }
}
