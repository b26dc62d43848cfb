/*
 * Runs Reconfigurator.main end to end on temporary files and checks its static errors list after
 * each call. main resets that list at the start of every run, so each assertion sees only the
 * messages of the call just before it.
 */
package dk.itu.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Reconfigurator on one file: the tree the parser stand-in gives in the oracle format, the oracle
 * comparison, and the errors that it records instead of throwing.
 */
@SuppressWarnings("all")
public class ReconfiguratorTest {
  @Test
  public void parsesConditionalsDeclarationsAndSwitchIntoTheOracleFormat() throws Exception {
    // The expected tree shows two things. A two-variable declaration nests one DeclaringList
    // inside another. An #elif branch carries the negation of the branch before it, so #elif C
    // becomes !defined(A) && defined(C), while the nested #ifdef B is conjoined with its outer A.
    String code = "int a, b;\n#ifdef A\n#ifdef B\nint c;\n#endif\n#elif C\nint d;\n#endif\n"
      + "void f(void)\n{\nswitch (a) {\ncase 1:\nbreak;\n}\n}\n";
    assertEquals("""
      TranslationUnit
        ExternalDeclarationList
          Declaration
            DeclaringList
              DeclaringList
                int
                SimpleDeclarator
                  a
              ,
              SimpleDeclarator
                b
            ;
          Conditional
            #if defined(A)
            Conditional
              #if defined(A) && defined(B)
              Declaration
                DeclaringList
                  int
                  SimpleDeclarator
                    c
                ;
            #if !defined(A) && defined(C)
            Declaration
              DeclaringList
                int
                SimpleDeclarator
                  d
              ;
          FunctionDefinition
            FunctionPrototype
              void
              FunctionDeclarator
                SimpleDeclarator
                  f
                PostfixingFunctionDeclarator
                  (
                  ParameterTypeListOpt
                    ParameterList
                      ParameterDeclaration
                        void
                  )
            CompoundStatement
              {
              DeclarationOrStatementList
                SelectionStatement
                  switch
                  (
                  PrimaryIdentifier
                    a
                  )
                  CompoundStatement
                    {
                    DeclarationOrStatementList
                      LabeledStatement
                        case
                        1
                        :
                      BreakStatement
                        break
                        ;
                    }
              }
      """, Extensions.printAST(Snippets.parse(code)));
  }

  @Test
  public void writesCodeAndTreeAndComparesTheOracle() throws Exception {
    File dir = Files.createTempDirectory("reconfigurator").toFile();
    File source = new File(dir, "a.c");
    Files.writeString(source.toPath(), "int a, b;\n");
    String target = dir + "/out/a.c";
    // The first run names its own .ast output as the oracle. main writes that file before it reads
    // the oracle, so the comparison matches and no error is recorded.
    Reconfigurator.main(new String[] { "-source", source.getPath(), "-target", target, "-oracle", target + ".ast" });
    // int a, b; comes out as one declaration per variable, with tokens separated by spaces and a
    // line break after each ";".
    assertEquals("int a ;\nint b ;\n", Files.readString(new File(target).toPath()));
    assertEquals(List.of(), Reconfigurator.errors);
    // The C source as oracle cannot equal the AST print, so only the fail message is recorded.
    Reconfigurator.main(new String[] { "-source", source.getPath(), "-target", target, "-oracle", source.getPath() });
    assertEquals(List.of("oracle: fail"), Reconfigurator.errors);
    // A nonexistent oracle path is reported as missing rather than thrown.
    Reconfigurator.main(new String[] { "-source", source.getPath(), "-target", target, "-oracle", dir + "/none.ast" });
    assertEquals(List.of("oracle: missing"), Reconfigurator.errors);
  }

  @Test
  public void recordsParseErrorsAndMissingOptions() throws Exception {
    File source = File.createTempFile("bad", ".c");
    Files.writeString(source.toPath(), "int f(void)\n{\nwhile (1) {}\n}\n");
    Reconfigurator.main(new String[] { "-source", source.getPath(), "-target", source.getPath() + ".out" });
    // Parsing the while loop throws; main catches it and records the exception message behind the
    // Exception: prefix.
    assertEquals(List.of("Exception: line 3: unexpected 'while'"), Reconfigurator.errors);
    // Without -source main records the first missing option and returns before parsing or writing
    // anything.
    Reconfigurator.main(new String[] { "-target", source.getPath() + ".out" });
    assertEquals(List.of("Missing option: -source"), Reconfigurator.errors);
  }
}
