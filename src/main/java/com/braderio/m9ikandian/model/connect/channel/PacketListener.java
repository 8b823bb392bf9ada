/*
 * Callback that receives each packet decoded from the TV link.
 */
package com.braderio.m9ikandian.model.connect.channel;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

public interface PacketListener {
	void onPacket(BasePacket packet);
}
