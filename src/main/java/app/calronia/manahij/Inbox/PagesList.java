package app.calronia.manahij.Inbox;

import java.util.HashMap;

/**
 * The pagesList entry of an export document (which pages and documents the export holds), kept as
 * read so it can be written unchanged into the outbox document.
 */
public class PagesList extends HashMap<String, Object> {
}
