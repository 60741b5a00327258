/*
 * Gson model for one experience entry: points kept as text, a title, and created_at parsed into a
 * Date. getPoint returns the points field.
 */
package pl.cytanix.buzzbee.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Experience {


    @SerializedName("points")
    private String points;
    @SerializedName("title")
    private String title;

    @SerializedName("created_at")
    private Date createdAt;

    public String getPoint() {
        return points;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
