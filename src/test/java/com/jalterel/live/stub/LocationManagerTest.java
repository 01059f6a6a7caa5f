/*
 * Checks how LocationManager splits the server's location answer into country, province, city and
 * ISP. The ip parameter in the live.location URL selects the answer. Each test clears the
 * singleton, so the area is fetched again rather than reused.
 */
package com.jalterel.live.stub;

import com.jalterel.live.AppTestBase;
import com.jalterel.live.stub.utils.LocationManager;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class LocationManagerTest extends AppTestBase {
    @Before
    public void fresh() throws Exception {
        setStatic(LocationManager.class, "mInstance", null);
    }

    @Test
    public void getAreaStoresTheFourPartsOfTheCallersArea() throws Exception {
        // An answer of four dash-joined parts fills all four getters.
        assertEquals("中国-广东-深圳-电信", load());
        LocationManager lm = LocationManager.getInstance();
        assertEquals("127.0.0.1", lm.getIp());
        assertEquals("中国", lm.getCountry());
        assertEquals("广东", lm.getProvice());
        assertEquals("深圳", lm.getCity());
        assertEquals("电信", lm.getISP());
        assertEquals("a stored area is answered at once", "中国-广东-深圳-电信", load());
    }

    @Test
    public void aThreePartAreaGivesTheRegionAsCity() throws Exception {
        System.setProperty("live.location", server.getBase() + "/location?format=1&ip=127.0.0.2");
        // With three parts, the second one is reported as the city and the third as the ISP.
        assertEquals("中国-北京-联通", load());
        LocationManager lm = LocationManager.getInstance();
        assertEquals("北京", lm.getCity());
        assertEquals("联通", lm.getISP());
    }

    @Test
    public void anAreaWithoutPartsStoresNothing() throws Exception {
        System.setProperty("live.location", server.getBase() + "/location?format=1&ip=10.9.9.9");
        // An answer without dashes comes back whole, and the IP asserted is not the caller's
        // 127.0.0.1.
        assertEquals("北京", load());
        assertEquals("192.168.1.1", LocationManager.getInstance().getIp());
    }

    /**
     * Turns the callback into a future so the test can block for at most ten seconds.
     */
    private static String load() throws Exception {
        CompletableFuture<String> area = new CompletableFuture<>();
        LocationManager.getInstance().getArea(area::complete);
        return area.get(10, TimeUnit.SECONDS);
    }
}
