/*
 * Holds login, password and gcm_id, which only the constructor sets; as a DoerData it can be
 * wrapped by Doer.
 */
package pl.cytanix.buzzbee.api.model;

import pl.cytanix.buzzbee.api.abstr.DoerData;

public class LoginData implements DoerData {

    private String login;
    private String password;
    private String gcm_id;

    public LoginData(String login, String password, String gcm_id) {
        this.login = login;
        this.password = password;
        this.gcm_id = gcm_id;
    }
}
