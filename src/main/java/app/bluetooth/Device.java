package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.bluetooth2.BluetoothConnection;

/**
 * A connection to another device over a Bluetooth socket. Each message is one modified-UTF-8
 * string; a reader thread hands each one received to the handler as msg.obj, and null once the
 * connection is gone. Messages that come while no handler is set wait for the next one.
 */
public class Device implements BluetoothConnection
{
    public final BluetoothSocket m_socket;
    public final DataOutputStream m_out;
    public Handler m_handler;
    public int m_what;
    public final ArrayList<String> m_lPending = new ArrayList<>();

    public Device(BluetoothSocket socket) throws IOException
    {
        m_socket = socket;
        m_out = new DataOutputStream(socket.getOutputStream());
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try
            {
                while (true)
                    deliver(in.readUTF());
            }
            catch (IOException e)
            {
                deliver(null);
            }
        }, "bluetooth reader");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void deliver(String message)
    {
        if (m_handler == null)
            m_lPending.add(message);
        else
            m_handler.obtainMessage(m_what, message).sendToTarget();
    }

    @Override
    public synchronized void setReceiverHandler(Handler handler, int what)
    {
        m_handler = handler;
        m_what = what;
        if (handler != null)
        {
            for (String message : m_lPending)
                handler.obtainMessage(what, message).sendToTarget();
            m_lPending.clear();
        }
    }

    @Override
    public void sendMessage(String message)
    {
        try
        {
            synchronized (m_out)
            {
                m_out.writeUTF(message);
                m_out.flush();
            }
        }
        catch (IOException e)
        {
            deliver(null);
        }
    }

    @Override
    public Object getRemoteDevice()
    {
        return m_socket.getRemoteDevice();
    }

    public void close()
    {
        try
        {
            m_socket.close();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
