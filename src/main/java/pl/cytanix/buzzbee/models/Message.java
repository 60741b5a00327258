package pl.cytanix.buzzbee.models;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * An inbox message as GET /messages returns it; parsed by Gson, so field names are the JSON keys.
 */
@Getter
public class Message {

    public enum Status {
        NEW, READ
    }

    private Long id;
    private String title;
    private String content;
    private Date createdAt;
    @Setter
    private Status status;
}
