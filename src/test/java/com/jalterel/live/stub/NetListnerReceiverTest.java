/*
 * Drives NetListnerReceiver by hand with broadcasts, changing the active network of the shadow
 * ConnectivityManager between them. The callback records each call as text. The final assertion
 * fixes which changes are reported and through which of the two methods.
 */
package com.jalterel.live.stub;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalterel.live.stub.http.NetListnerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetListnerReceiverTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void reportsConnectivityFlipsAndTypeChangesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the receiver is built, so wifi is its starting state and the first broadcast
        // reports nothing.
        setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);
        NetListnerReceiver receiver = new NetListnerReceiver(context, new NetListnerReceiver.NetListnerCallback() {
            @Override
            public void changeNetStateAndType(boolean isConnect, int type) {
                calls.add("both " + isConnect + " " + type);
            }

            @Override
            public void changeNetState(boolean isConnect) {
                calls.add("state " + isConnect);
            }
        });
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(context, change);
        assertEquals(0, calls.size());

        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
        receiver.onReceive(context, change);
        // With no active network, the drop to disconnected is reported through changeNetState
        // alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(context, change);
        // The expected list gives this non-connectivity intent a third call, both false -1, so the
        // receiver reacts here without checking the action.
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(List.of("both true " + ConnectivityManager.TYPE_MOBILE, "state false", "both false -1"), calls);
    }

    /**
     * Detailed state and state both follow the connected flag; the subtype is 0 and the network is
     * marked available.
     */
    private static void setNetwork(ConnectivityManager cm, int type, boolean connected) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
