/*
 * Persists one screen of a job in Realm, keyed by its id. It holds the title and three lists: next
 * controls, previous controls and content blocks. The converting constructor builds those lists
 * from the API Screen model through ConverterList.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.cytanix.buzzbee.api.model.job.Screen;

public class ScreenDB extends RealmObject {

    @PrimaryKey
    private Integer id;
    private String title;
    private RealmList<ControlDB> next;
    private RealmList<ControlDB> prev;
    private RealmList<BlockDB> blocks;

    /**
     * Realm needs a public no-argument constructor to create and read back managed instances.
     */
    public ScreenDB() {
    }

    /**
     * Copies the id and title directly and converts each of the three lists, so the object is
     * fully populated before it is stored.
     */
    public ScreenDB(Screen screen) {
        this.id = screen.getId();
        this.title = screen.getTitle();
        this.next = ConverterList.controlDBsListToDB(screen.getNext());
        this.prev = ConverterList.controlDBsListToDB(screen.getPrev());
        this.blocks = ConverterList.blockDBsListToDB(screen.getBlocks());
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<ControlDB> getNext() {
        return next;
    }

    public RealmList<ControlDB> getPrev() {
        return prev;
    }

    public RealmList<BlockDB> getBlocks() {
        return blocks;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNext(RealmList<ControlDB> next) {
        this.next = next;
    }

    public void setPrev(RealmList<ControlDB> prev) {
        this.prev = prev;
    }

    public void setBlocks(RealmList<BlockDB> blocks) {
        this.blocks = blocks;
    }

}
