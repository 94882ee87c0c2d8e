/*
 * Drives the search screen under Robolectric against a local API server that is started for each
 * test and stopped after it. Each test opens SearchActivity_, types or taps a keyword, and then
 * checks three things together: the request sent to /recipe/index.do, the next activity the screen
 * starts, and the search history. The history is read both from the saved string under
 * "search_history" and from the rows of the history layout. Retyping a word that is already in
 * history moves it to the front without a second entry, while searching from a history row leaves
 * the order as it is.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.follow;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.sent;
import static com.almelix.daydaycook.AppStart.texts;
import static com.almelix.daydaycook.activity.BrowseSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchActivityTest {

    /**
     * Recorded API server: startServer gives each test its own, and tearDown stops it.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedKeywordOpensItsResults() {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class));
        // Before anything is typed, the flow layout shows the five hot tags in this fixed order;
        // texts gathers the strings under that view into the given list.
        assertEquals(Arrays.asList("Tomato", "Noodles", "Chicken wings", "Tofu", "Dessert"),
                texts(search.findViewById(R.id.flowLayout), new ArrayList<String>()));

        box(search).setText("Egg fried rice");
        // Here cancelButton is a menu item. With text in the box it starts the search; with blank
        // text it closes the screen instead, as the last test shows.
        shadowOf(search).clickMenuItem(R.id.cancelButton);
        // follow opens whatever the search screen started next, and that must be the results
        // screen.
        Activity found = follow(search);
        assertTrue(found instanceof FoundActivity_);
        Map<String, String> params = last(sent(server, "/recipe/index.do")).params;
        assertEquals("Egg fried rice", params.get("name"));
        // The first page of results is requested as page "0".
        assertEquals("0", params.get("currentPage"));
        List<String> shown = texts(found.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Egg fried rice"));
        assertTrue(shown.contains("Tomato and egg noodles"));
        assertTrue(shown.contains("Stuffed tomatoes"));
        // Each saved word is followed by a comma, so one search leaves "Egg fried rice,".
        assertEquals("Egg fried rice,", history());
        assertEquals(Arrays.asList("Egg fried rice"), historyRows(search));

        // tapping the results' search box goes back to a cleared box for a new word
        click(found.findViewById(R.id.searchTextView));
        // Tapping the results screen's search box finishes it with result code 6666. Handing that
        // code back through receiveResult makes the search screen empty its box, ready for a new
        // word.
        assertTrue(found.isFinishing());
        assertEquals(6666, shadowOf(found).getResultCode());
        shadowOf(search).receiveResult(new Intent(search, FoundActivity_.class), 6666, null);
        assertEquals("", box(search).getText().toString());

        // the keyboard's search key searches the typed word too
        box(search).setText("Dumplings");
        // The IME search action alone starts a search. The new word goes in front of the earlier
        // one in the saved string.
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword reaches the results screen as the found_data_name extra.
        assertEquals("Dumplings", shadowOf(search).getNextStartedActivity().getStringExtra("found_data_name"));
        assertEquals("Dumplings,Egg fried rice,", history());
    }

    @Test
    public void hotTagsAndHistorySearchSavedAndCleared() {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class));
        ViewGroup tags = search.findViewById(R.id.flowLayout);
        // Child 1 of the flow layout is the Noodles tag. Tapping its text starts the results
        // screen directly, with the tag name as the keyword.
        click(tags.getChildAt(1).findViewById(R.id.typeTextView));
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(FoundActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("Noodles", started.getStringExtra("found_data_name"));
        // Only opening the started intent sends the request. That request carries the tag's id "2"
        // as well as its name, and the tag search is saved to history like a typed one.
        open(started);
        Map<String, String> params = last(sent(server, "/recipe/index.do")).params;
        assertEquals("Noodles", params.get("name"));
        assertEquals("2", params.get("tagId"));
        assertEquals("Noodles,", history());

        box(search).setText("Tofu");
        shadowOf(search).clickMenuItem(R.id.cancelButton);
        assertEquals(Arrays.asList("Tofu", "Noodles"), historyRows(search));
        box(search).setText("Noodles");
        shadowOf(search).clickMenuItem(R.id.cancelButton);
        // Retyping Noodles moves it back to the top rather than adding a second row.
        assertEquals(Arrays.asList("Noodles", "Tofu"), historyRows(search));
        // These calls drain the two intents started by the typed searches, so the next
        // getNextStartedActivity returns the one from the history row.
        shadowOf(search).getNextStartedActivity();
        shadowOf(search).getNextStartedActivity();

        // a history row searches its word again
        ViewGroup rows = search.findViewById(R.id.historyLayout);
        // Row index 1 is Tofu, the older of the two entries.
        click(rows.getChildAt(1));
        started = shadowOf(search).getNextStartedActivity();
        assertEquals("Tofu", started.getStringExtra("found_data_name"));
        // Searching from a row does not reorder the saved history: Noodles stays first.
        assertEquals("Noodles,Tofu,", history());

        // The row's delete icon removes only that word, from both the saved string and the rows.
        rows.getChildAt(1).findViewById(R.id.imgv_delete).performClick();
        assertEquals("Noodles,", history());
        assertEquals(Arrays.asList("Noodles"), historyRows(search));
        // clearButton empties the saved history, removes every row and hides the history heading.
        click(search.findViewById(R.id.clearButton));
        assertEquals("", history());
        assertEquals(0, rows.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.historyTagTv).getVisibility());
    }

    @Test
    public void blankKeywordClosesAndPunctuationIsNotTyped() {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class));
        // An input filter rejects text with punctuation: setting "egg!" leaves the box empty, not
        // "egg".
        box(search).setText("egg!");
        assertEquals("", box(search).getText().toString());
        // Whitespace-only text counts as blank. The cancel item then closes the screen, starts
        // nothing, sends no search and saves nothing.
        box(search).setText("   ");
        shadowOf(search).clickMenuItem(R.id.cancelButton);
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(sent(server, "/recipe/index.do").isEmpty());
        assertEquals("", history());
    }

    private static EditText box(Activity search) {
        return search.findViewById(R.id.autoCompleteTextView);
    }

    private static String history() {
        return Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "search_history");
    }

    private static List<String> historyRows(Activity search) {
        List<String> rows = new ArrayList<>();
        ViewGroup layout = search.findViewById(R.id.historyLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each row keeps its word in a child TextView with id text. Rows are read top to
            // bottom, so index 0 is the newest word.
            rows.add(((android.widget.TextView) layout.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return rows;
    }

    private static ApiStandIn.Request last(List<ApiStandIn.Request> list) {
        // Fails with a readable message, rather than an index error, when no request hit the path;
        // otherwise it returns the most recent request.
        assertFalse("no such request", list.isEmpty());
        return list.get(list.size() - 1);
    }
}
