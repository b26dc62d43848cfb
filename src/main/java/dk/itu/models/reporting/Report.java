package dk.itu.models.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the folders and files of a test run and prints them with a pass or fail line each and
 * a closing count.
 */
@SuppressWarnings("all")
public class Report {
  private final List<String> lines = new ArrayList<String>();

  private int files = 0;

  private int passed = 0;

  public void addFolder(final String path) {
    // The leading "." expects a path relative to the test root, such as "/x".
    lines.add("." + path + "/");
  }

  public void addFile(final String path, final List<ErrorRecord> errors) {
    files++;
    if (errors.isEmpty()) {
      passed++;
      lines.add("." + path + " pass");
    } else {
      // The line shows the count of all errors but only the first line of the first one.
      lines.add("." + path + " fail (" + errors.size() + " errors): " + errors.get(0).getError().split("\n")[0]);
    }
  }

  public void printSummary() {
    lines.forEach(System.out::println);
    // The failed count is derived as files minus passed.
    System.out.println(files + " files, " + passed + " passed, " + (files - passed) + " failed");
  }
}
