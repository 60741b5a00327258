/*
 * String constants for block type values, grouped in an annotation type; SOURCE retention means
 * the annotation itself is dropped at compile time.
 */
package pl.cytanix.buzzbee.api.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BlockType {
    String IMAGE = "image";
    String TEXT = "text";
    String PHOTO = "photo";
    String AUDIO = "audio";
    String OPTION = "option";
    String OPTIONS = "options";
    String TIMER = "timer";
    String NUMBER = "number";
    String WEB_VIEW = "webView";
}
