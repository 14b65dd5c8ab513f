/*
 * Checks that ConfigureUtil.getWiFiHandler picks the handler class from a network's gateway and
 * quoted SSID, and that the choice is reflected in the device type and the handler's control data
 * format. Each table row gives gateway, SSID, expected handler class, device type and format. A
 * network that matches no board must return null and reset the type to -1.
 */
package com.telnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gx_Util.WiFiHandler;
import com.gx_Util.WiFiHandlerMJXDev;
import com.gx_Util.WiFiHandlerW10Dev;
import com.gx_Util.WiFiHandlerW60Dev;
import com.milerix.gxSelectUFOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Which board a network's gateway and SSID make, and the handler and control format it gets. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureUtilTest {

	@Test
	public void gatewayAndSsidPickTheBoard() {
		ActivityController<gxSelectUFOActivity> flight = Robolectric.buildActivity(gxSelectUFOActivity.class).setup();
		Object[][] networks = {
				{ "192.168.10.99", "\"GX_UFO\"", WiFiHandlerW10Dev.class, ConfigureUtil.GX_W10, 1 },
				{ "192.168.10.123", "\"UFO\"", WiFiHandlerW10Dev.class, ConfigureUtil.CX_W10, 1 },
				{ "172.16.10.1", "\"CX-10W\"", WiFiHandlerW60Dev.class, ConfigureUtil.CX_W60, 0 },
				{ "172.16.10.1", "\"UFO_W60\"", WiFiHandlerW60Dev.class, ConfigureUtil.GX_W60, 0 },
				{ "192.168.1.1", "\"MJX_X400\"", WiFiHandlerMJXDev.class, ConfigureUtil.MJX, 0 },
		};
		for (Object[] network : networks) {
			WiFiHandler handler = ConfigureUtil.getWiFiHandler(flight.get(), (String) network[0], (String) network[1]);
			assertEquals(network[2], handler.getClass());
			assertEquals(network[3], ConfigureUtil.getCurrentDevType());
			assertEquals(network[4], handler.controlDataFormat);
		}

		// The gateway matches the MJX row, but the SSID does not, so no handler is chosen and the
		// type left over from the last row is replaced by -1.
		assertNull(ConfigureUtil.getWiFiHandler(flight.get(), "192.168.1.1", "\"HomeNet\""));
		assertEquals(-1, ConfigureUtil.getCurrentDevType());
		flight.pause().stop().destroy();
	}
}
