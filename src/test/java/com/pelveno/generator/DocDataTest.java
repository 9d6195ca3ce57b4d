/*
 * Unit tests for DocData under Robolectric, which supplies the application context and the assets
 * that getDataFile reads. JUnit creates a new test-class instance for each test, so each test
 * starts from a newly constructed DocData. However, run, header and footer are static. The last
 * test shows that the constructor clears header and footer but not run, so run carries across
 * instances.
 */
package com.pelveno.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocDataTest {
    /**
     * Built once per test; its constructor resets the shared header and footer, so earlier tests'
     * values for those do not leak in.
     */
    private final DocData doc = new DocData(RuntimeEnvironment.getApplication());

    @Test
    public void fromJsonReadsEveryKeyAndSignatures() {
        doc.fromJson("{\"run\":\"r1\",\"content\":\"<p>x</p>\",\"footer\":\"f\",\"header\":\"h\",\"pagecount\":false,"
                + "\"signature\":[{\"img\":\"i1\",\"keyword\":\"#a\",\"position\":\"topright\"},"
                + "{\"img\":\"i2\",\"keyword\":\"#b\",\"position\":\"bottomleft\"}]}");
        assertEquals("r1", DocData.run);
        assertEquals("<p>x</p>", doc.html);
        assertEquals("f", DocData.footer);
        assertEquals("h", DocData.header);
        assertTrue(doc.hasPageCount());
        assertTrue(doc.hasSignature());
        assertEquals(2, doc.signatures.size());
        assertEquals("i1", doc.signatures.get(0).img);
        assertEquals("topright", doc.signatures.get(0).position);
        assertEquals("#b", doc.signatures.get(1).keyword);
    }

    @Test
    public void replaceNumOfPagesReplacesEveryPlaceholder() {
        // html is set directly, so no JSON is needed; both placeholders must be replaced, which
        // shows the replacement is global rather than first-only.
        doc.html = "{#pagenum} of {#pagenum}";
        assertTrue(doc.hasPageNum());
        assertFalse(doc.pageReplaced());
        doc.replaceNumOfPages("3");
        assertEquals("3 of 3", doc.html);
        assertFalse(doc.hasPageNum());
        assertTrue(doc.pageReplaced());
    }

    @Test
    public void getDataFileReadsAssetLineByLine() throws IOException {
        String text = doc.getDataFile("Zapisnik_demo.html");
        // The expected breaks use the platform separator, so the reader joins lines with it and
        // also appends one after the last line.
        String nl = System.lineSeparator();
        assertTrue(text.startsWith("<!DOCTYPE html>" + nl + "<html>" + nl));
        assertTrue(text.endsWith("</html>" + nl));
    }

    @Test(expected = IOException.class)
    public void getDataFileThrowsForMissingAsset() throws IOException {
        doc.getDataFile("missing.html");
    }

    @Test
    public void getTestDataLoadsDemoPageAndSettings() throws IOException {
        String json = doc.getTestData();
        // getTestData both returns the settings string and fills html with the demo page, so html
        // already matches the asset before fromJson runs.
        assertEquals(doc.getDataFile("Zapisnik_demo.html"), doc.html);
        assertTrue(doc.hasPageNum());
        doc.fromJson(json);
        assertEquals(1, doc.signatures.size());
        DocData.Signature sig = doc.signatures.get(0);
        assertEquals("#izjava1", sig.keyword);
        assertEquals("bottomleft", sig.position);
        assertTrue(sig.img.startsWith("iVBORw0KGgo"));
        assertTrue(doc.html.contains(sig.keyword));
    }

    @Test
    public void fromJsonRules() {
        // a signature missing a field drops it and every later one; values read before it stay
        doc.fromJson("{content:'c',header:'h',signature:[{img:'1',keyword:'#1',position:'p'},"
                + "{img:'2',keyword:'#2'},{img:'3',keyword:'#3',position:'p'}]}");
        assertEquals(1, doc.signatures.size());
        assertEquals("#1", doc.signatures.get(0).keyword);
        // Keys are unquoted and strings use single quotes, yet they are still read, so fromJson
        // accepts lenient JSON rather than strict syntax.
        assertEquals("c", doc.html);
        assertEquals("h", DocData.header);
        // a null string leaves every value
        doc.fromJson(null);
        assertEquals("c", doc.html);
        assertEquals(1, doc.signatures.size());
        // absent pagecount keeps it off
        assertFalse(doc.hasPageCount());
    }

    @Test
    public void newDocDataResetsSharedSettings() {
        // These statics must outlive this instance so that the next constructor's reset can be
        // observed.
        doc.fromJson("{run:'r2',footer:'f',header:'h',pagecount:true}");
        DocData next = new DocData(RuntimeEnvironment.getApplication());
        assertEquals("", DocData.footer);
        assertEquals("", DocData.header);
        assertFalse(next.hasPageCount());
        assertFalse(next.hasSignature());
        // run is the one static the constructor keeps, so it still holds r2.
        assertEquals("r2", DocData.run);
    }
}
