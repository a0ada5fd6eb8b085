package app.calronia.manahij.book.models.books;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import app.calronia.manahij.R;
import page.LayoutItemType;

/**
 * The data of the publishedContentPublicExport query: one page of a book's public exports and
 * their total count (total.aggregate.count).
 */
public class PublicExportUserModel {
    private ArrayList<PublicExportUserItem> exports;
    private Total total;

    public ArrayList<PublicExportUserItem> getExports() {
        return exports;
    }

    public Total getTotal() {
        return total;
    }

    public static class Total {
        private Aggregate aggregate;

        public Aggregate getAggregate() {
            return aggregate;
        }
    }

    public static class Aggregate {
        private String count;

        public String getCount() {
            return count;
        }
    }

    /**
     * One public export of a book, as the query returns it, with the pages read from its structure
     * file (items) and its download state on this device (downloadStatus: 0 not downloaded, 1
     * downloaded, 2 downloading).
     */
    public static class PublicExportUserItem extends ExpandableGroup implements LayoutItemType {
        private String id;
        private String author;
        private String description;
        private String zipurl;
        private String zippassword;
        private String thumbnailUrl;
        private String structureJsonUrl;
        private String lcsExportId;
        private String createdAt;
        private String publicExportFrom;
        private boolean isLike;
        private int likesCount;
        private int downloadStatus;
        // Filled from the export's structure file, not from the query; the query's title is the
        // group's own (ExpandableGroup).
        private transient List<PagesItem> items;

        /** A group of the public-exports list: its pages are the group's children. */
        public PublicExportUserItem() {
            super(null, null);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public String getId() {
            return id;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescription() {
            return description;
        }

        public String getZipurl() {
            return zipurl;
        }

        public String getZippassword() {
            return zippassword;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getStructureJsonUrl() {
            return structureJsonUrl;
        }

        public String getLcsExportId() {
            return lcsExportId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getPublicExportFrom() {
            return publicExportFrom;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public void setLikesCount(int likesCount) {
            this.likesCount = likesCount;
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public List<PagesItem> getItems() {
            return items;
        }

        public void setItems(List<PagesItem> items) {
            this.items = items;
        }

        @Override
        public int getLayoutId() {
            return R.layout.public_export_parent;
        }
    }
}
