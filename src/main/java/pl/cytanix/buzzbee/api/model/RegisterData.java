/*
 * Holds registration input (email, password, its confirmation and nickname), fixed by the
 * constructor with no accessors; it implements DoerData so Doer can carry it.
 */
package pl.cytanix.buzzbee.api.model;

import pl.cytanix.buzzbee.api.abstr.DoerData;

public class RegisterData implements DoerData {

    private String email;
    private String password;
    private String password_confirmation;
    private String nickname;

    public RegisterData(String email, String password, String password_confirmation, String nickname) {
        this.email = email;
        this.password = password;
        this.password_confirmation = password_confirmation;
        this.nickname = nickname;
    }
}
