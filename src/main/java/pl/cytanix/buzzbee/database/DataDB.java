/*
 * Realm-stored copy of a block's data, holding its caption, its options and an optional quality,
 * built from the API Data model and read back through the accessors.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmList;
import io.realm.RealmObject;

import pl.cytanix.buzzbee.api.model.job.Data;

public class DataDB extends RealmObject {

    @SuppressWarnings("unused")
    private RealmList<OptionDB> options;
    @SuppressWarnings("unused")
    private String caption;
    @SuppressWarnings("unused")
    private QualityDB quality;

    /**
     * Realm needs a no-argument constructor to create instances when it reads rows.
     */
    public DataDB() {

    }

    public DataDB(Data data) {
        caption = data.getCleanCaption();
        // Missing options or quality stay null instead of becoming empty objects. The caption is
        // taken from getCleanCaption, not from the raw caption.
        options = data.getOptions() != null ? ConverterList.optionsListToDB(data.getOptions()) : null;
        quality = data.getQuality() != null ?  new QualityDB(data.getQuality()) : null;
    }

    public String getCaption() {
        return caption;
    }

    public RealmList<OptionDB> getOptions() {
        return options;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setOptions(RealmList<OptionDB> options) {
        this.options = options;
    }

    public QualityDB getQuality() {
        return quality;
    }

    public void setQuality(QualityDB quality) {
        this.quality = quality;
    }

}
