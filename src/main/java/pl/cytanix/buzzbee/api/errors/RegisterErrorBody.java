/*
 * Gson target for registration form errors, holding the nickname and email messages, each a list
 * that can hold several entries.
 */
package pl.cytanix.buzzbee.api.errors;

import java.util.List;

/**
 * Messages per form field, e.g. {"nickname": ["taken"], "email": ["invalid"]}; a field without
 * problems is absent and reads as null.
 */
public class RegisterErrorBody {

    private List<String> nickname;
    private List<String> email;

    public List<String> getNickname() {
        return nickname;
    }

    public List<String> getEmail() {
        return email;
    }
}
