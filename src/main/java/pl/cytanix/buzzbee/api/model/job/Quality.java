/*
 * Photo size limits, filled by Parceler through the empty constructor or copied from a stored
 * QualityDB.
 */
package pl.cytanix.buzzbee.api.model.job;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.QualityDB;

/**
 * Size limits of a photo answer; compression is a fraction (0.7 gives quality 70).
 */
@Parcel
@Getter
public class Quality {

    int width;
    int height;
    double compression;

    public Quality() {
    }

    /**
     * QualityDB's Integer and Double values are unboxed here, so a row with any null field throws
     * NullPointerException.
     */
    public Quality(QualityDB qualityDB) {
        width = qualityDB.getWidth();
        height = qualityDB.getHeight();
        compression = qualityDB.getCompression();
    }
}
