/*
 * Opens the store activity against the store server that StoreFixture starts before each test and
 * stops after it. The test checks that the featured fragment's list fills with at least one store.
 */
package com.google.protobuf;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.calronia.manahij.R;
import app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityGrpcNewUiTest {

    private StoreFixture store;

    @Before
    public void setUp() throws Exception {
        store = StoreFixture.start();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void openingTheStoreShowsThePublicStores() {
        // setup() drives the activity through creation to the resumed state. The fragment in
        // R.id.parentFragment is the featured page, whose recycler view holds the stores.
        ActivityController<StoreActivityGrpcNewUi> controller = Robolectric.buildActivity(StoreActivityGrpcNewUi.class).setup();
        StoreActivityGrpcNewUi activity = controller.get();
        StoreFeaturedGrpcNew featured = (StoreFeaturedGrpcNew) activity.getSupportFragmentManager().findFragmentById(R.id.parentFragment);
        RecyclerView list = featured.getView().findViewById(R.id.store_recycler_view);
        // The list's adapter may be set and filled only after the server answers, so the test
        // waits for both a non-null adapter and a non-zero count.
        StoreFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
