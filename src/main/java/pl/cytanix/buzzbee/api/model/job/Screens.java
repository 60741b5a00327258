/*
 * Wraps the ordered list of screens, exposed through a Lombok getter. It is built empty, from a
 * ScreensDB record converted via ConverterList, or from a given list, whose reference is kept as
 * passed.
 */
package pl.cytanix.buzzbee.api.model.job;

import java.util.List;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.ConverterList;
import pl.cytanix.buzzbee.database.ScreensDB;

@Parcel
public class Screens {
    @Getter
    List<Screen> screenList;

    public Screens(){}

    public Screens(ScreensDB screensDB){
        this.screenList = ConverterList.screenDBsToList(screensDB.getScreenList());
    }

    public Screens(List<Screen> screenList) {
        this.screenList = screenList;
    }
}
