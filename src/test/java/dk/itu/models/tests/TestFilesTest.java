/*
 * Builds a small C tree in TestFiles' configured source folder, writes an oracle for one file
 * only, then runs TestFiles.main with System.out captured. It checks the printed summary and the
 * mirrored target folder. Folder locations are read by reflection, the test is skipped unless the
 * source's parent is absent, and everything it created is deleted afterwards.
 */
package dk.itu.models.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;

import dk.itu.models.Reconfigurator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

/**
 * TestFiles on a source tree made in the folders that it names, which must not exist before.
 */
@SuppressWarnings("all")
public class TestFilesTest {
  private static File folder(final String name) throws Exception {
    // The named field must be a static File on TestFiles; get(null) works only for static fields.
    Field field = TestFiles.class.getDeclaredField(name);
    field.setAccessible(true);
    return (File) field.get(null);
  }

  @Test
  public void mirrorsTheSourceTreeAndPrintsTheSummary() throws Exception {
    File source = folder("source");
    File top = source.getParentFile();
    Assume.assumeFalse(top.exists());
    // top ends at the highest missing ancestor, so the recursive delete removes only what this
    // test created.
    while (!top.getParentFile().exists()) {
      top = top.getParentFile();
    }
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try {
      Assume.assumeTrue(new File(source, "sub").mkdirs());
      Files.writeString(new File(source, "a.c").toPath(), "int a;\n");
      Files.writeString(new File(source, "sub/b.c").toPath(), "int b;\n");
      Files.writeString(new File(source, "sub/notes.txt").toPath(), "not C\n");
      String oracle = folder("oracle") + "/a.c";
      // Only a.c gets an oracle, so b.c fails with oracle: missing. The .txt file is expected not
      // to reach the target.
      Reconfigurator.main(new String[] { "-source", source + "/a.c", "-target", oracle });
      System.setOut(new PrintStream(printed, true));
      TestFiles.main(new String[0]);
      System.setOut(out);
      assertTrue(printed.toString().endsWith("Printing Summary\n./\n./a.c pass\n./sub/\n"
        + "./sub/b.c fail (1 errors): oracle: missing\n2 files, 1 passed, 1 failed\nEnd TestFiles\n"));
      assertTrue(new File(folder("target"), "sub/b.c").exists());
      assertFalse(new File(folder("target"), "sub/notes.txt").exists());
    } finally {
      // Restoring here too keeps System.out intact when main or an assertion throws before the
      // earlier reset.
      System.setOut(out);
      if (top.exists()) {
        MoreFiles.deleteRecursively(top.toPath(), RecursiveDeleteOption.ALLOW_INSECURE);
      }
    }
  }
}
