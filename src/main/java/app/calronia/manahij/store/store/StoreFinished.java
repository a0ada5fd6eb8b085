package app.calronia.manahij.store.store;

/**
 * Completion callback for async store work. It carries no result, only the signal that the work
 * has ended.
 */
public interface StoreFinished {


    /**
     *This method is helpful to return the result of the function which is async method
     *
     *
     */
    public void finished();
}
