package app.calronia.manahij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.fragments.Cloud_LeftFragment;
import app.calronia.manahij.drive.DriveFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsLIstFragment;

import java.util.ArrayList;
import java.util.List;

import drivestub.DriveStubServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The drawer's Cloud tab: its Google Drive rows (from main_left_menu.json), and My Drive listing the account's files. */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {
    private LocalServer server;
    private DriveStubServer drive;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = ShellFixture.startServer(ShellFixture.READER);
        drive = DriveFixture.startDrive();
        main = ShellFixture.signedInMain(ShellFixture.READER);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        drive.stop();
        server.stop();
    }

    @Test
    public void cloudTabShowsDriveRowsAndMyDriveListsTheFiles() throws Exception {
        // a file the user has on Drive
        new com.google.api.services.drive.Drive.Builder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance(), credential())
                .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(main.get())).build()
                .files().create(new com.google.api.services.drive.model.File().setName("notes.txt").setMimeType("text/plain"),
                        new com.google.api.client.http.ByteArrayContent("text/plain", "notes".getBytes("UTF-8"))).execute();
        MainActivity shell = main.get();
        OptionsLIstFragment drawer = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        drawer.tablayout.getTabAt(1).select(); // the shelf's Cloud tab
        EditorFixture.idle();
        Cloud_LeftFragment cloud = null;
        for (androidx.fragment.app.Fragment page : drawer.getChildFragmentManager().getFragments()) {
            if (page instanceof Cloud_LeftFragment) cloud = (Cloud_LeftFragment) page;
        }
        RecyclerView rows = cloud.getView().findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        View myDrive = null;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            if (shell.getString(R.string.mydrive_text).equals(titles.get(i))) myDrive = row;
        }
        assertEquals(List.of(shell.getString(R.string.googledrive_text), shell.getString(R.string.mydrive_text),
                shell.getString(R.string.sharedme_text)), titles);

        myDrive.performClick();
        ContainerFragment pane = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        AppFixture.waitFor("My Drive listed", () -> pane.driveAdapter != null && pane.driveAdapter.getItemCount() > 0);
        assertEquals(shell.getString(R.string.mydrive_text), ((TextView) shell.findViewById(R.id.folder_name)).getText().toString());
        assertTrue(pane.recyclerView.getAdapter() == pane.driveAdapter);
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential() {
        com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential =
                com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingOAuth2(
                        org.robolectric.RuntimeEnvironment.getApplication(), Utils.all());
        credential.setSelectedAccount(new android.accounts.Account(ShellFixture.READER, "app.calronia.manahij"));
        return credential;
    }
}
