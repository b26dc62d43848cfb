package dk.itu.models;

import dk.itu.models.rules.Rule;
import dk.itu.models.strategies.TopDownStrategy;

import java.io.File;
import java.nio.file.Files;

import xtc.lang.cpp.SuperC;
import xtc.tree.GNode;

/**
 * Parses C snippets of the tests and runs rules on them the way NormalizeRule does.
 */
@SuppressWarnings("all")
public class Snippets {
  /**
   * SuperC.parse takes a File, so each snippet goes through a temp file, which deleteOnExit keeps
   * until the JVM exits.
   */
  public static GNode parse(final String code) throws Exception {
    final File file = File.createTempFile("snippet", ".c");
    file.deleteOnExit();
    Files.writeString(file.toPath(), code);
    return SuperC.parse(file);
  }

  /**
   * The tree after a TopDownStrategy with the given rules.
   */
  public static Object run(final Object tree, final Rule... rules) {
    // A new strategy on each call, so it holds only the rules passed to this call.
    final TopDownStrategy strategy = new TopDownStrategy();
    for (final Rule rule : rules) {
      strategy.<Rule>register(rule);
    }
    return strategy.transform(tree);
  }

  /**
   * The printed code of the snippet after a TopDownStrategy with the given rules.
   */
  public static String apply(final String code, final Rule... rules) throws Exception {
    return Extensions.printCode(run(parse(code), rules));
  }
}
