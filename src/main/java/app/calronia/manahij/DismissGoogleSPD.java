/*
 * Single-method callback interface; implementers define what dismmis does when invoked.
 */
package app.calronia.manahij;

public interface DismissGoogleSPD {
    void dismmis();
}
