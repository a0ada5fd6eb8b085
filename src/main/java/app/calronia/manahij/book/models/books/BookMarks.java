/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package app.calronia.manahij.book.models.books;

public class BookMarks
{
}
