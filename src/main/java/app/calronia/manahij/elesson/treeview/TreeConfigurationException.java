/*
 * Unchecked exception carrying only a message, with no cause.
 */
package app.calronia.manahij.elesson.treeview;

public class TreeConfigurationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public TreeConfigurationException(String message) {
    super(message);
  }
}
