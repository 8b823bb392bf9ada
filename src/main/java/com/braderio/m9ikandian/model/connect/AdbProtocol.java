package com.braderio.m9ikandian.model.connect;

import java.util.HashMap;
import java.util.Map;

/**
 * The ADB wire commands by the number in a message header (four ASCII letters read little-endian),
 * for logging.
 */
public class AdbProtocol {

    public static final Map<Integer, String> COMMAND_NAMES = new HashMap<>();

    static {
        COMMAND_NAMES.put(0x4e584e43, "CNXN");
        COMMAND_NAMES.put(0x48545541, "AUTH");
        COMMAND_NAMES.put(0x4e45504f, "OPEN");
        COMMAND_NAMES.put(0x59414b4f, "OKAY");
        COMMAND_NAMES.put(0x45545257, "WRTE");
        COMMAND_NAMES.put(0x45534c43, "CLSE");
        COMMAND_NAMES.put(0x434e5953, "SYNC");
    }
}
