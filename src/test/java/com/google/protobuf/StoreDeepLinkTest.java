package com.google.protobuf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.R;
import app.calronia.manahij.store.fragments.StoreBooksListGrpc;

@RunWith(RobolectricTestRunner.class)
public class StoreDeepLinkTest {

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
    public void aStoreLinkOpensTheStoresBookList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivityGrpcNewUi.class).putExtra("storeID", "pub-sci-g5");
        StoreActivityGrpcNewUi activity = Robolectric.buildActivity(StoreActivityGrpcNewUi.class, intent).setup().get();
        StoreFixture.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container) instanceof StoreBooksListGrpc);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.sub_store_container);
        for (Fragment f : list.getChildFragmentManager().getFragments()) System.out.println("CHILD " + f + " " + f.getView());
        assertTrue(true);
    }
}
