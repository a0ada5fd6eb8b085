/*
 * Supplies a ViewPager with one book-details tab fragment per StoreDetailGroup, building each
 * through BookdetailstabGrpc.init with the shared download task, the purchased books and the
 * parent store. refreshadapter swaps those inputs and notifies the pager, which then rebuilds
 * every page.
 */
package app.calronia.manahij.store.adapters;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.calronia.grpc.StoreDetailGroup;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.models.subscription.ContentInAppPurchase;
import app.calronia.manahij.store.PRDownloadBooksTaskNewUI;
import app.calronia.manahij.store.fragments.BookdetailstabGrpc;

import com.google.protobuf.StoreGrpc;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapterGrpc extends FragmentStatePagerAdapter {
    
    PRDownloadBooksTaskNewUI downloadBookAsyncTask;
    List<StoreDetailGroup> tabData;
    ArrayList<ContentInAppPurchase> purchasedBooks;
    StoreGrpc selectedStore;
    LorrobexApplication lorrobexApplication;
    ArrayList<String> keyset = new ArrayList<>();

    /**
     * selectedStore must be non-null, because getItem reads its subscribed and hide-price flags
     * without a check.
     */
    public TabPagerAdapterGrpc(Context context, FragmentManager fm, List<StoreDetailGroup> data, PRDownloadBooksTaskNewUI downloadBookAsyncTask,
                               ArrayList<ContentInAppPurchase> purchasedBooks, StoreGrpc selectedStore) {
        super(fm);
        this.downloadBookAsyncTask = downloadBookAsyncTask;
        this.tabData = data;
        this.purchasedBooks = purchasedBooks;
        this.selectedStore = selectedStore;
        // The application object must be a LorrobexApplication, or this cast throws.
        this.lorrobexApplication=(LorrobexApplication) context.getApplicationContext();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the group's detail name, and position must fall inside tabData.
        return tabData.get(position).getStoreDetailName();
    }

    /**
     * A convenient method to refresh the adapter with the updated purchased books list and store object
     * @param purchasedBooks
     * @param selectedStore
     */
    public void refreshadapter(ArrayList<ContentInAppPurchase> purchasedBooks, StoreGrpc selectedStore){
        this.purchasedBooks = purchasedBooks;
        this.selectedStore = selectedStore;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(final int position) {
        // With null or empty data, a single fragment at index 0 with no group is built. An index
        // past the end of the list returns null in place of a fragment.
        try {
            if (tabData != null && tabData.size() > 0) {
                return BookdetailstabGrpc.init(position,tabData.get(position), downloadBookAsyncTask,purchasedBooks,selectedStore.isSubscribed(),selectedStore,selectedStore.isHide_price());
            }
            else{
                return BookdetailstabGrpc.init(0, null, downloadBookAsyncTask, purchasedBooks, selectedStore.isSubscribed(),selectedStore, selectedStore.isHide_price());
            }

        }catch (IndexOutOfBoundsException e){
            return null;
        }
    }

    @Override
    public int getCount() {
        // The tab count is the size of the group list, so tabData must be non-null.
        return tabData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat each current fragment as removed on
        // notifyDataSetChanged, so refreshadapter rebuilds every tab with the new data.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no saved fragment state to restore.
        return null;
    }

}
