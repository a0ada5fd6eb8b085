/*
 * Eleven book kinds as a plain enum, with no ids or lookup.
 */
package page;

public enum BookTypes {
    PDF,
    EBOOK,
    OLDELESSON,
    NEWELESSON,
    QUIZ,
    MEDIA,
    OBJECT,
    WEBBOOK,
    ALBUM,
    LEARNINGPATH,
    ASSESSMENT
}
