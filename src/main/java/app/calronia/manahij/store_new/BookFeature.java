package app.calronia.manahij.store_new;

import java.io.Serializable;

/**
 * A feature a store book comes with, by its code.
 */
public class BookFeature implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
