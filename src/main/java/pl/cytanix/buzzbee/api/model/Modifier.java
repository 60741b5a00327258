/*
 * A single string value, exposed through a Lombok getter.
 */
package pl.cytanix.buzzbee.api.model;

import java.io.Serializable;

import lombok.Getter;

/**
 * Serializable because User$$Parcelable writes each one with writeSerializable.
 */
@Getter
public class Modifier implements Serializable {

    String value;
}
