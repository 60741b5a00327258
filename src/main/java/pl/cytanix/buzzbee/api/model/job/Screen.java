/*
 * Describes one screen: id, title, the next and previous controls, and its blocks. Lombok's
 * @Getter creates getters for the annotated fields, and the setters are written by hand. A Screen
 * is built empty or from a ScreenDB record, with each nested list converted through ConverterList.
 */
package pl.cytanix.buzzbee.api.model.job;

import java.util.List;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.ConverterList;
import pl.cytanix.buzzbee.database.ScreenDB;

@Parcel
public class Screen{

    Integer id;

    @Getter
    String title;

    @Getter
    List<Control> next;

    @Getter
    List<Control> prev;


    @Getter
    List<Block> blocks;

    public Screen(){}

    /**
     * The three lists from ScreenDB are converted one by one through ConverterList; the id and
     * title are copied as they are.
     */
    public Screen(ScreenDB screenDB){
        this.id = screenDB.getId();
        this.title = screenDB.getTitle();
        this.next = ConverterList.controlDBsToList(screenDB.getNext());
        this.prev = ConverterList.controlDBsToList(screenDB.getPrev());
        this.blocks = ConverterList.blockDBsToList(screenDB.getBlocks());
    }

    /**
     * Unboxes id, so calling this before an id is set throws NullPointerException.
     */
    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNext(List<Control> next) {
        this.next = next;
    }

    public void setPrev(List<Control> prev) {
        this.prev = prev;
    }

    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
    }
}
