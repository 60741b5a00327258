/*
 * Stores a photo block's width, height and compression as a Realm row. It is built from a Quality
 * and converted back by Quality(QualityDB).
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;

import pl.cytanix.buzzbee.api.model.job.Quality;

/**
 * Local Realm copy of a photo block's Quality.
 */
public class QualityDB extends RealmObject {

    private Integer width;
    private Integer height;
    private Double compression;

    public QualityDB() {
    }

    /**
     * Quality's fields are primitives, so they box to non-null values here; only a row made by the
     * empty constructor holds nulls.
     */
    public QualityDB(Quality quality) {
        this.width = quality.getWidth();
        this.height = quality.getHeight();
        this.compression = quality.getCompression();
    }

    public Integer getWidth() {
        return width;
    }

    /**
     * On a managed row each setter must run inside a Realm write transaction, and setting null
     * here makes Quality(QualityDB) throw when it unboxes.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Double getCompression() {
        return compression;
    }

    public void setCompression(Double compression) {
        this.compression = compression;
    }
}
