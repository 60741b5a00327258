/*
 * One row of a ranking: id, email, name and points.
 */
package pl.cytanix.buzzbee.api.model;

import lombok.Getter;

@Getter
public class RankingEntry {

    long id;
    String email;
    String name;
    Integer points;
}
