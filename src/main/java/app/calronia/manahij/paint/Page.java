/*
 * Package-private type with no fields or methods.
 */
package app.calronia.manahij.paint;

class Page {
}
