/*
 * Wraps one Option, set in the constructor and only read afterwards.
 */
package pl.cytanix.buzzbee.api.model.job;

public class OptionResponse {
    private Option option;

    public OptionResponse(Option option) {
        this.option = option;
    }

    public Option getOption() {
        return option;
    }
}
