/*
 * Four book categories as a plain enum, with no ids or lookup.
 */
package page;

public enum BookCategoryType {
    PURCHASES,
    CREATIONS,
    FAVOURITES ,
    IMPORTS,
}
