/*
 * Holds one page label and the colour used to tint its chip in SmartView's list.
 */
package app.calronia.manahij.book.views.popup;

public class pageNo {
  String pageno;
  int color;

  public pageNo(String page, int color) {
    pageno = page;
    this.color = color;
  }
}
