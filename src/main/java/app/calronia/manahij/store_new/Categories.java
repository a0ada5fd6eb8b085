package app.calronia.manahij.store_new;

/**
 * The store categories handed to a StoreCategoriesResponse listener.
 */
public class Categories {
}
