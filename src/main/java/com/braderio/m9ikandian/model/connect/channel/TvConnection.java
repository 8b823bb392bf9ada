/*
 * Runs a client link to a TV over an AdbTransport. connect installs the callback, and the
 * transport hands the socket to interceptRead. interceptRead splits the stream into frames of a
 * 28-byte header and a Base64 body, builds a packet from the control type and delivers it to
 * packet listeners through the Handler. Transport callbacks update the shared state field and post
 * each new value to state listeners. Outgoing bytes go through a lock-guarded queue that is
 * drained only while the state is CONNECTED.
 */
package com.braderio.m9ikandian.model.connect.channel;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.braderio.m9ikandian.model.connect.AdbTransport;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.PacketFactory;
import com.braderio.m9ikandian.model.connect.search.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvConnection {

	private final String TAG = "TvConnection";

	
	/**
	 * Set true when interceptRead starts and cleared at end of stream, which ends the header loop,
	 * the body loop and the frame loop.
	 */
	private boolean reading;

	private ConnectState state = ConnectState.IDLE;
	
	private List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();
	
	private List<ConnectStateListener> stateListeners = new CopyOnWriteArrayList<ConnectStateListener>();
	
	private Handler mHandler;
	
	/**
	 * Zero-length array used only as a monitor, so concurrent send threads add to and drain
	 * sendQueue one at a time.
	 */
	private final byte[] lock = new byte[0];
	
	/**
	 * Transport callbacks; each state change here both updates state and posts the new value to
	 * state listeners.
	 */
	private AdbTransport.AdbListener callback = new AdbTransport.AdbListener() {

		@Override
		public void onConnected() {

			state = ConnectState.CONNECTED;
			notifyState(state);
		}

		@Override
		public void onData(byte[] buffer) {

			// Parses a whole buffer as back-to-back frames: seven ints, then data_Length bytes of
			// Base64 text. A short buffer makes getInt throw, which ends the loop. The buffer uses
			// ByteBuffer's default big-endian order, the same as the socket path.
			ByteBuffer buf = ByteBuffer.wrap(buffer);
			while (buf.position() < buf.capacity()) {
				try {
					int versionCode = buf.getInt();
					int controlType = buf.getInt();
					int totalLength = buf.getInt();
					int data_Length = buf.getInt();
					int codeA = buf.getInt();
					int codeB = buf.getInt();
					int codeC = buf.getInt();

					String data = StringCodec.readString(buf, data_Length);

					data = new String(Base64.decode(data, Base64.NO_WRAP));

					Log.i("BasePacket", "\n ------------------ result ------------------ ");
					Log.i("BasePacket", "  controlType: " + controlType);
					Log.i("BasePacket", "  versionCode: " + versionCode);
					Log.i("BasePacket", "  data_Length: " + data_Length);
					Log.i("BasePacket", "  totalLength: " + totalLength);
					Log.i("BasePacket", "  data: " + data);
					Log.i("BasePacket", " ---------------------------------------------- ");

					// A null from the factory drops the frame after it has been logged.
					final BasePacket packet = PacketFactory.createPacket(controlType);
					if (packet != null) {
						packet.setCtrlType(controlType);
						packet.paramDecode(data);
						// Decoding runs on the calling thread; only listener delivery moves to the
						// Handler's thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyPacket(packet);
							}
						});
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
			}
		}

		@Override
		public boolean interceptRead(Socket so) {
			reading = true;

			int versionCode = 0;
			int controlType = 0;
			int totalLength = 0;
			int data_Length = 0;
			int codeA = 0;
			int codeB = 0;
			int codeC = 0;
			String data = "";

			try {

				InputStream ins = so.getInputStream();

				while (reading) {
					// 28-byte header: seven big-endian ints
					ByteBuffer head = ByteBuffer.allocate(28).order(java.nio.ByteOrder.BIG_ENDIAN);

					// read may return fewer bytes than asked, so this loops until all 28 bytes are
					// in or the stream ends; -1 stops every loop.
					int offset = 0;
					do {
						int x = ins.read(head.array(), offset, head.capacity() - offset);
						if (x == -1) {
							reading = false;
						} else {
							offset += x;
							
						}
					} while (reading && offset < head.capacity());
					if (!reading) {
						break;
					}

					versionCode = head.getInt();
					controlType = head.getInt();
					totalLength = head.getInt();
					data_Length = head.getInt();
					codeA = head.getInt();
					codeB = head.getInt();
					codeC = head.getInt();

					byte[] body = null;
				
					// The body is read in chunks of at most 8192 bytes, and each read is capped at
					// what is still owed, so bytes of the next frame are never consumed. Example:
					// data_Length 20000 gives reads of up to 8192, 8192 and 3616.
					if (data_Length > 0) {
						int chunkSize = Math.min(data_Length, 8192);
						ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
						byte[] chunk = new byte[chunkSize];
						offset = 0;
						do {
							int x = ins.read(chunk, 0, Math.min(chunk.length, data_Length - offset));
							if (x == -1) {
								reading = false;
							} else {
								collected.write(chunk, 0, x);
								offset += x;
							}
						} while (reading && offset < data_Length);
						if (!reading) {
							break;
						}
						body = collected.toByteArray();
						
					}
					
					// A frame with no body decodes as an empty string.
					data = "";
					if (body != null) {
						data = new String(Base64.decode(body, Base64.NO_WRAP));
					}

					Log.i("BasePacket", "\n ------------------ result ------------------ ");
					Log.i("BasePacket", "  controlType: " + controlType);
					Log.i("BasePacket", "  versionCode: " + versionCode);
					// Logs offset, which is the count of body bytes read, or 28 from the header
					// read when the frame has no body.
					Log.i("BasePacket", "  data_Length: " + offset);
					Log.i("BasePacket", "  totalLength: " + totalLength);
					Log.i("BasePacket", "  data: " + data);
					Log.i("BasePacket", " ---------------------------------------------- ");

					final BasePacket packet = PacketFactory.createPacket(controlType);
					if (packet != null) {
						packet.setCtrlType(controlType);
						packet.paramDecode(data);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyPacket(packet);
							}
						});
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			// The TV closed the link (a socket closed here was reported by close() already).
			if (!so.isClosed()) {
				// Inside this listener, disconnect() resolves to its own method, so this reports
				// DISCONNECT rather than closing the transport.
				disconnect();
			}
			return true;
		}

		@Override
		public void disconnect() {
			state = ConnectState.DISCONNECT;
			notifyState(state);
		}

		@Override
		public void error() {
			state = ConnectState.ERROR;
			notifyState(state);
		}
	};
	
	
	

	private AdbTransport socketClient;
	
	/**
	 * Pending outgoing frames, guarded by lock. send adds at the front and flushQueue takes from
	 * the back, so frames leave oldest first.
	 */
	private LinkedList<byte[]> sendQueue = new LinkedList<byte[]>();

	public TvConnection(Handler handler) {
		socketClient = new AdbTransport();
		mHandler = handler;
	}
	
	/**
	 * CONNECTING is posted before state changes. The callback is set before connect so the
	 * transport can report to it as soon as it connects.
	 */
	public void connect(String host, int port) {
		notifyState(ConnectState.CONNECTING);
		state = ConnectState.CONNECTING;
		socketClient.setListener(callback);
		socketClient.connect(host, port);
	}

	/**
	 * Null and duplicate listeners are ignored; state listeners get no such check.
	 */
	public void addPacketListener(PacketListener listener) {
		if (listener != null && !packetListeners.contains(listener)) {
			packetListeners.add(listener);
		}
	}
	
	public void addStateListener(ConnectStateListener listener) {
		stateListeners.add(listener);
	}
	/**
	 * Keeps the index of the last equal entry, so a listener added twice needs two calls to be
	 * fully removed.
	 */
	public void removeStateListener(ConnectStateListener listener) {
		int index = -1;
		for (int i = 0; i < stateListeners.size(); i++) {
			if (stateListeners.get(i).equals(listener)) {
				index = i;
			}
		}
		if (index != -1) {
			stateListeners.remove(index);
		}
	}

	public void removePacketListener(PacketListener listener) {
		int index = -1;
		for (int i = 0; i < packetListeners.size(); i++) {
			if (packetListeners.get(i).equals(listener)) {
				index = i;
			}
		}
		if (index != -1) {
			packetListeners.remove(index);
		}
	}

	public ConnectState getState() {
		return state;
	}

	public static enum ConnectState {
		IDLE, CONNECTING, CONNECTED, DISCONNECT, ERROR
	}

	public static enum ReadState {
		IDLE, HEADER, BODY
	}

	/**
	 * Closes only while CONNECTED; in any other state this does nothing.
	 */
	public void disconnect() {
		if (socketClient != null && state == ConnectState.CONNECTED) {
			socketClient.close();
		}
	}
	
	public void flushQueue() {
		// Stops as soon as the state leaves CONNECTED and leaves the rest queued.
		while (sendQueue.size() > 0 && state == ConnectState.CONNECTED) {
			byte[] data = sendQueue.getLast();
			if (data != null) {
				socketClient.send(data);
				sendQueue.remove(data);
			}
		}
	}

	/**
	 * Each call starts its own thread, so the caller never blocks. Frames sent before the link is
	 * CONNECTED wait in the queue until it is next flushed while connected.
	 */
	public void send(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					sendQueue.addFirst(data);
					if (sendQueue.size() > 0) {
						flushQueue();
					}
					;
				}
			}
		}).start();
	}
	
	/**
	 * Listeners run later on the Handler's thread and receive the value passed in, which may
	 * differ from getState by then.
	 */
	public void notifyState(final ConnectState state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (stateListeners) {
					Iterator<ConnectStateListener> listeners = stateListeners.iterator();
					while (listeners.hasNext()) {
						ConnectStateListener listener = listeners.next();
						listener.onStateChanged(state);
					}
				}
			}
		});
	}
	/**
	 * The packet path calls this from a runnable already posted to the Handler, so delivery is
	 * posted a second time.
	 */
	public void notifyPacket(final BasePacket packet) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (packetListeners) {
					Iterator<PacketListener> listeners = packetListeners.iterator();
					while (listeners.hasNext()) {
						PacketListener listener = listeners.next();
						listener.onPacket(packet);
					}
				}
			}
		});
	}

}
