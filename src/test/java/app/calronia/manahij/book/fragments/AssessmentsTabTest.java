package app.calronia.manahij.book.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.R;
import app.calronia.manahij.activitymodule.ActivityInboxFullDetailsAdapter;
import app.calronia.manahij.nooorsharing.SharingFixture;
import app.calronia.manahij.store.fragments.ContainerFragment;
import app.calronia.manahij.store.fragments.OptionsLIstFragment;

import com.google.android.material.tabs.TabLayout;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The Mailbox's Assessments tab: a student's assigned exam, and a teacher's report of the exams they assigned. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentsTabTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = SharingFixture.startServer(false);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        SharingFixture.tearDown(server);
    }

    /** The main screen of the signed-in user, on the Mailbox's Assessments tab. */
    private MainActivity assessmentsTab(String email) throws Exception {
        SharingFixture.signIn(server, email, "INXB", "ASMB");
        SharingFixture.openDatabase();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shell = main.get();
        android.view.ViewGroup bottomBar = shell.findViewById(R.id.bottom_tabs_layout);
        SharingFixture.waitFor("the bottom tabs", () -> bottomBar.getChildCount() > 1);
        app.calronia.manahij.ShellFixture.mailboxTab(shell, R.string.title_activity_assessment);
        return shell;
    }

    /**
     * Job: on a phone and on a tablet, the student's assigned exam, its row touched in the Assessment tab, shows in the
     * right pane with its duration and its start date, and no control the code never binds.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void studentSeesTheAssignedExamOnAPhone() throws Exception {
        studentSeesTheAssignedExam();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void studentSeesTheAssignedExamOnATablet() throws Exception {
        studentSeesTheAssignedExam();
    }

    private void studentSeesTheAssignedExam() throws Exception {
        MainActivity shell = assessmentsTab(SharingFixture.READER);
        ContainerFragment right = (ContainerFragment) shell.getSupportFragmentManager().findFragmentByTag("rightfragment");
        SharingFixture.waitFor("the exam's row", () -> app.calronia.manahij.ShellFixture.findText(shell.findViewById(R.id.fragment_left), "Fractions quiz") != null);
        app.calronia.manahij.EditorFixture.touch(app.calronia.manahij.ShellFixture.shownRow(shell.findViewById(R.id.fragment_left), "Fractions quiz"));
        SharingFixture.waitFor("the exam", () -> right.recyclerView.getAdapter() instanceof ActivityInboxFullDetailsAdapter
                && app.calronia.manahij.ShellFixture.findText(right.recyclerView, "Fractions") != null);
        View row = app.calronia.manahij.ShellFixture.shownRow(right.recyclerView, "Fractions");
        String duration = ((TextView) row.findViewById(R.id.duration)).getText().toString();
        assertTrue(duration, duration.contains("20"));
        // a timed exam (modeType 3): its start date shows
        assertTrue(row.findViewById(R.id.tv_time).isShown());
        assertTrue(!row.findViewById(R.id.start_btn).isShown() && !row.findViewById(R.id.lable_layout).isShown());
    }

    /** The Assessments tab's page, its Outbox tab touched. */
    private Activity_LeftFragment outbox(MainActivity shell) throws InterruptedException {
        Activity_LeftFragment pane = null;
        OptionsLIstFragment options = (OptionsLIstFragment) shell.getSupportFragmentManager().findFragmentByTag("options");
        for (androidx.fragment.app.Fragment page : options.getChildFragmentManager().getFragments()) {
            if (page instanceof Activity_LeftFragment) pane = (Activity_LeftFragment) page;
        }
        TabLayout boxes = pane.getView().findViewById(R.id.activity_tabs);
        android.view.View outboxTab = boxes.getTabAt(1).view;
        SharingFixture.waitFor("the Outbox tab laid out", () -> outboxTab.isShown() && outboxTab.getHeight() > 0);
        app.calronia.manahij.EditorFixture.touch(outboxTab);
        return pane;
    }

    /**
     * Job: on a phone and on a tablet, the teacher's Outbox shows each exam she assigned as its own row, one under the
     * other, all in view, each row's name and counts on one line; her second exam's row is touched and the header names it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherSeesEachAssignedExamInTheOutboxOnAPhone() throws Exception {
        teacherSeesEachAssignedExamInTheOutbox();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherSeesEachAssignedExamInTheOutboxOnATablet() throws Exception {
        teacherSeesEachAssignedExamInTheOutbox();
    }

    private void teacherSeesEachAssignedExamInTheOutbox() throws Exception {
        MainActivity shell = assessmentsTab(SharingFixture.TEACHER);
        RecyclerView list = outbox(shell).getView().findViewById(R.id.activity_outbox_list);
        SharingFixture.waitFor("her two exams", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        app.calronia.manahij.EditorFixture.idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertTrue("her second exam's row lies in the list under the first", second != null && first.getBottom() <= second.getTop() && second.getBottom() <= list.getHeight());
        for (View row : new View[]{first, second}) {
            for (int id : new int[]{R.id.activity_name, R.id.live_count, R.id.submitted_count, R.id.in_active_count, R.id.partial_count}) {
                TextView text = row.findViewById(id);
                assertTrue(text.getText() + " shows on one line", text.getHeight() > 0 && text.getLineCount() == 1);
            }
        }
        app.calronia.manahij.EditorFixture.touch(second);
        TextView name = ((View) shell.findViewById(R.id.profile_image).getParent()).findViewById(R.id.activity_name);
        SharingFixture.waitFor("her second exam in the header", () -> "Reading check".equals(name.getText().toString()));
    }

    /**
     * Job: on a phone and on a tablet, the teacher's newest exam, of a 40-character name, is picked when her Outbox opens:
     * the header's Report button opens its report and her profile icon its menu, whose Sign out asks.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherOpensTheReportFromTheHeaderOnAPhone() throws Exception {
        teacherOpensTheReportFromTheHeader();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherOpensTheReportFromTheHeaderOnATablet() throws Exception {
        teacherOpensTheReportFromTheHeader();
    }

    private void teacherOpensTheReportFromTheHeader() throws Exception {
        MainActivity shell = assessmentsTab("nadia.teacher@harbour.example");
        outbox(shell);
        View header = (View) shell.findViewById(R.id.profile_image).getParent(); // the Outbox rows have an activity_name too
        View report = header.findViewById(R.id.activity_more);
        SharingFixture.waitFor("the report button", () -> report.getVisibility() == View.VISIBLE);
        app.calronia.manahij.EditorFixture.idle();
        assertEquals("Buoys, lights and channel markers review", ((TextView) header.findViewById(R.id.activity_name)).getText().toString());
        app.calronia.manahij.EditorFixture.touch(report);
        android.content.Intent started = Shadows.shadowOf(shell).getNextStartedActivity();
        assertEquals(app.calronia.manahij.activitymodule.ActivityTeacherModule.class.getName(), started.getComponent().getClassName());
        // the report is of the exam picked
        assertEquals("asm-buoys", app.calronia.manahij.LorrobexApplication.getInstance().getSelectedAssessmentsObj().get_id());
        app.calronia.manahij.ShellFixture.touchProfileRow(shell, R.id.logout_layout);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).isShown());
    }

    /**
     * Job: on a phone and on a tablet, the teacher's exam of a 40-character name shows in the header; she leaves the Mailbox
     * for Mind maps, then Contacts, then the shelf: no name of her exam stays in the header, and each title shows whole.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheMailboxTheHeaderShowsTheSectionsTitleOnAPhone() throws Exception {
        leavingTheMailboxTheHeaderShowsTheSectionsTitle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheMailboxTheHeaderShowsTheSectionsTitleOnATablet() throws Exception {
        leavingTheMailboxTheHeaderShowsTheSectionsTitle();
    }

    private void leavingTheMailboxTheHeaderShowsTheSectionsTitle() throws Exception {
        MainActivity shell = assessmentsTab("nadia.teacher@harbour.example");
        outbox(shell);
        View header = (View) shell.findViewById(R.id.profile_image).getParent();
        TextView name = header.findViewById(R.id.activity_name);
        SharingFixture.waitFor("her exam in the header", () -> "Buoys, lights and channel markers review".equals(name.getText().toString()));
        android.view.ViewGroup bottomBar = shell.findViewById(R.id.bottom_tabs_layout);
        TextView title = header.findViewById(R.id.folder_name);
        for (int section : new int[]{3, 2}) { // Mind maps, then Contacts
            String before = title.getText().toString();
            app.calronia.manahij.EditorFixture.touch(bottomBar.getChildAt(section));
            SharingFixture.waitFor("the section's title", () -> title.length() > 0 && !before.equals(title.getText().toString()));
            app.calronia.manahij.EditorFixture.idle();
            assertEquals("", name.getText().toString());
            assertTrue(title.getText() + " shows whole in " + title.getWidth() + " px", title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        }
        app.calronia.manahij.EditorFixture.touch(bottomBar.getChildAt(0)); // and the shelf
        assertEquals("", name.getText().toString());
    }

    // the Inbox's Filter

    /**
     * Job: on a phone and on a tablet, the student touches her Inbox tab, then its Filter: the popup shows its fields whole;
     * a subject typed in its field and searched with the keyboard's action key leaves only that exam's row.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentFiltersTheInboxBySubjectOnAPhone() throws Exception {
        studentFiltersTheInboxBySubject();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentFiltersTheInboxBySubjectOnATablet() throws Exception {
        studentFiltersTheInboxBySubject();
    }

    private void studentFiltersTheInboxBySubject() throws Exception {
        MainActivity shell = assessmentsTab(SharingFixture.READER);
        View left = app.calronia.manahij.EditorFixture.fragment(shell.getSupportFragmentManager(), Activity_LeftFragment.class).getView();
        SharingFixture.waitFor("her two exams", () -> app.calronia.manahij.ShellFixture.findText(left, "Reading check") != null);
        TabLayout.Tab inbox = ((TabLayout) left.findViewById(R.id.activity_tabs)).getTabAt(0);
        app.calronia.manahij.EditorFixture.touchOver(inbox.getCustomView().findViewById(R.id.tv_title)); // a finger on her tab's title
        assertNull("a touch on Inbox opens no filter", app.calronia.manahij.EditorFixture.find(shell.findViewById(R.id.popup), app.calronia.manahij.book.views.popup.FilterPopup.class));
        app.calronia.manahij.EditorFixture.touch(inbox.getCustomView().findViewById(R.id.tv_filter));
        View popup = app.calronia.manahij.EditorFixture.find(shell.findViewById(R.id.popup), app.calronia.manahij.book.views.popup.FilterPopup.class);
        for (int id : new int[]{R.id.subject_icon, R.id.subject_search, R.id.teacher_search, R.id.teachr_search, R.id.test_comp}) {
            View field = popup.findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(field + " shows whole", field.getGlobalVisibleRect(shown) && shown.height() >= field.getHeight() && shown.width() >= field.getWidth());
        }
        // the completed-tests control says what it does
        assertTrue("the completed-tests control is labelled", app.calronia.manahij.ShellFixture.findText(popup.findViewById(R.id.test_comp), shell.getString(R.string.completed_tests)) != null);
        TextView subject = popup.findViewById(R.id.subject_search);
        app.calronia.manahij.EditorFixture.touch(subject);
        android.view.inputmethod.EditorInfo editor = new android.view.inputmethod.EditorInfo();
        android.view.inputmethod.InputConnection keyboard = subject.onCreateInputConnection(editor);
        keyboard.commitText("Reading", 1);
        keyboard.performEditorAction(editor.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION); // its action key
        SharingFixture.waitFor("her Reading exam alone", () -> app.calronia.manahij.ShellFixture.findText(left, "Fractions quiz") == null
                && app.calronia.manahij.ShellFixture.findText(left, "Reading check") != null);
    }

    /**
     * Job: on a phone and on a tablet, the teacher's Inbox tab shows its title and its Filter each whole on one line: back
     * from her Outbox, a finger on the title selects the Inbox with no filter opened, and a finger on Filter opens it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherTouchesTheInboxTitleThenItsFilterOnAPhone() throws Exception {
        teacherTouchesTheInboxTitleThenItsFilter();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teacherTouchesTheInboxTitleThenItsFilterOnATablet() throws Exception {
        teacherTouchesTheInboxTitleThenItsFilter();
    }

    private void teacherTouchesTheInboxTitleThenItsFilter() throws Exception {
        MainActivity shell = assessmentsTab(SharingFixture.TEACHER);
        View pane = outbox(shell).getView();
        RecyclerView list = pane.findViewById(R.id.activity_outbox_list);
        SharingFixture.waitFor("her two exams", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        app.calronia.manahij.EditorFixture.idle();
        TabLayout tabs = pane.findViewById(R.id.activity_tabs);
        View inbox = tabs.getTabAt(0).getCustomView();
        TextView title = inbox.findViewById(R.id.tv_title);
        TextView filter = inbox.findViewById(R.id.tv_filter);
        for (TextView label : new TextView[]{title, filter}) {
            assertTrue(label.getText() + " shows whole on one line in " + label.getWidth() + " px", label.getLineCount() == 1
                    && label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        }
        View popups = shell.findViewById(R.id.popup);
        app.calronia.manahij.EditorFixture.touchOver(title);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNull("a touch on Inbox opens no filter", app.calronia.manahij.EditorFixture.find(popups, app.calronia.manahij.book.views.popup.FilterPopup.class));
        View loading = pane.findViewById(R.id.assesse_progress_); // while it shows, it takes the tabs' height
        SharingFixture.waitFor("her inbox loaded", () -> !loading.isShown());
        app.calronia.manahij.EditorFixture.idle();
        app.calronia.manahij.EditorFixture.touch(filter);
        assertTrue(app.calronia.manahij.EditorFixture.find(popups, app.calronia.manahij.book.views.popup.FilterPopup.class).isShown());
    }

    /** An exam's general instructions are numbered by their place: a row bound again, its list scrolled back, keeps its number. */
    @Test
    public void generalInstructionsKeepTheirNumbersWhenBoundAgain() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        java.util.List<java.util.Map<String, Object>> rows = java.util.Arrays.asList(
                java.util.Map.<String, Object>of("type", "general", "text", "Read each question."),
                java.util.Map.<String, Object>of("type", "general", "text", "Answer all questions."));
        app.calronia.manahij.ActivityInstructionsAdapter adapter = new app.calronia.manahij.ActivityInstructionsAdapter(rows, context);
        app.calronia.manahij.ActivityInstructionsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
        String general = context.getString(R.string.general_instructions);
        for (int position : new int[]{0, 1, 0, 1}) {
            adapter.onBindViewHolder(holder, position);
            assertEquals(java.text.MessageFormat.format("{0} {1}", general, position + 1), holder.instructions_heading.getText().toString());
        }
    }
}
