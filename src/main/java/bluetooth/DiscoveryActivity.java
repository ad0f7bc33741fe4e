/*
 * Builds a device list from two sources: the bonded devices at creation, then each ACTION_FOUND
 * broadcast while discovery runs. The devices list and the display adapter always grow together,
 * so one list position indexes both. Discovery is cancelled when a device is picked and again in
 * onDestroy. onDestroy also unregisters the receiver that onCreate registered.
 */
package bluetooth;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the paired devices and those that discovery finds; a tap returns the device to the caller
 * under BluetoothDevice.EXTRA_DEVICE with RESULT_OK.
 */
public class DiscoveryActivity extends ListActivity {

    private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Entry i is the device behind display row i; onListItemClick depends on that match.
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> adapter;

    private BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each found device goes through the same duplicate check as the bonded ones.
            addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        for (BluetoothDevice device : bluetooth.getBondedDevices()) {
            addDevice(device);
        }
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetooth.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        // A device already listed adds no second row, whether discovery finds a paired device
        // again or ACTION_FOUND repeats. contains compares with BluetoothDevice.equals.
        if (!devices.contains(device)) {
            devices.add(device);
            adapter.add(device.getName() + "\n" + device.getAddress());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Scanning stops as soon as a choice is made, before the result is returned.
        bluetooth.cancelDiscovery();
        Intent result = new Intent();
        result.putExtra(BluetoothDevice.EXTRA_DEVICE, devices.get(position));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetooth.cancelDiscovery();
        unregisterReceiver(foundReceiver);
    }
}
