/*
 * Drives the two-player Bluetooth menu against Robolectric's Bluetooth shadows: discovery and the
 * UUID check that marks a device as running the game, offers sent from this side over an RFCOMM
 * socket, offers received on the menu's server socket, and a full accepted game whose moves travel
 * as "move:col-row". The test plays the peer through each shadow socket's input feeder and output
 * sink, one writeUTF/readUTF string per message. Work on background threads is awaited with
 * GameSupport.waitFor, and work posted to the main looper is flushed with idle().
 */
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
        // The rules singleton is reset so that a variant stored by an earlier test, such as the
        // _4x5 chosen on accepting an offer, doesn't carry over.
        RulesSettings.s_instance = null;
        // The adapter is enabled before the activity is set up.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        m_menu = Robolectric.setupActivity(FourInLineActivity2P_BT.class);
        // The service UUID comes from a string resource; a device counts as compatible only when
        // its advertised UUIDs include this one.
        m_uuid = new ParcelUuid(UUID.fromString(m_menu.getString(R.string.bluetooth_fourInLine_uuid)));
    }

    private void broadcast(String action, BluetoothDevice device)
    {
        m_menu.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Broadcast receivers run on the main looper, so idling it delivers the intent before the
        // caller's assertions.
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
        // While discovery runs, the refresh button is disabled and the progress indicator is
        // shown.
        assertFalse(m_menu.findViewById(R.id.btnRefreshDevices).isEnabled());
        assertEquals(View.VISIBLE, m_menu.findViewById(R.id.pbRefreshingDevices).getVisibility());
        broadcast(BluetoothDevice.ACTION_FOUND, ours);
        broadcast(BluetoothDevice.ACTION_FOUND, other);
        broadcast(BluetoothDevice.ACTION_FOUND, ours);
        // The compatible device is listed as soon as it is found, and finding it twice adds no
        // second row; the other device is neither listed nor queried yet.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, shadowOf(other).getFetchUuidsWithSdpCount());

        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertTrue(m_menu.findViewById(R.id.btnRefreshDevices).isEnabled());
        // Only after discovery ends is the unlisted device asked once for its service UUIDs by
        // SDP.
        assertEquals(1, shadowOf(other).getFetchUuidsWithSdpCount());
        broadcast(BluetoothDevice.ACTION_UUID, other);
        assertEquals(2, list.getAdapter().getCount());
        // A UUID answer without the game's UUID still adds the device, as a second row marked not
        // OK.
        assertFalse(m_menu.m_lDevices.get(1).bOK);
        shadowOf(other).setUuids(new ParcelUuid[]{m_uuid});
        broadcast(BluetoothDevice.ACTION_UUID, other);
        // A later UUID answer that does contain the game's UUID updates that same row instead of
        // adding another.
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
        // Choosing the opponent to start puts 0 in the offer's third field, as the expected string
        // below shows.
        dialog.findViewById(R.id.radio_start_opponent).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The connection is opened on a background thread, so the test waits for m_device to be
        // set.
        GameSupport.waitFor(() -> m_menu.m_device != null);
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(m_uuid.getUuid());
        // The offer is one UTF string: "offer", the entered name, the start choice and the default
        // 6x7 rule's ID, separated by "|".
        assertEquals("offer|Zoe|0|" + Rule._6x7.ID(), new DataInputStream(shadowOf(socket).getOutputStreamSink()).readUTF());
        // A "refuse" reply must clear m_device and show the refusal dialog.
        new DataOutputStream(shadowOf(socket).getInputStreamFeeder()).writeUTF("refuse");
        GameSupport.waitFor(() -> m_menu.m_device == null);
        assertEquals(m_menu.getString(R.string.opponentRefuseGame),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * A device connects to the menu's server and sends its offer; the offer's dialog is shown.
     */
    private BluetoothSocket offerFrom(String address, String offer) throws Exception
    {
        // deviceConnected makes the server socket accept a socket for a new device.
        BluetoothSocket socket = shadowOf(m_menu.m_serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance(address));
        // The dialog in place beforehand is kept so the wait ends only once a new dialog appears;
        // otherwise a dialog left from an earlier offer would end it at once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        new DataOutputStream(shadowOf(socket).getInputStreamFeeder()).writeUTF(offer);
        GameSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return socket;
    }

    @Test
    public void afterARefusalOrAPeerThatLeftTheMenuListensForTheNextOffer() throws Exception
    {
        BluetoothSocket first = offerFrom("00:11:22:33:44:05", "offer|One|1|" + Rule._6x7.ID());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the dialog sends "refuse" back on the offering socket.
        assertEquals("refuse", new DataInputStream(shadowOf(first).getOutputStreamSink()).readUTF());

        BluetoothSocket second = offerFrom("00:11:22:33:44:06", "offer|Two|1|" + Rule._6x7.ID());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Closing the feeder ends the peer's stream, as when the peer leaves; the menu then clears
        // m_device.
        shadowOf(second).getInputStreamFeeder().close();
        GameSupport.waitFor(() -> m_menu.m_device == null);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting after the peer has left shows the connection-error dialog instead of starting
        // a game.
        assertEquals(m_menu.getString(R.string.connectionError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        offerFrom("00:11:22:33:44:07", "offer|Three|1|" + Rule._6x7.ID());
        // A third offer still opens a dialog, so the server kept listening after both the refusal
        // and the dropped peer.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Three"));
    }

    @Test
    public void aPeersOfferIsAcceptedOnItsVariantAndMovesCrossTheConnectionAtTheLinesEnd() throws Exception
    {
        BluetoothSocket socket = offerFrom("00:11:22:33:44:03", "offer|Peer|1|" + Rule._4x5.ID());
        DataOutputStream toApp = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
        DataInputStream fromApp = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer's dialog names the variant the peer chose.
        assertTrue(shadowOf(offer).getMessage().toString().contains("_4x5"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The accept reply carries the string resource for the unique human player.
        assertEquals("accept|" + m_menu.getString(R.string.PlayerUniqueHuman), fromApp.readUTF());
        // Accepting stores the offer's variant in the shared rules settings, so the game below
        // starts on the 4x5 board.
        assertEquals(Rule._4x5, RulesSettings.instance(m_menu).getRulesVariant());

        FourInLineActivityGame game = GameSupport.next(m_menu, FourInLineActivityGame.class);
        assertEquals(GameMode.bluetooth, game.gameMode());
        BoardView board = (BoardView) game.m_gameView;
        GameState state = (GameState) board.gameStatus();
        assertEquals(5, state.m_nNCols);
        GameSupport.touchColumn(board, 0);
        // GetPiece takes row then column, and -1 is an empty cell; this side doesn't move first
        // after this offer, so the touch places nothing.
        assertEquals(-1, state.GetPiece((byte) 0, (byte) 0));

        toApp.writeUTF("move:2-0");
        // The wire format is "move:column-row": "move:2-0" puts the peer's piece, value 0, at row
        // 0 of column 2.
        GameSupport.waitFor(() -> state.GetPiece((byte) 0, (byte) 2) == 0);
        GameSupport.touchColumn(board, 2);
        assertEquals("move:2-1", fromApp.readUTF());
        // The reply "move:2-1" stacks this side's piece, value 1, on the peer's piece in column 2.
        assertEquals(1, state.GetPiece((byte) 1, (byte) 2));

        // Looking back, a touch makes no move; the peer's next move is played at the line's end.
        game.findViewById(R.id.btnPrevMove).performClick();
        GameSupport.touchColumn(board, 4);
        // Nothing was sent: while the view looks back, a touch is not played as a move.
        assertEquals(0, fromApp.available());
        toApp.writeUTF("move:3-0");
        GameSupport.waitFor(() -> ((GameState) board.gameStatus()).GetPiece((byte) 0, (byte) 3) == 0);
        // The peer's move was played at the end of the line, and the view shows the latest
        // position again, including this side's piece at row 1, column 2.
        assertEquals(1, ((GameState) board.gameStatus()).GetPiece((byte) 1, (byte) 2));
        GameSupport.touchColumn(board, 4);
        assertEquals("move:4-0", fromApp.readUTF());

        toApp.writeUTF("resign");
        // A "resign" from the peer ends the game and shows the win dialog to this side.
        GameSupport.waitFor(game.m_controller::isEndedGame);
        assertEquals(game.getString(R.string.endgamePlayerWin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
