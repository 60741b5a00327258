/*
 * Empty marker type shared by the data classes that Doer wraps.
 */
package pl.cytanix.buzzbee.api.abstr;

public interface DoerData {
}
