/*
 * Sends one POST request to the given URL with the app id and a fixed request code as headers,
 * reads the response body to its end, and returns the value of one named response header. The
 * class also offers a lazily created shared instance, but requestAdsFlag is static and needs no
 * instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AdsHeaderFetcher {
	private static AdsHeaderFetcher instance;

	public static AdsHeaderFetcher getInstance() {
		if (instance == null) {
			instance = new AdsHeaderFetcher();
		}
		return instance;
	}

	public static String requestAdsFlag(String url) throws IOException {
		InputStream i = null;
		OutputStream o = null;
		HttpConnection c = null;
		String responseHeader = "";
		try {
			c = (HttpConnection) Connector.open(url);
			c.setRequestMethod("POST");
			c.setRequestProperty("smAppId", AdConfig.appId);
			c.setRequestProperty("RequestCode", "get");
			o = c.openOutputStream();
			StringBuffer b = new StringBuffer();
			i = c.openDataInputStream();
			int j;
			while ((j = i.read()) != -1) {
				b.append((char) j);
			}
			// HttpConnection gives null here when the response lacks this header.
			responseHeader = c
					.getHeaderField("VservAppAdsEnabled");
		} finally {
			if (i != null) {
				i.close();
			}
			if (o != null) {
				o.close();
			}
			if (c != null) {
				c.close();
			}
		}
		return responseHeader;
	}
}
