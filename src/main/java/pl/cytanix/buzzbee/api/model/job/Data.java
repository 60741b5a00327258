/*
 * Holds job data (caption text, option list and quality) for the API layer. It can be built empty
 * or copied from a DataDB record, where null options or quality stay null.
 */
package pl.cytanix.buzzbee.api.model.job;

import java.util.List;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.ConverterList;
import pl.cytanix.buzzbee.database.DataDB;

@Parcel
public class Data {
    String caption;

    List<Option> options;

    Quality quality;

    public Data() {
    }

    public Data(DataDB dataDB)
    {
        caption = dataDB.getCaption();
        options = (dataDB.getOptions() != null) ? ConverterList.optionsDBToList(dataDB.getOptions()) : null;
        quality = (dataDB.getQuality() != null) ? new Quality(dataDB.getQuality()) : null;
    }


    /**
     * Returns the field as it now stands. Once getCaption has run, this returns the tidied text
     * too, because that method rewrites the field.
     */
    public String getCleanCaption() {
        return caption;
    }

    /**
     * The cleanup is written back into the field. For example, "<ol><br /><li>a</li><br /></ol>"
     * becomes "<ol><li>a</li></ol>" and stays that way for later calls.
     */
    public String getCaption() {

        // Drops the line breaks left between list tags
        if (caption != null) {
            caption = caption.replace("<ol><br />", "<ol>");
            caption = caption.replace("</li><br />", "</li>");
        }

        return caption;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

}
