/*
 * Carries one photo id, fixed at construction with no setter.
 */
package pl.cytanix.buzzbee.api.model.job;

public class PhotoResponse {
    private int id;

    public PhotoResponse(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
