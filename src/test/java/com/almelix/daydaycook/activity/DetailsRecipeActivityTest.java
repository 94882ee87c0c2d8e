/*
 * Exercises DetailsRecipeActivity, opened with a recipe id under "ids", against the ApiStandIn
 * server. The server's recorded requests are read back through last, and its next answer for a
 * path can be replaced with answerOnce. Each test opens the screen, acts on its views, lets queued
 * work run with settle, and then checks launched screens, sent parameters, toasts and drawables.
 * Row 0 of the list is a header holding the recipe, products, author and suggested recipes; the
 * later rows are comments. Login state and the Wechat account set through TestUser and ShareSDK
 * are static, so tearDown resets both before stopping the server.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.nextStarted;
import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static com.almelix.daydaycook.AppStart.startServer;
import static com.almelix.daydaycook.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.SearchModel;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DetailsRecipeActivityTest {

    /**
     * The full path, which answerOnce needs; last only needs a suffix of it.
     */
    private static final String DETAILS = "/daydaycook/server/recipe/detailsBytv.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        TestUser.logOut();
        // Undoes the account given in sharesThroughShareSdk, so the failed-share step of a later
        // test sees no Wechat account.
        ShareSDK.setAccount(Wechat.NAME, null, null, null);
        server.stop();
    }

    /**
     * Static and package-visible, it passes the id as an int extra under "ids"; without that extra
     * the screen closes, as withoutRecipeIdClosesWithError checks.
     */
    static Activity openRecipe(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsRecipeActivity.class);
        intent.putExtra("ids", id);
        return open(intent);
    }

    static RecyclerView list(Activity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.pulltorefreshrecycleview)).getRefreshableView();
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // The scroll and one settle let the row be laid out; without them
        // findViewHolderForAdapterPosition can return null for an off-screen position, and the
        // itemView read throws.
        list.scrollToPosition(position);
        settle(1);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> shown(View view) {
        return texts(view, new ArrayList<String>());
    }

    private ApiStandIn.Request last(String path) {
        // Keeps the latest recorded request whose path ends with the suffix; null means the
        // request was never sent, which several tests assert.
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    private void assertNext(Class<?> screen) {
        // nextStarted consumes the launch it returns, so successive calls see successive screens.
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsRecipeWithStepsIngredientsProductsAndComments() {
        Activity activity = openRecipe(101);

        assertEquals("101", last("recipe/detailsBytv.do").params.get("id"));
        assertEquals("101", last("comment/commentList.do").params.get("recipeId"));
        // Row 0 carries the recipe, its ingredients, the step counter "Step 2/3", the product
        // names, the suggestions and the author; rows 1 and 3 are comments.
        List<String> head = shown(row(activity, 0));
        assertTrue(head.toString(), head.contains("Tomato egg stir-fry"));
        assertTrue(head.contains("Eggs"));
        assertTrue(head.contains("Step 2/3"));
        assertTrue(head.contains("Scramble the eggs, add the tomatoes and season."));
        assertTrue(head.contains("Soft scrambled eggs"));
        assertTrue(head.contains("Garlic green beans"));
        assertTrue(head.contains("Chef Lin"));
        assertTrue(shown(row(activity, 1)).contains("Made this tonight, the whole family loved it."));
        assertTrue(shown(row(activity, 3)).contains("I used cherry tomatoes instead."));

        // three products of four, then all of them; a product opens its details
        View header = row(activity, 0);
        // The header shows three of the four products until ll_all is clicked.
        ListView products = (ListView) header.findViewById(R.id.productListView);
        assertEquals(3, products.getAdapter().getCount());
        header.findViewById(R.id.ll_all).performClick();
        settle(1);
        assertEquals(4, products.getAdapter().getCount());
        // Position 3 exists only after the list is expanded; the fourth product carries id "314".
        products.performItemClick(products.getChildAt(3), 3, 3);
        settle(1);
        Intent product = nextStarted();
        assertEquals(ProductDetailsActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals("314", ((ProductModel) product.getSerializableExtra("productdetails_data")).id);

        // the recipe's video
        header.findViewById(R.id.img_play).performClick();
        settle(1);
        Intent video = nextStarted();
        assertEquals(VideoActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals(101, ((SearchModel) video.getSerializableExtra("data")).id);
    }

    @Test
    public void withoutRecipeIdClosesWithError() {
        // With no "ids" extra, the screen must close with the parameter-error toast before it asks
        // for any details.
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailsRecipeActivity.class));

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.afferent_parameter_error), AppStart.toast());
        assertNull(last("recipe/detailsBytv.do"));
    }

    @Test
    public void favouriteAsksForLoginThenAddsAndRemoves() {
        Activity activity = openRecipe(101);
        View fav = activity.findViewById(R.id.favButton);

        // While logged out, a favourite click only opens the login screen and sends no add
        // request.
        fav.performClick();
        settle(1);
        assertNext(NewLoginActivity.class);
        assertNull(last("favorite/addFavorite.do"));

        TestUser.logIn();
        fav.performClick();
        settle();
        ApiStandIn.Request add = last("favorite/addFavorite.do");
        assertEquals("101", add.params.get("recipeId"));
        // The username of the account that TestUser.logIn sets up.
        assertEquals("13800000000", add.params.get("username"));
        // The icon is checked by the drawable resource it was created from, here the filled
        // favourite icon.
        assertEquals(R.drawable.tabfav_on, shadowOf(((android.widget.ImageView) fav).getDrawable()).getCreatedFromResId());
        // Adding a favourite also requests score with the code collect_recipe.
        assertEquals("collect_recipe", last("score/gainScore.do").params.get("scoreCode"));

        // A second click removes the favourite, shows the unlike toast and restores the plain
        // icon.
        fav.performClick();
        settle();
        assertEquals("101", last("favorite/delFavorite.do").params.get("recipeId"));
        assertEquals(activity.getString(R.string.unlike), AppStart.toast());
        assertEquals(R.drawable.tabfav, shadowOf(((android.widget.ImageView) fav).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharesThroughShareSdk() {
        Activity activity = openRecipe(101);

        // The first share happens with no Wechat account in ShareSDK, which ends in the failure
        // toast and sends no share-count request.
        activity.findViewById(R.id.shareLayout).performClick();
        settle(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wechatButton).performClick();
        settle(1);
        assertEquals(activity.getString(R.string.details_share_fail), AppStart.toast());
        assertNull(last("recipe/sharecount.do"));

        // With an account and a login in place, the same popup is opened again and its Wechat
        // button is clicked again.
        ShareSDK.setAccount(Wechat.NAME, "wx-1", "Tester", null);
        TestUser.logIn();
        activity.findViewById(R.id.shareLayout).performClick();
        popup.getContentView().findViewById(R.id.wechatButton).performClick();
        settle();
        // A successful share dismisses the popup, counts the share for recipe 101 and requests
        // score for uid 7100, the logged-in user.
        assertFalse(popup.isShowing());
        assertEquals("101", last("recipe/sharecount.do").params.get("id"));
        ApiStandIn.Request score = last("score/gainScore.do");
        assertEquals("share_recipe", score.params.get("scoreCode"));
        assertEquals("7100", score.params.get("uid"));
    }

    @Test
    public void followsTheAuthorOnceLoggedIn() {
        Activity activity = openRecipe(101);
        TextView follow = (TextView) row(activity, 0).findViewById(R.id.attention);

        follow.performClick();
        settle(1);
        assertNext(NewLoginActivity.class);

        TestUser.logIn();
        follow.performClick();
        settle();
        ApiStandIn.Request request = last("role/attention/attention.do");
        // sysUserId is 501, while uid is the logged-in user's 7100.
        assertEquals("501", request.params.get("sysUserId"));
        assertEquals("7100", request.params.get("uid"));
        assertEquals(activity.getString(R.string.attention_on), follow.getText().toString());
        // Once followed, the button shows the followed label and is disabled, so a second click
        // cannot be made.
        assertFalse(follow.isEnabled());
    }

    @Test
    public void cartAsksForLoginThenOpens() {
        Activity activity = openRecipe(101);

        activity.findViewById(R.id.shoppingcart).performClick();
        settle(1);
        assertNext(NewLoginActivity.class);
        TestUser.logIn();
        activity.findViewById(R.id.shoppingcart).performClick();
        settle(1);
        assertNext(CartActivity_.class);
    }

    @Test
    public void guessYouLikeOpensAnotherRecipeAndBackReturns() {
        Activity activity = openRecipe(101);
        RecyclerView guesses = (RecyclerView) row(activity, 0).findViewById(R.id.rclv_fav);
        // Set before the click, so the details request made by the suggestion is answered with
        // recipe 102.
        server.answerOnce(DETAILS, "{\"code\":\"200\",\"data\":{\"id\":102,\"title\":\"Garlic green beans\"}}");

        guesses.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals("102", last("recipe/detailsBytv.do").params.get("id"));
        // Opening a suggestion also sends feedback for recipe 102 with type "daguan".
        ApiStandIn.Request feedback = last("recommend/MFeedBack.do");
        assertEquals("102", feedback.params.get("recipeId"));
        assertEquals("daguan", feedback.params.get("type"));
        assertTrue(shown(row(activity, 0)).contains("Garlic green beans"));

        // The first back reloads recipe 101 in place and keeps the screen open; only the second
        // back finishes it.
        activity.findViewById(R.id.backLayout).performClick();
        settle();
        assertEquals("101", last("recipe/detailsBytv.do").params.get("id"));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.backLayout).performClick();
        settle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guessYouLikeFavouriteNeedsLogin() {
        Activity activity = openRecipe(101);
        RecyclerView guesses = (RecyclerView) row(activity, 0).findViewById(R.id.rclv_fav);
        // The like button inside the first suggestion, which is recipe 102.
        View like = guesses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like);

        like.performClick();
        settle(1);
        assertNext(NewLoginActivity.class);
        assertNull(last("favorite/addFavorite.do"));

        TestUser.logIn();
        like.performClick();
        settle();
        assertEquals("102", last("favorite/addFavorite.do").params.get("recipeId"));
        // The second suggestion, recipe 103, is already a favourite, so its click sends a delete
        // instead of an add.
        like = guesses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.like);
        like.performClick();
        settle();
        assertEquals("103", last("favorite/delFavorite.do").params.get("recipeId"));
    }

    @Test
    public void commentsLikeTranslateAndReport() {
        // Logged in before opening, so like, translate and report act at once instead of opening
        // the login screen.
        TestUser.logIn();
        Activity activity = openRecipe(101);

        TextView like = (TextView) row(activity, 2).findViewById(R.id.likebutton);
        // Zero likes show as empty text; after one like the row reads "1", and unliking returns it
        // to empty.
        assertEquals("", like.getText().toString());
        like.performClick();
        settle();
        ApiStandIn.Request likeRequest = last("comment/likeComment.do");
        assertEquals("9002", likeRequest.params.get("commentId"));
        assertEquals("7100", likeRequest.params.get("uid"));
        // The row is looked up again after each settle, because the adapter may have rebound it to
        // another view.
        like = (TextView) row(activity, 2).findViewById(R.id.likebutton);
        assertEquals("1", like.getText().toString());
        like.performClick();
        settle();
        assertEquals("9002", last("comment/unLikeComment.do").params.get("commentId"));
        assertEquals("", ((TextView) row(activity, 2).findViewById(R.id.likebutton)).getText().toString());

        // Translating sends the reply text "Glad you liked it!" and shows the result in a view
        // that becomes visible.
        row(activity, 1).findViewById(R.id.showtranslate_reply).performClick();
        settle();
        assertEquals("Glad you liked it!", last("comment/translate.do").params.get("content"));
        TextView translated = (TextView) row(activity, 1).findViewById(R.id.translatecontent_reply);
        assertTrue(translated.isShown());
        assertEquals("Thank you, glad you liked it! (translated)", translated.getText().toString());

        android.widget.GridView photos = (android.widget.GridView) row(activity, 1).findViewById(R.id.gv_images);
        // Tapping the second photo opens the pager with the full photo list and current_item 1,
        // the tapped index.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        settle(1);
        Intent pager = nextStarted();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("http://img.stand-in.example/comments/9001-2.png", pager.getStringArrayListExtra("photos").get(1));
        assertEquals(1, pager.getIntExtra("current_item", -1));

        // Reporting comment 9003 in row 3 offers three reasons; picking position 1 sends the code
        // "abuse" with userId 7004, not the logged-in 7100.
        row(activity, 3).findViewById(R.id.ll_report_main).performClick();
        settle(1);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = (ListView) reasons.findViewById(R.id.lv_report);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        settle();
        ApiStandIn.Request report = last("report/comment.do");
        assertEquals("9003", report.params.get("id"));
        assertEquals("abuse", report.params.get("code"));
        assertEquals("7004", report.params.get("userId"));
        assertEquals(activity.getString(R.string.report_do_success), AppStart.toast());
    }

    @Test
    public void repliesKeepTheirOrderWhenTheRowIsDrawnAgain() {
        TestUser.logIn();
        // A single comment whose replies come in the answer as First, then Second.
        server.answerOnce("/daydaycook/server/comment/commentList.do", "{\"code\":\"200\",\"data\":[{\"id\":9001,\"parentId\":-1,"
                + "\"content\":\"Made this tonight.\",\"user\":{\"id\":7001,\"userName\":\"amy\"},\"children\":["
                + "{\"id\":9011,\"parentId\":9001,\"content\":\"First reply\",\"user\":{\"id\":7002,\"userName\":\"ben\"}},"
                + "{\"id\":9012,\"parentId\":9001,\"content\":\"Second reply\",\"user\":{\"id\":7003,\"userName\":\"carol\"}}]}]}");
        Activity activity = openRecipe(101);

        // The texts are read once before and once after a like redraws the row.
        String before = shown(row(activity, 1)).toString();
        row(activity, 1).findViewById(R.id.likebutton).performClick();
        settle();
        String after = shown(row(activity, 1)).toString();
        // The second reply must be shown above the first; the >= 0 check stops a missing reply,
        // whose index is -1, from passing the comparison.
        assertTrue(before, before.indexOf("Second reply") >= 0 && before.indexOf("Second reply") < before.indexOf("First reply"));
        assertTrue(after, after.indexOf("Second reply") >= 0 && after.indexOf("Second reply") < after.indexOf("First reply"));
    }

    @Test
    public void likeNeedsLogin() {
        Activity activity = openRecipe(101);

        // While logged out, liking the comment in row 2 only opens the login screen.
        row(activity, 2).findViewById(R.id.likebutton).performClick();
        settle(1);
        assertNext(NewLoginActivity.class);
        assertNull(last("comment/likeComment.do"));
    }
}
