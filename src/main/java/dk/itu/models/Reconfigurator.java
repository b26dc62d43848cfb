package dk.itu.models;

import dk.itu.models.rules.phase1normalize.NormalizeRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xtc.lang.cpp.SuperC;

/**
 * Normalizes one C file: parses -source, writes the normalized code to -target and its AST print
 * to -target plus ".ast", and compares that print with the -oracle file when one is given.
 */
@SuppressWarnings("all")
public class Reconfigurator {
  /**
   * The errors of the last run, each also printed on standard error.
   */
  public static List<String> errors = new ArrayList<String>();

  public static void main(final String[] args) {
    // Reset, so errors holds only this run's messages.
    errors = new ArrayList<String>();
    final Map<String, String> options = new HashMap<String, String>();
    // Arguments are read in pairs; a lone last argument is ignored, and a repeated option keeps
    // its last value.
    for (int i = 0; i + 1 < args.length; i += 2) {
      options.put(args[i], args[i + 1]);
    }
    try {
      // -oracle is optional; the first missing required option ends the run.
      for (final String option : List.of("-source", "-target")) {
        if (!options.containsKey(option)) {
          error("Missing option: " + option);
          return;
        }
      }
      final Object normalized = new NormalizeRule().transform(SuperC.parse(new File(options.get("-source"))));
      // Made absolute, so getParentFile is not null for a bare file name.
      final File target = new File(options.get("-target")).getAbsoluteFile();
      target.getParentFile().mkdirs();
      Files.writeString(target.toPath(), Extensions.printCode(normalized));
      final String ast = Extensions.printAST(normalized);
      // The .ast file is written before the comparison, so it exists even when the oracle check
      // fails.
      Files.writeString(new File(target.getPath() + ".ast").toPath(), ast);
      if (options.containsKey("-oracle")) {
        final File oracle = new File(options.get("-oracle"));
        if (!oracle.exists()) {
          error("oracle: missing");
        } else if (!Files.readString(oracle.toPath()).equals(ast)) {
          error("oracle: fail");
        }
      }
    } catch (final Throwable e) {
      error("Exception: " + e.getMessage());
    }
  }

  private static void error(final String message) {
    System.err.println(message);
    errors.add(message);
  }
}
