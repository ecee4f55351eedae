/*
 * Message link: sends strings, hands received ones to a Handler and names its peer.
 */
package app.bluetooth2;

import android.os.Handler;

public interface BluetoothConnection {

    void sendMessage(String message);

    void setReceiverHandler(Handler handler, int what);

    Object getRemoteDevice();

}
