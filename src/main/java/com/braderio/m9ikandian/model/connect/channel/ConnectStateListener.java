/*
 * Callback that receives each new connection state of a TvConnection.
 */
package com.braderio.m9ikandian.model.connect.channel;

public interface ConnectStateListener {
	void onStateChanged(TvConnection.ConnectState state);
}
