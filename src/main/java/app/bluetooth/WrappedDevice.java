package app.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A found device, and whether it offers this app's service (bOK).
 */
public class WrappedDevice
{
    public BluetoothDevice device;
    public boolean bOK;

    public WrappedDevice(BluetoothDevice device, boolean bOK)
    {
        this.device = device;
        this.bOK = bOK;
    }

    /**
     * The list shows the name, and a question mark while the service is not known to be there.
     */
    @Override
    public String toString()
    {
        String sName = device.getName() != null ? device.getName() : device.getAddress();
        return bOK ? sName : sName + " (?)";
    }
}
