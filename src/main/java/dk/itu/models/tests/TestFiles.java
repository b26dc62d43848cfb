/*
 * Recursively walks a source directory tree and runs the reconfigurator on every .c file found in
 * it. Each file's output and oracle paths are built by appending the file's path, relative to the
 * source root, to the target and oracle roots. The static report is shared across all recursive
 * calls: each folder and .c file is added to it in visit order. main prints the report once, after
 * the walk has finished.
 */
package dk.itu.models.tests;

import dk.itu.models.Extensions;
import dk.itu.models.Reconfigurator;
import dk.itu.models.reporting.ErrorRecord;
import dk.itu.models.reporting.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("all")
public class TestFiles {
  /**
   * Shared by every call of process and never reset, so it gathers entries from the whole tree for
   * the single summary printed in main.
   */
  private final static Report report = new Report();
  
  private final static File source = new File("/home/user/reconfigurator/c-reconfigurator-test/vbdb/source");
  
  private final static File target = new File("/home/user/reconfigurator/c-reconfigurator-test/vbdb/target");
  
  private final static File oracle = new File("/home/user/reconfigurator/c-reconfigurator-test/vbdb/oracle");
  
  public static void process(final File currentFile) {
    final String currentFilePath = currentFile.getPath();
    final String sourcePath = TestFiles.source.getPath();
    // This relative part is appended directly to both the target and oracle roots, so the source
    // layout is mirrored under each of them.
    final String currentRelativePath = Extensions.relativeTo(currentFilePath, sourcePath);
    final String currentTargetPath = (TestFiles.target + currentRelativePath);
    final String oraclePrefix = (TestFiles.oracle + currentRelativePath);
    // The oracle name keeps the .c extension and adds .ast, so a source file x.c is paired with
    // the oracle file x.c.ast.
    final String currentOraclePath = (oraclePrefix + ".ast");
    boolean _isDirectory = currentFile.isDirectory();
    if (_isDirectory) {
      InputOutput.<String>println(("processing directory ." + currentRelativePath + "/"));
      TestFiles.report.addFolder(currentRelativePath);
      final File targetDir = new File(currentTargetPath);
      boolean _exists = targetDir.exists();
      boolean _not = (!_exists);
      // The mirrored target directory is created before any of the folder's files are processed,
      // so target paths for those files point into an existing folder.
      if (_not) {
        targetDir.mkdirs();
      }
      File[] _listFiles = currentFile.listFiles();
      final Functions.Function1<File, Boolean> _function = (File it) -> {
        return Boolean.valueOf(it.isFile());
      };
      final Iterable<File> files = IterableExtensions.<File>filter(((Iterable<File>)Conversions.doWrapArray(_listFiles)), _function);
      final Consumer<File> _function_1 = (File it) -> {
        TestFiles.process(it);
      };
      // A folder's own files are handled before its subfolders, and each group is sorted, so
      // report entries follow a stable depth-first order.
      IterableExtensions.<File>sort(files).forEach(_function_1);
      File[] _listFiles_1 = currentFile.listFiles();
      final Functions.Function1<File, Boolean> _function_2 = (File it) -> {
        return Boolean.valueOf(it.isDirectory());
      };
      final Iterable<File> subfolders = IterableExtensions.<File>filter(((Iterable<File>)Conversions.doWrapArray(_listFiles_1)), _function_2);
      final Consumer<File> _function_3 = (File it) -> {
        TestFiles.process(it);
      };
      IterableExtensions.<File>sort(subfolders).forEach(_function_3);
    } else {
      // Plain files that do not end in .c are skipped and never reach the report.
      boolean _endsWith = currentFilePath.endsWith(".c");
      if (_endsWith) {
        InputOutput.println();
        InputOutput.<String>println("----------------------------------------------------------------------");
        InputOutput.<String>println(("processing file ." + currentRelativePath));
        Reconfigurator.main(new String[] { "-source", currentFilePath, "-target", currentTargetPath, "-oracle", currentOraclePath });
        final ArrayList<ErrorRecord> errorsToBeWritten = new ArrayList<ErrorRecord>();
        final Consumer<String> _function_4 = (String it) -> {
          InputOutput.<String>println(it);
          final ErrorRecord ex = new ErrorRecord(it);
          errorsToBeWritten.add(ex);
        };
        // Each error message left in Reconfigurator.errors after the run is printed and wrapped in
        // an ErrorRecord. The list, even if empty, is recorded for this file.
        Reconfigurator.errors.forEach(_function_4);
        TestFiles.report.addFile(currentRelativePath, errorsToBeWritten);
      }
    }
  }
  
  public static void main(final String[] args) {
    InputOutput.<String>println("Begin TestFiles");
    // The walk starts at the source root itself and runs to completion before the summary is
    // printed.
    TestFiles.process(TestFiles.source);
    InputOutput.<String>println("Printing Summary");
    TestFiles.report.printSummary();
    InputOutput.<String>println("End TestFiles");
  }
}
