/*
 * Tests ResourceLookup.unzip on a zip built in a temporary folder. Entries are written together
 * with their folders. The result lists the base names of the written files, comma-separated in
 * entry order. An entry whose path climbs out of the folder with ".." is neither written nor
 * listed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The server config zip: unzip lists what it wrote and refuses entries that leave the folder. */
public class ResourceLookupTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesNestedEntriesAndSkipsEscapingOnes() throws Exception {
        File zip = tmp.newFile("c.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"a.json", "img/b.png", "../evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so reading img/b.png checks that it got
                // its own bytes.
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        // out does not exist yet, so unzip must create it and the nested img folder.
        File dir = new File(tmp.getRoot(), "out");
        assertEquals("a.json,b.png", ResourceLookup.unzip(zip, dir));
        assertEquals("img/b.png", new String(Files.readAllBytes(new File(dir, "img/b.png").toPath()), "UTF-8"));
        assertTrue(new File(dir, "a.json").isFile());
        // ../evil.txt would land in the temp root beside out, so its absence shows that the entry
        // was skipped.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
