/*
 * Collects Bluetooth discovery results into a shared list of wrapped devices, and marks each one
 * by whether it advertises the service UUID given at construction. Devices found without a
 * matching cached UUID are held back. When discovery finishes, an SDP UUID fetch starts for each
 * held device, and the UUID broadcasts that follow add them to the list whether or not they match.
 * Discovery start and finish toggle the refresh button, and each list change asks for a redraw,
 * both through the optional callback.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.UUID;

public class DeviceScanReceiver extends BroadcastReceiver 
{
	public DeviceScanReceiver(UUID myUUID, ArrayList<WrappedDevice> lWrappedDevices, Callback callback)
	{
		m_myUUID = myUUID;
		m_lWrappedDevices = lWrappedDevices;
		m_callback = callback;
	}
	
	public void enableRefreshButton(boolean bEnabled)
	{
		if (m_callback != null)
		{
			m_callback.enableRefreshButton(bEnabled);
		}
	}
	
	/**
	 * Matches by hardware address, so a device reported twice updates its flag instead of being
	 * added again. A later UUID result can therefore turn an existing entry's bOK from false to
	 * true or back.
	 */
	public void insertDevice(BluetoothDevice foundDevice, boolean bCompatible)
	{
		boolean bAlreadyInList = false;
		
		for(WrappedDevice dev : m_lWrappedDevices)
		{
			if (dev.device.getAddress().equals(foundDevice.getAddress()))
			{
				dev.bOK = bCompatible;
				bAlreadyInList = true;
			}
		}
				
		if (!bAlreadyInList)
		{
			m_lWrappedDevices.add(new WrappedDevice(foundDevice, bCompatible));
		}		
	}

	@SuppressLint("NewApi")
	public boolean isCompatibleDevice(BluetoothDevice device)
	{		
		if (device != null)
		{
			boolean bCompatible = false;
			
			// Only the cached UUIDs are checked. A null array or null entries count as no match,
			// so a device whose UUIDs are not yet known is reported incompatible.
			ParcelUuid[] lUUIDs = device.getUuids();
			
			if (lUUIDs != null)
			{
				for(ParcelUuid puuid : lUUIDs)
				{
					if (puuid != null)
					{
						UUID uuid = puuid.getUuid();
	
						if (uuid != null)
						{
							if (uuid.equals(m_myUUID))
							{
								bCompatible = true; // compatible
								break;
							}
						}							
					}
				}
			}
			
			return bCompatible;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		boolean bFound = BluetoothDevice.ACTION_FOUND.equals(action);
		
		boolean bUuid = action.equals(BluetoothDevice.ACTION_UUID) ||
						action.equals("android.bleutooth.device.action.UUID"); // also accept the misspelled action name
				
		boolean bSearchFinished = action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
		{
			enableRefreshButton(false);
		}
		else if (bSearchFinished)
		{
			enableRefreshButton(true);
			
			// Held devices get their UUIDs fetched only once discovery has finished. The queue is
			// then emptied so a later discovery round does not fetch them again.
			for (BluetoothDevice nextDevice : m_lDevicesToReview)
			{
				nextDevice.fetchUuidsWithSdp();
			}
			
			m_lDevicesToReview.clear();
		}
		else if (bFound || bUuid)
		{
			BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			boolean bCompatible = isCompatibleDevice(foundDevice);								

			// A UUID broadcast is taken as the final answer, so the device is listed even when
			// incompatible, while a found event that fails the check waits for the fetch. Example:
			// found with no cached UUIDs, the device is queued; after discovery its UUID broadcast
			// inserts it with bOK false unless the fetched list holds m_myUUID.
			if (bCompatible || bUuid)
			{
				insertDevice(foundDevice, bCompatible);
				
				refreshDevicesList();
			}
			else
			{
				m_lDevicesToReview.add(foundDevice);
			}
		}	
	}
	
	public void refreshDevicesList()
	{
		if (m_callback != null)
		{
			m_callback.refreshDevicesList();
			
		}
	}

	public UUID m_myUUID;
	
	public ArrayList<WrappedDevice> m_lWrappedDevices;
	/**
	 * Devices waiting for an SDP fetch; add() does no duplicate check, so a device found twice is
	 * queued twice.
	 */
	public ArrayList<BluetoothDevice> m_lDevicesToReview = new ArrayList<BluetoothDevice>();

    public Callback m_callback;
	
	public interface Callback
	{
		void refreshDevicesList();
		
		void enableRefreshButton(boolean bEnabled);
	}
}
