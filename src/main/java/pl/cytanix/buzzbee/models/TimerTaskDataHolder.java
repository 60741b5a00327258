package pl.cytanix.buzzbee.models;

import java.util.Date;

/**
 * Start and stop time of one run of a timer block.
 */
public class TimerTaskDataHolder {

    private Integer id;
    private Date start;
    private Date end;

    public Integer getID() {
        return id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
