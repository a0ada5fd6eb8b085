/*
 * A single callback hook that a progress animation calls on reaching 100.
 */
package app.calronia.manahij.store;

public  interface RoundedProgressCallBack
{
    public void progress();

}
