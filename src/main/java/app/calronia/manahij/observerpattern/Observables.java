/*
 * Subject side of an observer scheme: registers Observer instances and pushes String messages to
 * them.
 */
package app.calronia.manahij.observerpattern;

public interface Observables {
    public void notifyObservers(String message);
    public void addObserver(Observer obs);
    public void removeObserver(Observer obs);
}
