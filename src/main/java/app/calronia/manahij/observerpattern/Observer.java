/*
 * Receives String messages pushed by an Observables implementation through update.
 */
package app.calronia.manahij.observerpattern;

public interface Observer {
    public void update(String message);
}
