/*
 * Gson model that maps the JSON key "error" to a list of ErrorWithCode entries; the list stays
 * null when that key is absent.
 */
package pl.cytanix.buzzbee.api.errors;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorWithCodeList {
    @SerializedName("error")
    private List<ErrorWithCode> errorsWithCode;

    public List<ErrorWithCode> getErrorsWithCode() {
        return errorsWithCode;
    }

    public void setErrorsWithCode(List<ErrorWithCode> errorsWithCode) {
        this.errorsWithCode = errorsWithCode;
    }
}
