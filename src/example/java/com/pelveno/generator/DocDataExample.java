/*
 * Runs DocData once as a demo under Robolectric, which supplies the Android application context
 * the constructor needs. Settings come from the JSON file named by the json property, or from the
 * demo settings when it is absent. Page placeholders are then filled, and the static settings, the
 * signatures and the final HTML are printed.
 */
package com.pelveno.generator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: a caller of DocData, with Robolectric as the Android host. Parses the
 * settings JSON in the file named by -Djson (the demo settings without it), replaces {#pagenum}
 * with -Dpages (1 without it) and prints the result.
 */
@RunWith(RobolectricTestRunner.class)
public class DocDataExample {
    @Test
    public void run() throws IOException {
        DocData doc = new DocData(RuntimeEnvironment.getApplication());
        String json = System.getProperty("json");
        // getTestData is evaluated before fromJson runs, and the tests show it also loads the demo
        // page into html, so the page exists before its settings are applied.
        doc.fromJson(json == null ? doc.getTestData() : Files.readString(Path.of(json)));
        if (doc.hasPageNum())
            doc.replaceNumOfPages(System.getProperty("pages", "1"));
        System.out.println("run: " + DocData.run);
        System.out.println("header: " + DocData.header);
        System.out.println("footer: " + DocData.footer);
        System.out.println("hasPageCount: " + doc.hasPageCount());
        for (DocData.Signature sig : doc.signatures)
            System.out.println("signature: " + sig.keyword + " at " + sig.position);
        System.out.println("pageReplaced: " + doc.pageReplaced());
        System.out.println("html:");
        System.out.println(doc.html);
    }
}
