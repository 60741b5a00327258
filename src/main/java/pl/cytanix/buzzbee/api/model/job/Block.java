/*
 * Holds one screen element as read from the server or rebuilt from a stored BlockDB, and is passed
 * between screens through Block$$Parcelable.
 */
package pl.cytanix.buzzbee.api.model.job;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.BlockDB;

/**
 * One element of a screen. isAnswered and answer are client state and are not sent by the server.
 */
@Parcel
@Getter
public class Block {

    Integer id;
    String type;
    Boolean answerable;
    Data data;
    Integer duration;
    boolean required;
    boolean isAnswered;
    String answer;

    public Block() {
    }

    /**
     * The stored data is wrapped without a null check, as BlockDB does the other way round.
     */
    public Block(BlockDB blockDB) {
        id = blockDB.getId();
        type = blockDB.getType();
        answerable = blockDB.isAnswerable();
        data = new Data(blockDB.getData());
        duration = blockDB.getDuration();
        required = blockDB.getRequired();
        // isAnswered and answer are copied too, so a block rebuilt from storage keeps the user's
        // answer.
        isAnswered = blockDB.getIsAnswered();
        answer = blockDB.getAnswer();
    }

    /**
     * The setters take primitives, so answerable, though a Boolean field, can never be set back to
     * null through them.
     */
    public void setAnswerable(boolean answerable) {
        this.answerable = answerable;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }
}
