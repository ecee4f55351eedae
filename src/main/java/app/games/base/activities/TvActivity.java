/*
 * Sets up Bluetooth games. It lists the devices the scan receiver finds and keeps a server socket
 * listening on the app's UUID, while a tap connects to a chosen device as a client. Incoming text
 * from either side reaches onMessage on the main thread through m_handler. The client sends an
 * offer and the server answers accept or refuse; on accept both sides call startGame, which stops
 * listening, detaches the handler and hands the device to the game screen through s_connection. A
 * refusal, a declined offer or a message with no text drops the connection and listens again.
 */
package app.games.base.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import app.bluetooth.Device;
import app.bluetooth.DeviceScanReceiver;
import app.bluetooth.WrappedDevice;
import app.game2.GameMode;
import dorvebex.games.turnBasedGames.fourInLine.R;

/**
 * The Bluetooth menu. It finds devices, listens for an incoming game on the app's UUID, and
 * offers a game to a chosen device. The messages before the game: "offer|name|offerer begins
 * (1 or 0)|rule variant", answered by "accept|name" or "refuse". The connection is handed to the
 * game screen through s_connection.
 */
public abstract class TvActivity extends AppActivity implements DeviceScanReceiver.Callback
{
    /**
     * Static hand-off to the game screen, which takes it in Bluetooth mode and from then on closes
     * it.
     */
    public static Device s_connection;

    public BluetoothAdapter m_adapter;
    public UUID m_uuid;
    public final ArrayList<WrappedDevice> m_lDevices = new ArrayList<>();
    public ArrayAdapter<WrappedDevice> m_devicesAdapter;
    public DeviceScanReceiver m_receiver;
    public BluetoothServerSocket m_serverSocket;
    /**
     * The connection whose offer is pending, or null. Assigned and cleared only on the main
     * thread.
     */
    public Device m_device;
    /**
     * Bound to the main looper, so onMessage runs on the UI thread whichever thread the device
     * receives on.
     */
    public final Handler m_handler = new Handler(Looper.getMainLooper(), this::onMessage);
    /**
     * Kept from the offer dialog so the game can be built when "accept|name" arrives.
     */
    public String m_sName;
    public boolean m_bOffererBegins;

    public abstract int resDeviceIdTextView();
    public abstract int resDevicesListView();
    public abstract int resRefreshingDevicesProgressBar();
    public abstract int resRefreshDevicesButton();
    public abstract int resStartOppRadio();
    public abstract int resStartYouRadio();
    public abstract int resStartRandRadio();
    public abstract int resUsernameEditText();
    public abstract int resDialogCreateBTGame();
    public abstract int resConnectingGroupLayout();
    public abstract int ruleVariant();
    public abstract void SetRulesVariant(int rules);
    public abstract String getStringBTUUID();
    public abstract String differentRuleVariant(int rules);

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutResId, GameHelper helper)
    {
        super.onCreate(savedInstanceState, layoutResId, helper);
        // Both devices must use this same UUID: the server listens on it and the client connects
        // to it.
        m_uuid = UUID.fromString(getStringBTUUID());
        m_adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the menu stops here, with no list, receiver or server. onRestart and
        // onDestroy guard on these fields.
        if (m_adapter == null)
        {
            ((TextView) findViewById(resDeviceIdTextView())).setText(R.string.problemCannotEnableBlueTooth);
            return;
        }
        // On API 31 (S) and newer, connect and scan need runtime permissions. The request is
        // asynchronous, and listen() and the client thread catch SecurityException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 0);
        // The enable request is only started; the code below does not wait for it.
        if (!m_adapter.isEnabled())
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        ((TextView) findViewById(resDeviceIdTextView())).setText(m_adapter.getName());

        m_devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_lDevices);
        ListView lvDevices = findViewById(resDevicesListView());
        lvDevices.setAdapter(m_devicesAdapter);
        lvDevices.setOnItemClickListener((parent, view, position, id) -> offerGameDialog(m_lDevices.get(position).device));
        // Discovery results come back through the receiver and its callbacks below.
        findViewById(resRefreshDevicesButton()).setOnClickListener(v -> m_adapter.startDiscovery());

        // The receiver is given the UUID, the same list the adapter shows, and this menu as its
        // callback.
        m_receiver = new DeviceScanReceiver(m_uuid, m_lDevices, this);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(m_receiver, filter);
        listen();
    }

    /**
     * Back from a game: listening again for the next one.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        // startGame and listenAgain leave m_serverSocket null, so returning from a game opens a
        // new server; an open server is left as it is.
        if (m_adapter != null && m_serverSocket == null)
            listen();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (m_receiver != null)
            unregisterReceiver(m_receiver);
        closeServer();
    }

    @Override
    public void refreshDevicesList()
    {
        m_devicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void enableRefreshButton(boolean bEnabled)
    {
        findViewById(resRefreshDevicesButton()).setEnabled(bEnabled);
        findViewById(resRefreshingDevicesProgressBar()).setVisibility(bEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Waits on its own thread for another device to connect; its offer then comes as a message.
     */
    public void listen()
    {
        try
        {
            m_serverSocket = m_adapter.listenUsingRfcommWithServiceRecord(getString(R.string.app_name), m_uuid);
        }
        catch (IOException | SecurityException e)
        {
            traceException(e, false, "TvActivity - listening");
            return;
        }
        // The thread works on this local copy, so a later listen() that replaces m_serverSocket
        // does not change which socket this thread accepts on.
        final BluetoothServerSocket serverSocket = m_serverSocket;
        new Thread(() -> {
            try
            {
                // accept() blocks until a device connects or the socket closes. closeServer
                // therefore ends the thread through the IOException; each thread accepts at most
                // one device.
                connected(serverSocket.accept());
            }
            catch (IOException e)
            {
                // closed: this menu is gone, a game began or it listens anew
            }
        }, "bluetooth server").start();
    }

    public void closeServer()
    {
        try
        {
            if (m_serverSocket != null)
                m_serverSocket.close();
        }
        catch (IOException e)
        {
            traceException(e, false, "TvActivity - closing the server socket");
        }
        // Nulled even when closing fails, so onRestart and listenAgain always open a fresh server.
        m_serverSocket = null;
    }

    public void connected(BluetoothSocket socket) throws IOException
    {
        // The Device is built on the calling background thread. Only the field assignment and
        // handler hookup move to the main thread.
        Device device = new Device(socket);
        runOnUiThread(() -> {
            m_device = device;
            device.setReceiverHandler(m_handler, 0);
        });
    }

    /**
     * The offer dialog: name, who begins and the variant. Its offer goes out once connected.
     */
    public void offerGameDialog(final BluetoothDevice device)
    {
        final View view = getLayoutInflater().inflate(resDialogCreateBTGame(), null);
        prepareCreateView(view);
        new AlertDialog.Builder(this)
                .setTitle(R.string.createOnlineGame)
                .setView(view)
                .setPositiveButton(R.string.offerGame, (dialog, which) -> {
                    m_sName = userName(view);
                    // The offerer begins if You is checked, or if Random is checked and the coin
                    // flip gives true; any other choice gives false.
                    m_bOffererBegins = ((RadioButton) view.findViewById(resStartYouRadio())).isChecked()
                            || (((RadioButton) view.findViewById(resStartRandRadio())).isChecked() && new Random().nextBoolean());
                    // For example, name P1, offerer begins and variant 2 give "offer|P1|1|2".
                    final String offer = "offer|" + m_sName + "|" + (m_bOffererBegins ? 1 : 0) + "|" + ruleVariant();
                    // Connecting blocks, so it runs off the main thread. connected() posts the
                    // m_device assignment before the send is posted, and the main queue runs them
                    // in order, so m_device is set when sendMessage runs.
                    new Thread(() -> {
                        try
                        {
                            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(m_uuid);
                            socket.connect();
                            connected(socket);
                            runOnUiThread(() -> m_device.sendMessage(offer));
                        }
                        catch (IOException | SecurityException e)
                        {
                            runOnUiThread(this::connectionError);
                        }
                    }, "bluetooth client").start();
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Fills the offer dialog's view with the saved name; the offerer begins unless changed.
     */
    public void prepareCreateView(View view)
    {
        ((EditText) view.findViewById(resUsernameEditText())).setText(m_helper.preferences(this).getName(0));
        ((RadioButton) view.findViewById(resStartYouRadio())).setChecked(true);
    }

    public String userName(View view)
    {
        // The trimmed name is saved as typed, even empty; the returned one has the default for an
        // empty name.
        String sName = ((EditText) view.findViewById(resUsernameEditText())).getText().toString().trim();
        m_helper.preferences(this).setName(0, sName);
        return playerName(sName);
    }

    public boolean onMessage(Message msg)
    {
        String text = (String) msg.obj;
        // A message with no text drops the connection and waits for the next device.
        if (text == null)
        {
            listenAgain();
            return true;
        }
        // Split on a literal bar, escaped because split takes a regex; "offer|P1|1|2" gives four
        // parts. An unknown first part is ignored.
        String[] parts = text.split("\\|");
        switch (parts[0])
        {
            case "offer":
                // "1" in the third part means the offerer begins.
                offerReceived(parts[1], parts[2].equals("1"), Integer.parseInt(parts[3]));
                break;
            case "accept":
                // Offerer side: the game starts with the saved choice of who begins and this
                // device's name first.
                startGame(m_bOffererBegins, new String[]{m_sName, parts[1]});
                break;
            case "refuse":
                showMessage(R.string.opponentRefuseGame, getString(R.string.opponentRefuseGameMsg));
                listenAgain();
                break;
        }
        return true;
    }

    /**
     * Asks whether to play; an accepted game is played on the offerer's variant.
     */
    public void offerReceived(final String sOpponent, final boolean bOffererBegins, final int rules)
    {
        // The text is HTML, so the variant note is appended after a line break.
        String message = getString(R.string.deviceOfferGame, sOpponent, getString(app.game.Rule.getRule(rules).getRulesStringID()));
        if (rules != ruleVariant())
            message += "<br/>" + differentRuleVariant(rules);
        new AlertDialog.Builder(this)
                .setTitle(R.string.offerGame)
                .setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // The dialog cannot be cancelled by back or outside taps, so the answer comes
                    // through a button. Each button first checks that the connection still exists.
                    if (senderGone())
                        return;
                    // Takes the offerer's variant before starting, so both devices play the same
                    // rules.
                    SetRulesVariant(rules);
                    String sName = playerName(m_helper.preferences(this).getName(0));
                    m_device.sendMessage("accept|" + sName);
                    // The local side begins exactly when the offerer does not.
                    startGame(!bOffererBegins, new String[]{sName, sOpponent});
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    if (senderGone())
                        return;
                    m_device.sendMessage("refuse");
                    listenAgain();
                })
                .show();
    }

    /**
     * An offer answered after its sender has gone: no game, the connection error is told.
     */
    public boolean senderGone()
    {
        if (m_device != null)
            return false;
        connectionError();
        return true;
    }

    /**
     * Drops the connection that brought no game and waits for the next device's offer.
     */
    public void listenAgain()
    {
        if (m_device != null)
        {
            // The handler is detached before closing, so no further message from this device
            // reaches onMessage.
            m_device.setReceiverHandler(null, 0);
            m_device.close();
            m_device = null;
        }
        // The server is closed and reopened to get a fresh accept thread.
        closeServer();
        listen();
    }

    public void connectionError()
    {
        showMessage(R.string.connectionError, getString(R.string.connectionErrorMsg));
    }

    public void showMessage(int title, String message)
    {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * names holds this device's name first; the game wants the first mover's first.
     */
    public void startGame(boolean bLocalBegins, String[] names)
    {
        // Order matters. The server closes so no other device connects, and the handler is
        // detached so messages can go to the game screen. The device then moves to s_connection,
        // and m_device is cleared, which senderGone treats as no connection.
        closeServer();
        m_device.setReceiverHandler(null, 0);
        s_connection = m_device;
        m_device = null;
        // Names are reordered first mover first: {local, peer} with the peer beginning becomes
        // {peer, local}.
        startActivity(new Intent(this, m_helper.m_ActivityGame)
                .putExtra(BoardActivity.GAME_MODE, GameMode.bluetooth.ordinal())
                .putExtra(BoardActivity.HUMAN_BEGIN, bLocalBegins)
                .putExtra(BoardActivity.NAMES, bLocalBegins ? names : new String[]{names[1], names[0]}));
    }
}
