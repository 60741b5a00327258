/*
 * Realm-stored form of one job block, copied field by field from an API Block. Its nested data is
 * converted to DataDB, and the user's answer state is kept alongside.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.cytanix.buzzbee.api.model.job.Block;

public class BlockDB extends RealmObject {

    @PrimaryKey
    private Integer id;
    private String type;
    private Boolean answerable;
    /**
     * Nested Realm object; the copy constructor always builds a fresh DataDB from the block's
     * data.
     */
    private DataDB data;
    private Integer duration;
    private Boolean required;
    private Boolean isAnswered;
    private String answer;

    /**
     * No-argument constructor required by Realm.
     */
    public BlockDB() {
    }

    public BlockDB(Block block) {
        this.id = block.getId();
        this.type = block.getType();
        this.answerable = block.getAnswerable();
        this.data = new DataDB(block.getData());
        this.duration = block.getDuration();
        // The source's isRequired and isAnswered accessors feed the required and isAnswered
        // fields.
        this.required = block.isRequired();
        this.isAnswered = block.isAnswered();
        this.answer = block.getAnswer();
    }

    /**
     * Treats a null flag as false, so a block without a stored flag reads as unanswered.
     */
    public Boolean getIsAnswered() {
        return isAnswered != null ? isAnswered : false;
    }

    public void setIsAnswered(Boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

        public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataDB getData() {
        return data;
    }

    public void setData(DataDB data) {
        this.data = data;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * Returns the stored Boolean as is, so it can be null, unlike getIsAnswered.
     */
    public Boolean isAnswerable() {
        return answerable;
    }

    public void setAnswerable(Boolean answerable) {
        this.answerable = answerable;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


}
