package app.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

import com.google.gson.internal.LinkedTreeMap;
import okhttp3.Protocol;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private static String find(String domain, int labelIndex) {
        String[] parts = domain.split("\\.");
        byte[][] labels = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) labels[i] = parts[i].getBytes();
        return ResponseParser.binarySearch("ac\nco.uk\ncom\nuk\nzz\n".getBytes(), labels, labelIndex);
    }

    @Test
    public void binarySearchFindsTheRuleForTheLabelsFromTheIndex() {
        assertEquals("co.uk", find("co.uk", 0));
        assertEquals("uk", find("co.uk", 1));
        assertEquals("com", find("example.com", 1));
        assertEquals("zz", find("zz", 0));
        assertNull(find("co", 0));
        assertNull(find("net", 0));
    }

    @Test
    public void protocolsAreLengthPrefixedAlpnNamesWithoutHttp10() throws Exception {
        List protocols = List.of(Protocol.HTTP_1_0, Protocol.HTTP_1_1, Protocol.HTTP_2);
        assertEquals(List.of("http/1.1", "h2"), ResponseParser.protocolNames(protocols));
        assertArrayEquals("\bhttp/1.1\u0002h2".getBytes(), ResponseParser.encodeProtocols(protocols));
    }

    @Test
    public void encodeUtf8AndDecodeHex() {
        ByteString text = ResponseParser.encodeUtf8("jalan \u00e9");
        assertEquals("6a616c616e20c3a9", text.hex());
        assertEquals("jalan \u00e9", text.utf8());
        assertArrayEquals(new byte[] {0, 0x7f, (byte) 0xab, (byte) 0xcd}, ResponseParser.decodeHex("007fabCD").toByteArray());
        assertThrows(IllegalArgumentException.class, () -> ResponseParser.decodeHex("abc"));
        assertThrows(IllegalArgumentException.class, () -> ResponseParser.decodeHex("0g"));
    }

    @Test
    public void constructorGivesTheCollectionOfItsKind() {
        assertTrue(new ResponseParser(12).construct() instanceof TreeSet);
        assertTrue(new ResponseParser(14).construct() instanceof ArrayDeque);
        assertTrue(new ResponseParser(19).construct() instanceof LinkedHashMap);
        LinkedTreeMap map = (LinkedTreeMap) new ResponseParser(0).construct();
        map.put("key", null);
        assertTrue(map.containsKey("key"));
    }

    @Test
    public void installCallbacksLogUnlessKind6() {
        IllegalStateException failure = new IllegalStateException("disk");
        ResponseParser parser = new ResponseParser(0);
        parser.a();
        parser.b(1, null);
        parser.b(7, failure);
        parser.b(9, null);
        new ResponseParser(6).a();
        new ResponseParser(6).b(1, null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(4, logs.size());
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(0).msg);
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(1).msg);
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(2).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertSame(failure, logs.get(2).throwable);
        assertEquals("", logs.get(3).msg);
    }

    @Test(timeout = 10_000)
    public void markDoneWakesWaiters() throws Exception {
        ResponseParser parser = new ResponseParser(0);
        j0.a_2 installer = new j0.a_2();
        Thread waiter = new Thread(() -> {
            synchronized (parser) {
                while (!installer.b) try { parser.wait(); } catch (InterruptedException e) { return; }
            }
        });
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) Thread.sleep(5);
        parser.markDone(installer);
        waiter.join();
    }
}
