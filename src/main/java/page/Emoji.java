/*
 * Groups emoji entries into five lists (Book, Elesson, Enrichments, Media, Emoji). Each list has a
 * getter and setter that hand over the list object itself without copying. Every entry is an
 * EmojiData holding an id, icon, icon colour and type as strings.
 */
package page;

import java.io.Serializable;
import java.util.ArrayList;

public class Emoji implements Serializable {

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

    /**
     * Declared as an inner, non-static class, so each instance is tied to an Emoji object:
     * creating one needs an enclosing instance, and serializing one also writes that enclosing
     * Emoji.
     */
    public class EmojiData implements Serializable {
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

        String id;
        String icon;
        String type;
    }

    public ArrayList<EmojiData> getEmoji() {
        return Emoji;
    }

    public void setEmoji(ArrayList<EmojiData> emoji) {
        Emoji = emoji;
    }

    /**
     * Capitalised names are kept as they stand; all five lists stay null until their setters run.
     */
    ArrayList<EmojiData> Book;
    ArrayList<EmojiData> Elesson;

    ArrayList<EmojiData> Enrichments;
    ArrayList<EmojiData> Media;
    ArrayList<EmojiData> Emoji;
}
