/*
 * Robolectric tests drive the login screen through its IP-address and ESee-ID forms. They check
 * the connection values it leaves in the static StreamData fields, the preview activity it starts,
 * its error dialogs, the QR-code result it accepts and the History.xml it writes. Each test gets
 * its activity from Start.launch, which first creates the device folders and mounts external
 * storage. Because StreamData is static and the history file lives on the shared file system,
 * reset runs around every test so that values from one test cannot satisfy the asserts of another.
 */
package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.RalroTro.Device.Record;
import com.zijunlin.Zxing.Demo.AcCode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The login's history file, which the IP test reads back and the error test expects to be
     * absent or empty.
     */
    private static final File HISTORY = new File("/data/data/com.RalroTro/History.xml");

    @Before
    @After
    public void reset() {
        HISTORY.delete();
        StreamData.myHistoryRecList = new ArrayList<Record>();
        StreamData.ADDRESS = "";
        StreamData.PORT = "0";
        StreamData.USERID = "";
        StreamData.PASSWORD = "";
        StreamData.MaxChannel = "16";
        StreamData.StreamParserType = 0;
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void type(Activity a, int id, String text) {
        field(a, id).setText(text);
    }

    /**
     * Switches to the IP form first and asserts that its layout is visible, since every field
     * typed into next lives in that layout.
     */
    private static void loginByIp(Ac_login login) {
        login.findViewById(R.id.btn_idAddress).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_idaddress).getVisibility());
        type(login, R.id.edt_id_address, "127.0.0.1");
        type(login, R.id.edt_port, "34567");
        type(login, R.id.edt_username_ip, "admin");
        type(login, R.id.edt_password_ip, "123456");
        type(login, R.id.edt_channel_ip, "8");
        login.findViewById(R.id.btn_login_ip).performClick();
    }

    /**
     * The ESee form has no channel field, so only the ID, user name and password are filled before
     * the ID login button is clicked.
     */
    private static void loginByEseeId(Ac_login login) {
        login.findViewById(R.id.btn_essid).performClick();
        type(login, R.id.edt_eseeid, "100000001");
        type(login, R.id.edt_username_id, "admin");
        type(login, R.id.edt_password_id, "123456");
        login.findViewById(R.id.btn_login_id).performClick();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each test can check a given start
     * only once; if nothing was started, the null intent fails the test here.
     */
    private static void assertLiveStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Live4Preview.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Compares the message of the most recent dialog with the text of the string resource, so a
     * dialog left over from an earlier click with another message fails.
     */
    private static void assertDialog(Activity a, int message) {
        assertEquals(a.getString(message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginByIpStartsLiveAndSavesHistory() throws Exception {
        Ac_login login = Start.launch();
        // A non-zero parser type is preset so that the assert that it is 0 proves the IP login
        // sets the value itself.
        StreamData.StreamParserType = StreamData.GZJNNAT; // as left by an ESee login
        loginByIp(login);
        assertLiveStarted(login);
        assertEquals("127.0.0.1", StreamData.ADDRESS);
        assertEquals("34567", StreamData.PORT);
        assertEquals("admin", StreamData.USERID);
        assertEquals("123456", StreamData.PASSWORD);
        assertEquals("8", StreamData.MaxChannel);
        assertEquals(0, StreamData.StreamParserType);
        // Reads the file as UTF-8 and checks each element as a substring; the whole XML is the
        // failure message, so a failing run shows what was written.
        String xml = new String(Files.readAllBytes(HISTORY.toPath()), "UTF-8");
        for (String part : new String[] {"<Address>127.0.0.1</Address>", "<Port>34567</Port>",
                "<UserName>admin</UserName>", "<Password>123456</Password>", "<MaxChannel>8</MaxChannel>"})
            assertTrue(xml, xml.contains(part));
    }

    @Test
    public void loginByEseeIdStartsLive() {
        Ac_login login = Start.launch();
        // PORT is preset to "34567" so that the assert of "0" proves the ESee login overwrites it.
        StreamData.PORT = "34567"; // as left by an IP login
        loginByEseeId(login);
        assertLiveStarted(login);
        assertEquals("100000001", StreamData.ADDRESS);
        assertEquals("0", StreamData.PORT);
        assertEquals("admin", StreamData.USERID);
        assertEquals("123456", StreamData.PASSWORD);
        // The ESee login is expected to set the parser type to 24, whereas the IP login expects 0.
        assertEquals(24, StreamData.StreamParserType);
    }

    @Test
    public void missingInputShowsErrorAndStartsNothing() {
        Ac_login login = Start.launch();
        // With the address left empty, the address error is expected even though the port and
        // channel are filled.
        login.findViewById(R.id.btn_idAddress).performClick();
        type(login, R.id.edt_port, "34567");
        type(login, R.id.edt_channel_ip, "8");
        login.findViewById(R.id.btn_login_ip).performClick();
        assertDialog(login, R.string.SettingServerErro);

        type(login, R.id.edt_id_address, "127.0.0.1");
        // Once the address is filled and the channel emptied, the next missing value reported is
        // the channel count.
        type(login, R.id.edt_channel_ip, "");
        login.findViewById(R.id.btn_login_ip).performClick();
        assertDialog(login, R.string.SettingMaxChannelErro);

        // On the ESee form, a user name with no ID gives the empty-ID message.
        login.findViewById(R.id.btn_essid).performClick();
        type(login, R.id.edt_username_id, "admin");
        login.findViewById(R.id.btn_login_id).performClick();
        assertDialog(login, R.string.esee_id_empty);

        // None of the three failed attempts may start an activity or write any history.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!HISTORY.exists() || HISTORY.length() == 0);
    }

    @Test
    public void qrCodeFillsEseeId() {
        Ac_login login = Start.launch();
        login.findViewById(R.id.btnCode).performClick();
        // The QR button starts AcCode for a result; receiveResult then hands back a "resultCode"
        // extra, as a scan would, and it is expected to land in the ID field.
        IntentForResult code = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AcCode.class.getName(), code.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(code.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", "100000001"));
        assertEquals("100000001", field(login, R.id.edt_eseeid).getText().toString());
    }

    @Test
    public void formShowsLastEntriesAgain() {
        Ac_login first = Start.launch();
        StreamData.myHistoryRecList.add(new Record(0, "127.0.0.2", "9000", "Shop", "a", "b", "4", "0", "t1"));
        StreamData.myHistoryRecList.add(new Record(0, "127.0.0.3", "9001", "Home", "a", "b", "4", "0", "t2"));
        loginByIp(first);
        loginByEseeId(first);
        StreamData.myHistoryRecList = new ArrayList<Record>();

        // A fresh login activity is expected to refill both forms with the entries of the last IP
        // and ESee logins.
        Ac_login again = Start.launch();
        assertEquals("127.0.0.1", field(again, R.id.edt_id_address).getText().toString());
        assertEquals("34567", field(again, R.id.edt_port).getText().toString());
        assertEquals("8", field(again, R.id.edt_channel_ip).getText().toString());
        assertEquals("admin", field(again, R.id.edt_username_ip).getText().toString());
        assertEquals("123456", field(again, R.id.edt_password_ip).getText().toString());
        assertEquals("100000001", field(again, R.id.edt_eseeid).getText().toString());
        assertEquals("admin", field(again, R.id.edt_username_id).getText().toString());
        assertEquals("123456", field(again, R.id.edt_password_id).getText().toString());
    }
}
