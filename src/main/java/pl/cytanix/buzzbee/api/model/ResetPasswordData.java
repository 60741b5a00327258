/*
 * Holds the single email value for a password reset, for Doer to wrap.
 */
package pl.cytanix.buzzbee.api.model;

import pl.cytanix.buzzbee.api.abstr.DoerData;

public class ResetPasswordData implements DoerData {

    private String email;

    public ResetPasswordData(String email) {
        this.email = email;
    }
}
