/*
 * Exercises the address book screens through Robolectric against a local test server, with an
 * account logged in before each test. The first test adds an address through three validation
 * failures and the region picker. The second test edits one existing entry and deletes another.
 * The third checks that a location lookup finding nothing leaves the region unset, and that the
 * order address page opens. Sent requests are compared as the toString of their parameter maps, so
 * the expected strings must match key order and formatting exactly.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AddressModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/** The address book: add (region picker, location), edit, delete; and the empty order address page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AddressListActivityTest {

    /**
     * Path of the address list request; counting requests to it shows whether the list loaded
     * again.
     */
    private static final String LIST = "/ecom/appserver/member/receiver/list";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    /**
     * Clearing the global account keeps the login made in setUp from carrying into the next test.
     */
    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        server.stop();
    }

    /**
     * The ListView sits inside the pull-to-refresh container and is found there by the framework
     * id android.R.id.list.
     */
    private static ListView list(Activity addresses) {
        return addresses.findViewById(R.id.pullToRefreshListView).findViewById(android.R.id.list);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Counts every recorded request to the list path since the server started, including the first
     * load. Tests therefore compare counts taken before and after an action rather than absolute
     * values.
     */
    private int listRequests() {
        int count = 0;
        for (ApiStandIn.Request r : server.requests()) {
            if (r.path.equals(LIST)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void addAnAddressWithTheRegionPicker() throws Exception {
        // as the user page's "my addresses" opens it
        Activity addresses = open(new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class));
        show(addresses);
        List<String> shown = texts(addresses.getWindow().getDecorView(), new ArrayList<>());
        // Passing shown.toString() as the message prints every text on the screen when the check
        // fails.
        assertTrue(shown.toString(), shown.containsAll(List.of("+ Add an address", "Lin Mei", "Wang Tao")));
        assertFalse(shown.contains("Nothing here yet"));

        // Called once with its result dropped, so the later call reads the intent that the add tap
        // starts.
        nextStarted();
        // The add button is found in child 1; the address rows start at child 2, as the edit test
        // shows with Lin Mei at position 2.
        list(addresses).getChildAt(1).findViewById(R.id.addaddress).performClick();
        Intent add = nextStarted();
        assertEquals("AddressAddActivity", target(add));
        Activity form = open(add);
        show(form);
        // the location found nothing here: the region is still to be chosen
        assertEquals("Choose region", text(form, R.id.address));

        // a mistake first: the name is missing
        form.findViewById(R.id.saveButton).performClick();
        settle(1);
        assertEquals("姓名不能为空", toast());
        type(form, R.id.username, "Zhao Lei");
        type(form, R.id.phonenumber, "12345");
        form.findViewById(R.id.saveButton).performClick();
        settle(1);
        assertEquals("请输入正确的手机号码", toast());
        type(form, R.id.phonenumber, "13800000003");
        // no region chosen yet: nothing is sent and the form stays
        form.findViewById(R.id.saveButton).performClick();
        settle(1);
        assertEquals("地址不能为空", toast());
        assertNull(last(server, "/ecom/appserver/member/receiver/add"));
        assertFalse(form.isFinishing());

        form.findViewById(R.id.address).performClick();
        settle(1);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        TextView ok = null;
        // The picker's OK button is found by its text among the dialog's touchable views, compared
        // with the platform's OK string, and the last match is kept. Confirming without scrolling
        // takes the picker's first selection, shown as three levels joined by slashes.
        for (View v : picker.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && getString(android.R.string.ok).equals(((TextView) v).getText().toString())) {
                ok = (TextView) v;
            }
        }
        ok.performClick();
        settle(1);
        assertEquals("北京市/北京市/朝阳区", text(form, R.id.address));
        type(form, R.id.addressinfo, "5 Lake Lane");
        ((CheckBox) form.findViewById(R.id.default_address)).setChecked(true);

        // Taken just before saving, so the check below proves that the save made the list load
        // again.
        int before = listRequests();
        form.findViewById(R.id.saveButton).performClick();
        settle();
        // area holds the district code and areaName joins the three levels without separators,
        // while the field shows them with slashes. The account's username and password go with the
        // request, and isDefault is 1 because the box was ticked.
        assertEquals("{address=5 Lake Lane, area=110105, areaName=北京市北京市朝阳区, consignee=Zhao Lei, isDefault=1, "
                        + "password=secret, phone=13800000003, username=cook@example.com, zipCode=000000}",
                last(server, "/ecom/appserver/member/receiver/add").params.toString());
        assertTrue(form.isFinishing());
        // the list loads again
        assertTrue(listRequests() > before);

        // the next new address has no region yet: the last one's is not taken
        form = open(new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class));
        assertEquals("Choose region", text(form, R.id.address));
        type(form, R.id.username, "Zhao Min");
        type(form, R.id.phonenumber, "13800000004");
        type(form, R.id.addressinfo, "7 Lake Lane");
        form.findViewById(R.id.saveButton).performClick();
        settle(1);
        assertEquals("地址不能为空", toast());
        assertEquals(1, sent(server, "/ecom/appserver/member/receiver/add").size());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void editAndDeleteAnAddress() throws Exception {
        Activity addresses = open(new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class));
        nextStarted();
        ListView rows = list(addresses);
        // Position and id 2 select the first address row, and the edit intent carries that row's
        // AddressModel as a Serializable extra.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        settle(1);
        Intent edit = nextStarted();
        assertEquals("Lin Mei", ((AddressModel) edit.getSerializableExtra("AddressModel")).consignee);
        Activity form = open(edit);
        show(form);
        assertEquals("13800000001", text(form, R.id.phonenumber));
        type(form, R.id.phonenumber, "13900000001");
        form.findViewById(R.id.saveButton).performClick();
        settle();
        // The update keeps the row's id 81, address and region, and changes only the phone number.
        assertEquals("{address=12 Garden Road, flat 3, area=310104, areaName=Shanghai/Shanghai/Xuhui, consignee=Lin Mei, id=81, "
                        + "isDefault=0, password=secret, phone=13900000001, username=cook@example.com, zipCode=000000}",
                last(server, "/ecom/appserver/member/receiver/update").params.toString());
        assertTrue(form.isFinishing());

        rows.performItemClick(rows.getChildAt(3), 3, 3);
        settle(1);
        form = open(nextStarted());
        // Delete first shows a confirmation dialog. Only after press(true) confirms it is the del
        // request sent, with id 82 and the account's credentials.
        form.findViewById(R.id.delete).performClick();
        settle(1);
        press(true);
        settle();
        assertEquals("{id=82, password=secret, username=cook@example.com}",
                last(server, "/ecom/appserver/member/receiver/del").params.toString());
        assertTrue(form.isFinishing());
    }

    @Test
    public void locationFindsNothingAndTheOrderAddressPageOpens() throws Exception {
        // the user lets the app use the location; the device still finds none
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions are granted before the form opens. The tap on location then finds no
        // location, so the field keeps "Choose region".
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class));
        form.findViewById(R.id.location).performClick();
        settle();
        assertEquals("Choose region", text(form, R.id.address));

        // nothing starts this page: the manifest's intent opens it
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), OrderAddressActivity_.class));
        show(page);
        assertNotNull(page.findViewById(R.id.toolbar));
        assertFalse(page.isFinishing());
    }
}
