/*
 * Name and description of a grade, read through Lombok getters.
 */
package pl.cytanix.buzzbee.api.model;

import java.io.Serializable;

import lombok.Getter;

/**
 * Serializable because User$$Parcelable writes it with writeSerializable.
 */
@Getter
public class Grade implements Serializable {

    String name;
    String description;
}
