/*
 * Holds Facebook sign-in values (email, nickname, uid, access token and gcm_id), which only the
 * constructor sets and no accessor exposes. As a DoerData it can be wrapped by Doer.
 */
package pl.cytanix.buzzbee.api.model;

import pl.cytanix.buzzbee.api.abstr.DoerData;

public class FacebookData implements DoerData {

    private String email;
    private String nickname;
    private String uid;
    private String access_token;
    private String gcm_id;

    public FacebookData(String email, String nickname, String uid, String access_token, String gcm_id) {
        this.email = email;
        this.nickname = nickname;
        this.uid = uid;
        this.access_token = access_token;
        this.gcm_id = gcm_id;
    }
}
