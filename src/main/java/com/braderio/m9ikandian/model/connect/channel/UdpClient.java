/*
 * Wraps one DatagramSocket for sending unicast or broadcast datagrams and for receiving them on a
 * background thread. One constructor binds a given port with address reuse; the other takes any
 * free port. broadcast needs enableBroadcast first. startReceiving runs a ReceiveLoop that hands
 * each datagram's sender address, port and payload to a UdpReceiver until it is stopped or receive
 * throws. The loop closes the socket when it ends.
 */
package com.braderio.m9ikandian.model.connect.channel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class UdpClient {

	public interface UdpReceiver {
		void onPacket(String ip, int port, byte[] buf);
	}

	public static final String broadcastAddress = "255.255.255.255";

	private DatagramSocket socket;

	private ReceiveLoop receiveLoop;

	/**
	 * stop only clears the flag, which is checked after receive returns, so the loop ends on the
	 * next datagram, or at once on a receive timeout or error.
	 */
	class ReceiveLoop implements Runnable {

		private boolean running;
		private UdpReceiver listener;

		public void setListener(UdpReceiver l) {
			listener = l;
		}

		@Override
		public void run() {
			running = true;
			try {
				while (running) {
					// Each datagram is cut to 1024 bytes, and the listener gets only the bytes
					// actually received.
					DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
					socket.receive(packet);
					if (listener != null) {
						listener.onPacket(packet.getAddress().getHostAddress(), packet.getPort(),
								Arrays.copyOfRange(packet.getData(), packet.getOffset(),
										packet.getOffset() + packet.getLength()));
					}
				}
				socket.disconnect();
				socket.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				running = false;
				socket.disconnect();
				socket.close();
			} finally {
				socket.close();
			}
		}

		public void stop() {
			running = false;
		}
	}

	public UdpClient(int port) {
		try {
			// Created unbound so that address reuse can be set before bind; on a SocketException
			// the error is only printed.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public UdpClient() {
		try {
			socket = new DatagramSocket();
			socket.setReuseAddress(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void enableBroadcast() {
		try {
			socket.setBroadcast(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void setTimeout(int millisecond) {
		try {
			socket.setSoTimeout(millisecond);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void sendTo(byte[] buf, String ip, int port) {
		try {

			DatagramPacket packet = new DatagramPacket(buf, buf.length, InetAddress.getByName(ip),
					port);
			socket.send(packet);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void broadcast(byte[] buf, int port) {
		sendTo(buf, UdpClient.broadcastAddress, port);
	}

	public void startReceiving(UdpReceiver l) {
		receiveLoop = new ReceiveLoop();
		receiveLoop.setListener(l);
		new Thread(receiveLoop).start();
	}

	/**
	 * Requires startReceiving first. The loop closes the socket when it exits, so later receives
	 * and sends on this client fail.
	 */
	public void stopReceiving() {
		receiveLoop.stop();
		receiveLoop = null;
	}

	/**
	 * Requires a running receive loop; after stopReceiving it needs a new startReceiving.
	 */
	public void setReceiveListener(UdpReceiver l) {
		receiveLoop.setListener(l);
	}
}
