/*
 * A user's ranking place, nickname and trend, with Lombok getters.
 */
package pl.cytanix.buzzbee.api.model;

import lombok.Getter;

@Getter
public class Position {

    Integer position;
    String nickname;
    Integer trend;
}
