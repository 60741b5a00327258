/*
 * Model of one ranking: its id, title, active flag and entries, with the JSON key "ranking"
 * filling rankingEntries. The no-argument constructor leaves every field at its default, so the
 * entries start null, while the other constructor sets all four fields.
 */
package pl.cytanix.buzzbee.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ranking {

    private long id;
    private String title;
    private boolean active;
    @SerializedName("ranking")
    private List<RankingEntry> rankingEntries;

    public Ranking() {
    }

    public Ranking(long id, String title, boolean active, List<RankingEntry> rankingEntries) {
        this.id = id;
        this.title = title;
        this.active = active;
        this.rankingEntries = rankingEntries;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public List<RankingEntry> getRankingEntries() {
        return rankingEntries;
    }
}
