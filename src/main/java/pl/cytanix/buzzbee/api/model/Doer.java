/*
 * Wraps a single DoerData instance in a field named doer.
 */
package pl.cytanix.buzzbee.api.model;

import pl.cytanix.buzzbee.api.abstr.DoerData;

public class Doer {

    private DoerData doer;

    public Doer(DoerData doer) {
        this.doer = doer;
    }

}
