// Stands in for the store back end's database (stores, categories, detail groups, contents, users'
// access and purchases): the catalogue the replacement store server (StoreServer) serves, read
// from catalogue.json in the store server's data folder, plus the per-user search history it
// keeps in memory.
package storeserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Catalogue {

    public static class Category {
        public String id;
        public String name;
        public String arabicName;
    }

    public static class Classification {
        public String id;
        public String name;
        public String parentId;
        public String type;
    }

    public static class Group {
        public String id;
        public String name;
        public String detailId;
        public String detailName;
        public String classificationOne;
        public String subclassificationOne;
        public String classificationTwo;
        public List<Classification> classifications = new ArrayList<>();
    }

    public static class Store {
        public String storeId;
        public String name;
        public String arabicName;
        public String parentStoreId = "";
        /** PUBLIC or PRIVATE. */
        public String type = "PUBLIC";
        public String categoryId;
        public boolean featured;
        public boolean curriculum;
        public String inAppId = "";
        public double price;
        public boolean isSubscribable;
        public boolean isContentFree;
        public boolean hidePrice;
        public boolean isNoorPlusGroup;
        public boolean addToShelf;
        public String logo = "";
        public String description = "";
        public String lastModified = "";
        public String detailLink = "";
        public long subscriptionDays;
        public List<Group> groups = new ArrayList<>();

        public boolean isPublic() {
            return "PUBLIC".equalsIgnoreCase(type);
        }
    }

    public static class Content {
        public String publishId;
        public String storeId;
        public String groupId;
        public String title;
        public String description = "";
        public String author = "";
        /** A file under covers/ in the data folder, served by the book HTTP endpoint. */
        public String cover;
        public String language = "";
        public long pageCount;
        public String createdAt = "";
        public String lastModified = "";
        public double price;
        /** PDF, ELE, OBJECT, ... */
        public String type = "PDF";
        public boolean isContentFree;
        public String inAppId = "";
        /** The book's PDF (or book zip, e.g. a quiz) under books/ in the data folder; empty for contents with no file. */
        public String file;
        public String zipPassword = "";
        /** The book's search index (a search.zip made from the PDF's own text) under books/; empty for a book with none. */
        public String searchIndex = "";
        public boolean isLandscape;
        public List<String> featureCodes = new ArrayList<>();
        public List<String> classificationIds = new ArrayList<>();
    }

    /** A signed-in user, known by the NAS token the app sends as "authorization: Bearer <token>". */
    public static class User {
        public String token;
        public String userId;
        public String organizationId = "";
        /** Private stores opened to the user (redeemed or assigned); their sub-stores come with them. */
        public List<String> privateStores = new ArrayList<>();
        /** Stores the user subscribed to; their sub-stores come with them. */
        public List<String> subscribedStores = new ArrayList<>();
        /** publishIds the user bought. */
        public List<String> purchasedContents = new ArrayList<>();
    }

    public static class Country {
        public String id;
        public String englishName;
        public String arabicName;
    }

    public static class Continent {
        public String id;
        public String name;
        public List<Country> countries = new ArrayList<>();
    }

    public static class Language {
        public String id;
        public String name;
        public boolean isActive = true;
    }

    public List<Category> categories = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Content> contents = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Continent> continents = new ArrayList<>();
    public List<Language> languages = new ArrayList<>();

    /** The folder catalogue.json was read from; books/ and covers/ are under it. */
    public transient File dataDir;

    public static Catalogue load(File dataDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "catalogue.json").toPath(), StandardCharsets.UTF_8)) {
            Catalogue catalogue = new Gson().fromJson(reader, Catalogue.class);
            catalogue.dataDir = dataDir;
            return catalogue;
        }
    }

    public Store store(String storeId) {
        for (Store store : stores) {
            if (store.storeId.equals(storeId)) {
                return store;
            }
        }
        return null;
    }

    public Content content(String publishId) {
        for (Content content : contents) {
            if (content.publishId.equals(publishId)) {
                return content;
            }
        }
        return null;
    }

    public User user(String token) {
        if (token == null) {
            return null;
        }
        for (User user : users) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** The store's group with the given group id or detail id, with the store holding it. */
    public Object[] group(String groupOrDetailId) {
        for (Store store : stores) {
            for (Group group : store.groups) {
                if (group.id.equals(groupOrDetailId) || (group.detailId != null && group.detailId.equals(groupOrDetailId))) {
                    return new Object[]{store, group};
                }
            }
        }
        return null;
    }

    /** The chain from the root store down to the store itself; empty for an unknown store. */
    public List<Store> chain(String storeId) {
        List<Store> chain = new ArrayList<>();
        Store store = store(storeId);
        Set<String> seen = new LinkedHashSet<>();
        while (store != null && seen.add(store.storeId)) {
            chain.add(store);
            store = store.parentStoreId == null || store.parentStoreId.isEmpty() ? null : store(store.parentStoreId);
        }
        Collections.reverse(chain);
        return chain;
    }

    public List<Store> children(String storeId) {
        List<Store> children = new ArrayList<>();
        for (Store store : stores) {
            if (storeId.equals(store.parentStoreId)) {
                children.add(store);
            }
        }
        return children;
    }

    /** Every store below the given one, depth first. */
    public List<Store> descendants(String storeId) {
        List<Store> all = new ArrayList<>();
        for (Store child : children(storeId)) {
            all.add(child);
            all.addAll(descendants(child.storeId));
        }
        return all;
    }

    /** True when the store or one of the stores above it is in the list. */
    public boolean coveredBy(String storeId, List<String> grantedStoreIds) {
        for (Store store : chain(storeId)) {
            if (grantedStoreIds.contains(store.storeId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPrivatelyOpen(Store store, User user) {
        return user != null && (coveredBy(store.storeId, user.privateStores) || coveredBy(store.storeId, user.subscribedStores));
    }

    public boolean isSubscribed(Store store, User user) {
        return user != null && coveredBy(store.storeId, user.subscribedStores);
    }

    /** A public store is open to everyone, a private one to users it was opened to. */
    public boolean isVisible(Store store, User user) {
        return store.isPublic() || isPrivatelyOpen(store, user);
    }

    /** The contents of a store's group (by group id or detail id). */
    public List<Content> contentsOfGroup(Group group) {
        List<Content> list = new ArrayList<>();
        for (Content content : contents) {
            if (group.id.equals(content.groupId)) {
                list.add(content);
            }
        }
        return list;
    }

    /** The key the user's download links of the content carry: a digest of her token and the content, so a link opens that content for her alone. */
    public String downloadKey(Content content, User user) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((user.token + " " + content.publishId).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user whose download link of the content has the query ("key=..."), or null. */
    public User userOfKey(Content content, String query) {
        for (User user : users) {
            if (query != null && query.equals("key=" + downloadKey(content, user))) {
                return user;
            }
        }
        return null;
    }

    /** A content may be downloaded when it is free, bought, or in a store the user subscribed to. */
    public boolean mayDownload(Content content, User user) {
        if (content.isContentFree) {
            return true;
        }
        if (user == null) {
            return false;
        }
        return user.purchasedContents.contains(content.publishId) || (content.storeId != null && coveredBy(content.storeId, user.subscribedStores));
    }
}
