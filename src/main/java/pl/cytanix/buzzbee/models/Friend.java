/*
 * Immutable pair of an id and a name, set once in the constructor.
 */
package pl.cytanix.buzzbee.models;

public class Friend {

    private final String id;
    private final String name;

    public Friend(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
