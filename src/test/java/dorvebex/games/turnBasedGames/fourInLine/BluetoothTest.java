package dorvebex.games.turnBasedGames.fourInLine;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.UUID;

import app.game.BoardView;
import app.game.GameState;
import app.game.Rule;
import app.game.RulesSettings;
import app.game2.GameMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest
{
    private FourInLineActivity2P_BT m_menu;
    private ParcelUuid m_uuid;

    @Before
    public void openMenu()
    {
        RulesSettings.s_instance = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        m_menu = Robolectric.setupActivity(FourInLineActivity2P_BT.class);
        m_uuid = new ParcelUuid(UUID.fromString(m_menu.getString(R.string.bluetooth_fourInLine_uuid)));
    }

    private void broadcast(String action, BluetoothDevice device)
    {
        m_menu.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanListsCompatibleDevicesAtOnceAndAsksTheOthersAfterDiscovery()
    {
        BluetoothDevice ours = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(ours).setUuids(new ParcelUuid[]{m_uuid});
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
        ListView list = m_menu.findViewById(R.id.lvDevices);

        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        assertFalse(m_menu.findViewById(R.id.btnRefreshDevices).isEnabled());
        assertEquals(View.VISIBLE, m_menu.findViewById(R.id.pbRefreshingDevices).getVisibility());
        broadcast(BluetoothDevice.ACTION_FOUND, ours);
        broadcast(BluetoothDevice.ACTION_FOUND, other);
        broadcast(BluetoothDevice.ACTION_FOUND, ours);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, shadowOf(other).getFetchUuidsWithSdpCount());

        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertTrue(m_menu.findViewById(R.id.btnRefreshDevices).isEnabled());
        assertEquals(1, shadowOf(other).getFetchUuidsWithSdpCount());
        broadcast(BluetoothDevice.ACTION_UUID, other);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(m_menu.m_lDevices.get(1).bOK);
        shadowOf(other).setUuids(new ParcelUuid[]{m_uuid});
        broadcast(BluetoothDevice.ACTION_UUID, other);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(m_menu.m_lDevices.get(1).bOK);
    }

    @Test
    public void anOfferMadeHereCarriesTheChoicesAndARefusalIsTold() throws Exception
    {
        BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:04");
        shadowOf(peer).setUuids(new ParcelUuid[]{m_uuid});
        broadcast(BluetoothDevice.ACTION_FOUND, peer);
        ListView list = m_menu.findViewById(R.id.lvDevices);
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText("Zoe");
        dialog.findViewById(R.id.radio_start_opponent).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameSupport.waitFor(() -> m_menu.m_device != null);
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(m_uuid.getUuid());
        assertEquals("offer|Zoe|0|" + Rule._6x7.ID(), new DataInputStream(shadowOf(socket).getOutputStreamSink()).readUTF());
        new DataOutputStream(shadowOf(socket).getInputStreamFeeder()).writeUTF("refuse");
        GameSupport.waitFor(() -> m_menu.m_device == null);
        assertEquals(m_menu.getString(R.string.opponentRefuseGame),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aPeersOfferIsAcceptedOnItsVariantAndMovesCrossTheConnection() throws Exception
    {
        BluetoothSocket socket = shadowOf(m_menu.m_serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:03"));
        DataOutputStream toApp = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
        DataInputStream fromApp = new DataInputStream(shadowOf(socket).getOutputStreamSink());

        toApp.writeUTF("offer|Peer|1|" + Rule._4x5.ID());
        GameSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("_4x5"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("accept|" + m_menu.getString(R.string.PlayerUniqueHuman), fromApp.readUTF());
        assertEquals(Rule._4x5, RulesSettings.instance(m_menu).getRulesVariant());

        FourInLineActivityGame game = GameSupport.next(m_menu, FourInLineActivityGame.class);
        assertEquals(GameMode.bluetooth, game.gameMode());
        BoardView board = (BoardView) game.m_gameView;
        GameState state = (GameState) board.gameStatus();
        assertEquals(5, state.m_nNCols);
        GameSupport.touchColumn(board, 0);
        assertEquals(-1, state.GetPiece((byte) 0, (byte) 0));

        toApp.writeUTF("move:2-0");
        GameSupport.waitFor(() -> state.GetPiece((byte) 0, (byte) 2) == 0);
        GameSupport.touchColumn(board, 2);
        assertEquals("move:2-1", fromApp.readUTF());
        assertEquals(1, state.GetPiece((byte) 1, (byte) 2));

        toApp.writeUTF("resign");
        GameSupport.waitFor(game.m_controller::isEndedGame);
        assertEquals(game.getString(R.string.endgamePlayerWin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
