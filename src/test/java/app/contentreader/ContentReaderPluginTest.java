/*
 * Calls the content reader plugin through FlutterHost, whose invoke returns the reply
 * synchronously. The first test shows that a found address is formatted and then reused even after
 * the provider row changes. The second test shows that a not-found error is not remembered, so a
 * later call finds a newly added row, and that an unknown method answers notImplemented.
 */
package app.contentreader;

import static org.junit.Assert.assertEquals;

import example.FlutterHost;
import example.MacAddressContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentReaderPluginTest {
    private final FlutterHost host = new FlutterHost(RuntimeEnvironment.getApplication());

    private String readMacAddress() {
        return host.invoke("ooc_content_provider_reader", "readMacAddress", null);
    }

    @Test
    public void readsFormatsAndCachesTheAddress() {
        MacAddressContentProvider provider = Robolectric.setupContentProvider(
                MacAddressContentProvider.class, MacAddressProvider.AUTHORITY);
        provider.macAddress = "a1-b2-c3-d4-e5-0f";
        host.attach(new ContentReaderPlugin());

        assertEquals("success A1:B2:C3:D4:E5:0F", readMacAddress());
        provider.macAddress = "001122334455";
        // The provider now holds a different address, yet the first formatted address comes back,
        // so the plugin keeps it after the first success.
        assertEquals("success A1:B2:C3:D4:E5:0F", readMacAddress());
    }

    @Test
    public void answers404WithoutCachingWhenNothingIsFound() {
        host.attach(new ContentReaderPlugin());
        // No provider is registered under the authority yet.
        assertEquals("error 404 Could not find MAC address", readMacAddress());

        MacAddressContentProvider provider = Robolectric.setupContentProvider(
                MacAddressContentProvider.class, MacAddressProvider.AUTHORITY);
        // The provider exists but has no row, which gives the same error.
        assertEquals("error 404 Could not find MAC address", readMacAddress());
        provider.macAddress = "001122334455";
        // Succeeds after two errors, so the earlier not-found results were not kept.
        assertEquals("success 00:11:22:33:44:55", readMacAddress());
        assertEquals("notImplemented", host.invoke("ooc_content_provider_reader", "readSerial", null));
    }
}
