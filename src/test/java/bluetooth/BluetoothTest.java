/*
 * Robolectric tests using a shadow adapter that holds one paired device. main seeds two rows and
 * starts MainActivity with Bluetooth on or off. chooseDeviceAndReceive walks the for-result round
 * trip: it takes the DiscoveryActivity request, builds that activity, taps row 0, hands the result
 * back to main, then reads what reached the shadow socket. Sending happens off the main thread, so
 * reads poll with a 5-second limit instead of idling the looper.
 */
package bluetooth;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activitylist.ActivityConnector1;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.main.fitbuddy.MainActivity;
import com.main.fitbuddy.R;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The bt menu (export and send), the send button (send without export) and the device choice. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * The only bonded device, so row 0 of a fresh discovery list is always this one.
     */
    private final BluetoothDevice paired = device("00:11:22:33:44:55", "Phone");
    private File plan;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The Bluetooth calls in these flows run with both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN);
        // External storage reports mounted so the export can write; plan is the path the tests
        // read back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        plan = new File(Environment.getExternalStorageDirectory(), "SportToDoList/BodyFitPlan.txt");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
    }

    private static BluetoothDevice device(String address, String name) {
        // Builds a device from its address alone, with no hardware behind it.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    private MainActivity main(boolean bluetoothOn) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        ActivityConnector1 db = new ActivityConnector1(RuntimeEnvironment.getApplication());
        db.InsertNote("Legs", "Squats", "00:01:00");
        db.InsertNote("Arms", "Curls", "00:00:30");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during setup finish before any menu click.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the DiscoveryActivity that main started for result (request code 1). */
    private static IntentForResult discoveryRequest(MainActivity main) {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DiscoveryActivity.class.getName(), started.intent.getComponent().getClassName());
        // main must have asked for a result with request code 1.
        assertEquals(1, started.requestCode);
        return started;
    }

    /** Taps the paired device in DiscoveryActivity, hands the result to main, returns the bytes sent. */
    private String chooseDeviceAndReceive(MainActivity main, int expectedLength) throws Exception {
        IntentForResult started = discoveryRequest(main);
        Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class, started.intent).setup().get();
        // Row 0 is the paired device, listed before any found one.
        shadowOf((ListView) discovery.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(main).receiveResult(started.intent, shadowOf(discovery).getResultCode(),
                shadowOf(discovery).getResultIntent());
        // The shadow hands out one RFCOMM socket for all devices: the one ConnectingThread wrote to.
        InputStream in = shadowOf(paired.createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .getOutputStreamSink();
        long end = System.currentTimeMillis() + 5000;
        while (in.available() < expectedLength && System.currentTimeMillis() < end) Thread.sleep(10);
        byte[] got = new byte[in.available()];
        in.read(got);
        return new String(got, UTF_8);
    }

    @Test
    public void btMenuExportsPlanAndSendsItToChosenDevice() throws Exception {
        MainActivity main = main(true);
        assertTrue(shadowOf(main).clickMenuItem(R.id.bt));

        // One line for each stored row: title, activity and time, ending in ";\n", in insert
        // order.
        String lines = "Legs, Squats, 00:01:00;\nArms, Curls, 00:00:30;\n";
        assertEquals(lines, new String(Files.readAllBytes(plan.toPath()), UTF_8));
        assertEquals(lines, chooseDeviceAndReceive(main, lines.length()));
        // The connection is closed once the plan is sent.
        BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(UUID.randomUUID());
        long end = System.currentTimeMillis() + 5000;
        while (socket.isConnected() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertFalse(socket.isConnected());
    }

    @Test
    public void refusedConnectionSendsNothing() throws Exception {
        MainActivity main = main(true);
        paired.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // its connect now fails
        assertTrue(shadowOf(main).clickMenuItem(R.id.bt));

        // An expectedLength of 1 waits out the full limit unless a byte arrives; an empty string
        // shows nothing was written.
        assertEquals("", chooseDeviceAndReceive(main, 1));
    }

    @Test
    public void btMenuWithBluetoothOffShowsPromptAndSendsNothing() throws Exception {
        MainActivity main = main(false);
        assertTrue(shadowOf(main).clickMenuItem(R.id.bt));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The content view's first child holds the prompt message.
        assertEquals(main.getString(R.string.prompt_bluetooth), ((TextView) content.getChildAt(0)).getText());
        // With Bluetooth off, no device choice is requested.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void sendButtonSendsStoredFileWithoutExporting() throws Exception {
        MainActivity main = main(true);
        String stored = "Old, Plan, 00:05:00;\n";
        // A plan unlike the seeded rows, so any export would overwrite it and show.
        Files.write(plan.toPath(), stored.getBytes(UTF_8));

        main.findViewById(R.id.send).performClick();

        // The file is unchanged, so the send button did not export.
        assertEquals(stored, new String(Files.readAllBytes(plan.toPath()), UTF_8));
        assertEquals(stored, chooseDeviceAndReceive(main, stored.length()));
    }

    @Test
    public void discoveryListsPairedAndFoundDevicesAndReturnsTappedOne() throws Exception {
        MainActivity main = main(true);
        main.findViewById(R.id.send).performClick();
        Activity discovery = Robolectric.buildActivity(DiscoveryActivity.class, discoveryRequest(main).intent)
                .setup().get();
        BluetoothDevice found = device("66:77:88:99:AA:BB", "Watch");
        // Simulates discovery finding a second device; idling delivers the broadcast.
        discovery.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = discovery.findViewById(android.R.id.list);
        // The paired device comes first from onCreate, then the one found.
        assertEquals(2, list.getCount());
        assertEquals("Phone\n00:11:22:33:44:55", list.getItemAtPosition(0));
        assertEquals("Watch\n66:77:88:99:AA:BB", list.getItemAtPosition(1));

        // Tapping row 1 must return the found device, not the paired one.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(discovery).getResultCode());
        assertEquals(found, shadowOf(discovery).getResultIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        assertTrue(discovery.isFinishing());
    }
}
