/*
 * Holds one wallet entry (id, signed amount, title, time and the balance after it) and renders the
 * two money values as złoty strings. serialize and unserialize turn the object into a String and
 * back through Utils, so one entry can be stored as text.
 */
package pl.cytanix.buzzbee.api.model;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

import pl.cytanix.buzzbee.utils.Utils;

public class WalletOperation implements Serializable {
    protected Integer id;

    protected Double amount;

    protected String title;

    protected java.util.Date time;

    protected Double balanceAfter;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public Double getBalanceAfter() {
        return balanceAfter;
    }

    public void setBalanceAfter(Double balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 12.5 gives "12.5
     * zł" and 12.0 gives "12 zł". The separator follows the default locale. A null amount returns
     * null rather than "null zł".
     */
    public String getAmountFormatted() {
        return (amount == null) ? null : new DecimalFormat("#.##").format(this.amount) + " zł";
    }

    public String getBalanceAfterFormatted() {
        return (balanceAfter == null) ? null : new DecimalFormat("#.##").format(this.balanceAfter) + " zł";
    }

    /**
     * Prints only id, title and amount; time and balanceAfter are left out.
     */
    @Override
    public String toString() {
        return "Realization{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }

    public String serialize() throws IOException {
        return Utils.serializeObject(this);
    }

    /**
     * The result is cast to WalletOperation, so text holding any other serialized type fails with
     * ClassCastException.
     */
    public static WalletOperation unserialize(String text) throws IOException, ClassNotFoundException {
        return (WalletOperation) Utils.unserializeObject(text);
    }
}
