package com.braderio.m9ikandian.model.connect;

import com.braderio.m9ikandian.base.AppGlobals;
import com.braderio.m9ikandian.base.PrefKeys;
import com.braderio.m9ikandian.base.db.DevDbManager;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.network.BackendTestApp;
import com.braderio.m9ikandian.model.connect.adb2.AdbController;
import com.braderio.m9ikandian.model.connect.device.ConnectHelper;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.model.connect.dialog.ConnectingDialog;
import com.braderio.m9ikandian.model.connect.event.ConnectEventManager;
import com.braderio.m9ikandian.model.connect.search.DevSearchManager;
import com.braderio.m9ikandian.model.connect.search.TipPopup;

import java.lang.reflect.Field;

/**
 * The app as a tester starts it (the backend stand-in on 127.0.0.1, BackendTestApp), once: Robolectric makes a new Application for every test but
 * keeps the classes' statics, so the connect singletons (and the handlers M9iApp registers on
 * them) would pile up from test to test. They are dropped before M9iApp.onCreate registers its
 * handlers again; the found devices, the popup's search flags and the TV state flags go back to
 * a fresh start's.
 */
public class ConnectTestApp extends BackendTestApp {

    @Override
    public void onCreate() {
        reset();
        super.onCreate();
        DeviceSearchManager.getInstance(this).resetDevices();
        TipPopup.searchPending = true;
        TipPopup.allowRefresh = true;
    }

    /**
     * Drops the singletons and the picked TV; the connect tests also call it when they end, so the
     * workers they leave behind fall silent and the next tests start clean (PrefKeys included,
     * whose sound pool remembers the tips played).
     */
    static void reset() {
        forget(ConnectionManager.class, ConnectEventManager.class, DeviceSearchManager.class,
                DevSearchManager.class, ConnectHelper.class, ConnectController.class, ConnectingDialog.class,
                AdbController.class, BoxManager.class, DevDbManager.class, PrefKeys.class);
        DeviceSearchManager.connectedDev = new DevInfo();
        AppGlobals.isPlaying = false;
        AppGlobals.isMuted = false;
        AppGlobals.isSuperChannel = false;
    }

    private static void forget(Class<?>... singletons) {
        for (Class<?> type : singletons) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.getName(), e);
            }
        }
    }
}
