/*
 * Opens DetailsActivity_ with a recipe handed over as a SearchModel under "data", and checks that
 * its id goes out to the ApiStandIn server's detail, comment and product requests. It then reads
 * the texts of the list's first two rows: the header, with title, description, ingredient and
 * step, and a comment.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SearchModel;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailsActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans every recorded request and keeps the latest one whose path ends with the given suffix,
     * so callers can leave out the server prefix; returns null when nothing matched.
     */
    private ApiStandIn.Request last(String path) {
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    @Test
    public void showsTheRecipeItWasGiven() {
        // as MyFragment2 opens it: the list's recipe as "data"
        SearchModel listed = new SearchModel();
        // Set as an int, but every request asserted below carries it as the string "101".
        listed.id = 101;
        listed.title = "Tomato egg stir-fry";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity_.class);
        intent.putExtra("data", listed);
        Activity activity = open(intent);

        // The detail request names the recipe "id", while the comment and product requests name it
        // "recipeId".
        assertEquals("101", last("recipe/detailsBytv.do").params.get("id"));
        assertEquals("101", last("comment/commentList.do").params.get("recipeId"));
        assertEquals("101", last("product/getProductByRecipe").params.get("recipeId"));
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.pullToRefreshRecyclerView)).getRefreshableView();
        List<String> head = texts(list.findViewHolderForAdapterPosition(0).itemView, new ArrayList<String>());
        assertTrue(head.toString(), head.contains("Tomato egg stir-fry"));
        assertTrue(head.contains("Soft eggs and sweet tomatoes in ten minutes."));
        assertTrue(head.contains("Eggs / 3 pcs"));
        assertTrue(head.contains("Cut the tomatoes into wedges."));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row 1
        // is scrolled to and settled before it is read.
        list.scrollToPosition(1);
        settle(1);
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView, new ArrayList<String>())
                .contains("Made this tonight, the whole family loved it."));
    }
}
