/*
 * Serializable holder for five lists of EmojiData, named Media, Book, Elesson, Enrichments and
 * Emoji, each with a plain getter and setter. Each EmojiData carries an id, an icon, a type and an
 * icon color, all as strings.
 */
package app.calronia.manahij.link.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Emoji implements Serializable {
/**
 * All five lists stay null until their setter runs; nothing here creates an empty list.
 */
ArrayList<EmojiData> Media;
ArrayList<EmojiData> Book;
ArrayList<EmojiData> Elesson;
ArrayList<EmojiData> Enrichments;
ArrayList<EmojiData> Emoji;

  public ArrayList<EmojiData> getBook() {
    return Book;
  }

  public void setBook(ArrayList<EmojiData> book) {
    Book = book;
  }

  public ArrayList<EmojiData> getElesson() {
    return Elesson;
  }

  public void setElesson(ArrayList<EmojiData> elesson) {
    Elesson = elesson;
  }

  public ArrayList<EmojiData> getEnrichments() {
    return Enrichments;
  }

  public void setEnrichments(ArrayList<EmojiData> enrichments) {
    Enrichments = enrichments;
  }

  public ArrayList<EmojiData> getMedia() {
    return Media;
  }

  public void setMedia(ArrayList<EmojiData> media) {
    Media = media;
  }

  public ArrayList<EmojiData> getEmoji() {
    return Emoji;
  }

  public void setEmoji(ArrayList<EmojiData> emoji) {
    Emoji = emoji;
  }

  /**
   * Inner, non-static class: creating one with new needs an enclosing Emoji instance, and Java
   * serialization of an EmojiData also writes out its outer Emoji.
   */
  public class EmojiData implements Serializable{
  String id;
  String icon;
  String type;
  String icon_color;

    public String getIcon_color() {
      return icon_color;
    }

    public void setIcon_color(String icon_color) {
      this.icon_color = icon_color;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getIcon() {
      return icon;
    }

    public void setIcon(String icon) {
      this.icon = icon;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }
  }
}
