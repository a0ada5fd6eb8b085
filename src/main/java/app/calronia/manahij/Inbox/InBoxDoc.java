/*
 * Parcelable inbox entry for one book: the book id, a timestamp string, the sender names, the
 * resolved DocumentBook, and lists of ExportBook records for inbox and outbox. Identity is the
 * book id alone, so two entries for the same book are equal and hash alike whatever their senders
 * or time. Only the id, timestamp and senders travel through a Parcel.
 */
package app.calronia.manahij.Inbox;

import android.os.Parcel;
import android.os.Parcelable;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.Objects;

public class InBoxDoc implements Parcelable {
    String bookId;
    String timeStamp;
    ArrayList<ExportBook> exportBooks = new ArrayList<ExportBook>();
    DocumentBook book;
    ArrayList<ExportBook> outBoxBooks = new ArrayList<ExportBook>();
    ArrayList<String> senders = new ArrayList<>();


    public InBoxDoc() {

    }

    /**
     * Reads fields in the order writeToParcel writes them. Afterwards book is null and both
     * ExportBook lists are the empty lists from the field initializers.
     */
    public InBoxDoc(Parcel in) {
        bookId = in.readString();
        timeStamp = in.readString();
        senders = in.createStringArrayList();
    }

    public static final Creator<InBoxDoc> CREATOR = new Creator<InBoxDoc>() {
        @Override
        public InBoxDoc createFromParcel(Parcel in) {
            return new InBoxDoc(in);
        }

        @Override
        public InBoxDoc[] newArray(int size) {
            return new InBoxDoc[size];
        }
    };

    public ArrayList<ExportBook> getOutBoxBooks() {
        return outBoxBooks;
    }

    public void setOutBoxBooks(ArrayList<ExportBook> outBoxBooks) {
        this.outBoxBooks = outBoxBooks;
    }

    public String getTime() {
        return timeStamp;
    }

    public void setTime(String time) {
        this.timeStamp = time;
    }

    public ArrayList<String> getSenders() {
        return senders;
    }

    public void setSenders(ArrayList<String> senders) {
        this.senders = senders;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public ArrayList<ExportBook> getExportBooks() {
        return exportBooks;
    }

    public void setExportBooks(ArrayList<ExportBook> exportBooks) {
        this.exportBooks = exportBooks;
    }

    public DocumentBook getBook() {
        return book;
    }

    public void setBook(DocumentBook book) {
        this.book = book;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals an InBoxDoc.
        if (obj == null || getClass() != obj.getClass()) return false;
        InBoxDoc inBoxDoc = (InBoxDoc) obj;
        return Objects.equals(bookId, inBoxDoc.bookId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor: id, then timestamp, then senders.
        parcel.writeString(bookId);
        parcel.writeString(timeStamp);
        parcel.writeStringList(senders);

    }
}
