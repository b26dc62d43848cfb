/*
 * Checks NormalizeRule on one snippet that mixes most constructs, then each rule alone via
 * Snippets.apply, against exact printed text. Spacing, branch order and condition text are all
 * part of each expectation, so any change in them shows up here.
 */
package dk.itu.models.rules.phase1normalize;

import static dk.itu.models.Snippets.apply;
import static org.junit.Assert.assertEquals;

import dk.itu.models.Extensions;
import dk.itu.models.Snippets;

import org.junit.Test;

/**
 * NormalizeRule on a whole snippet, then each rule that it registers beside the first commit's,
 * on a TopDownStrategy of its own.
 */
@SuppressWarnings("all")
public class NormalizationRulesTest {
  @Test
  public void normalizeRunsBothPasses() throws Exception {
    String code = "int a, b = 1;\nint n =\n#ifdef A\n1\n#else\n2\n#endif\n;\n#if 0\nint dead;\n#endif\n"
      + "int f(int x)\n{\nint y = x;\nif (x) y = 2;\nswitch (x) {\ncase 1:\n#ifdef A\ny++;\n#endif\nbreak;\n}\n"
      + "#ifdef A\ny--;\n#endif\n#ifdef A\ny--;\n#endif\nreturn y;\n}\n";
    // Declarators are split, the global conditional initializer becomes two guarded declarations
    // and #if 0 is dropped. In the body, y = x becomes a declaration plus an assignment, the if
    // gains braces and the switch is duplicated per configuration. Both later y-- blocks then join
    // the defined(A) branch.
    assertEquals("int a ;\nint b = 1 ;\n#if defined(A)\nint n = 1 ;\n#endif\n#if !defined(A)\n"
      + "int n = 2 ;\n#endif\nint f ( int x ) {\nint y ;\ny = x ;\nif ( x ) {\ny = 2 ;\n}\n"
      + "#if defined(A)\nswitch ( x ) {\ncase 1 : y ++ ;\nbreak ;\n}\ny -- ;\ny -- ;\n#endif\n"
      + "#if !defined(A)\nswitch ( x ) {\ncase 1 : break ;\n}\n#endif\nreturn y ;\n}\n",
      Extensions.printCode(new NormalizeRule().transform(Snippets.parse(code))));
  }

  @Test
  public void splitConditional() throws Exception {
    // The parser reads #elif B as B and gives each branch a guard excluding earlier ones, so the
    // #else branch prints as !defined(A) && !defined(B).
    assertEquals("#if defined(A)\nint a ;\n#endif\n#if !defined(A) && defined(B)\nint b ;\n#endif\n"
      + "#if !defined(A) && !defined(B)\nint c ;\n#endif\n",
      apply("#ifdef A\nint a;\n#elif B\nint b;\n#else\nint c;\n#endif\n", new SplitConditionalRule()));
  }

  @Test
  public void constrainNestedConditionals() throws Exception {
    // Guards are constrained by the enclosing defined(A): the repeated #ifdef A reduces to 1, and
    // #ifdef B becomes defined(A) && defined(B).
    assertEquals("#if defined(A)\n#if 1\nint a ;\n#endif\n#if defined(A) && defined(B)\nint b ;\n#endif\n"
      + "#endif\n",
      apply("#ifdef A\n#ifdef A\nint a;\n#endif\n#ifdef B\nint b;\n#endif\n#endif\n",
      new ConstrainNestedConditionalsRule()));
  }

  @Test
  public void conditionPushDown() throws Exception {
    // When the inner conditional is the outer one's only item, the two fuse into one conditional.
    // Beside int b the outer block stays, and the inner guard still becomes A && B.
    assertEquals("#if defined(A) && defined(B)\nint a ;\n#endif\n#if defined(A)\nint b ;\n"
      + "#if defined(A) && defined(B)\nint c ;\n#endif\n#endif\n",
      apply("#ifdef A\n#ifdef B\nint a;\n#endif\n#endif\n#ifdef A\nint b;\n#ifdef B\nint c;\n#endif\n#endif\n",
      new ConditionPushDownRule()));
  }

  @Test
  public void mergeSequentialMutexConditional() throws Exception {
    // The two int a blocks have exclusive guards and equal contents, so they merge under A && B ||
    // A && !B, which minimizes to defined(A). The C and !C blocks hold different code and stay
    // apart.
    assertEquals("#if defined(A)\nint a ;\n#endif\n#if defined(C)\nint c ;\n#endif\n#if !defined(C)\n"
      + "int d ;\n#endif\n",
      apply("#if defined(A) && defined(B)\nint a;\n#endif\n#if defined(A) && !defined(B)\nint a;\n#endif\n"
      + "#ifdef C\nint c;\n#endif\n#ifndef C\nint d;\n#endif\n", new MergeSequentialMutexConditionalRule()));
  }

  @Test
  public void extractInitializer() throws Exception {
    // Only int *p = &g is split into a declaration and an assignment. Global g, the list a = 2, b
    // and the brace initializer of t print as written.
    assertEquals("int g = 1 ;\nvoid f ( void ) {\nint a = 2 , b ;\nint * p ;\np = & g ;\nint t [ 2 ] = {\n"
      + "1 , 2 }\n;\n}\n",
      apply("int g = 1;\nvoid f(void)\n{\nint a = 2, b;\nint *p = &g;\nint t[2] = {1, 2};\n}\n",
      new ExtractInitializerRule()));
  }

  @Test
  public void extractConditionalFromGlobalVariableInitializer() throws Exception {
    String initializer = "int n =\n#ifdef A\n1\n#else\n2\n#endif\n;\n";
    // The global declaration is lifted into one whole declaration per branch, while the copy
    // inside f keeps its conditional initializer.
    assertEquals("#if defined(A)\nint n = 1 ;\n#elif !defined(A)\nint n = 2 ;\n#endif\nvoid f ( void ) {\n"
      + "int n =\n#if defined(A)\n1\n#elif !defined(A)\n2\n#endif\n;\n}\n",
      apply(initializer + "void f(void)\n{\n" + initializer + "}\n",
      new ExtractConditionalFromGlobalVariableInitializerRule()));
  }

  @Test
  public void extractConditionalFromArrayDeclarator() throws Exception {
    // Each branch of the conditional size yields a whole declaration of t; u, with a fixed size,
    // is untouched.
    assertEquals("#if defined(A)\nint t [ 4 ] ;\n#elif !defined(A)\nint t [ 2 ] ;\n#endif\nint u [ 3 ] ;\n",
      apply("int t[\n#ifdef A\n4\n#else\n2\n#endif\n];\nint u[3];\n", new ExtractConditionalFromArrayDeclaratorRule()));
  }

  @Test
  public void extractConditionalFromFunctionDeclarator() throws Exception {
    // The optional parameter yields one whole definition per branch, and the body with its own
    // #ifdef B is copied into both.
    assertEquals("#if defined(A)\nint f ( int a , int b ) {\n#if defined(B)\nb ++ ;\n#endif\nreturn b ;\n"
      + "}\n#elif !defined(A)\nint f ( int b ) {\n#if defined(B)\nb ++ ;\n#endif\nreturn b ;\n}\n"
      + "#endif\n",
      apply("int f(\n#ifdef A\nint a,\n#endif\nint b)\n{\n#ifdef B\nb++;\n#endif\nreturn b;\n}\n",
      new ExtractConditionalFromFunctionDeclaratorRule()));
  }

  @Test
  public void extractConditionalFromSwitchStatement() throws Exception {
    // Only the switch holding a conditional is duplicated per branch. Without A, case 1 falls
    // straight to break, and the second switch is unchanged.
    assertEquals("void f ( int x ) {\n#if defined(A)\nswitch ( x ) {\ncase 1 : x ++ ;\nbreak ;\n}\n"
      + "#elif !defined(A)\nswitch ( x ) {\ncase 1 : break ;\n}\n#endif\nswitch ( x ) {\n"
      + "default : break ;\n}\n}\n",
      apply("void f(int x)\n{\nswitch (x) {\ncase 1:\n#ifdef A\nx++;\n#endif\nbreak;\n}\nswitch (x) {\ndefault:\nbreak;\n}\n}\n",
      new ExtractConditionalFromSwitchStatementRule()));
  }

  @Test
  public void mergeConditionals() throws Exception {
    // #ifdef A and #if defined(A) have equivalent guards and merge into one block; defined(B)
    // stays separate.
    assertEquals("#if defined(A)\nint a ;\nint b ;\n#endif\n#if defined(B)\nint c ;\n#endif\n",
      apply("#ifdef A\nint a;\n#endif\n#if defined(A)\nint b;\n#endif\n#ifdef B\nint c;\n#endif\n",
      new MergeConditionalsRule()));
  }

  @Test
  public void enforceBracesInSelectionStatement() throws Exception {
    // The bare then-branch gains braces and the existing else compound is kept. The conditional
    // body of the second if is wrapped whole inside new braces.
    assertEquals("void f ( int x ) {\nif ( x ) {\nx = 1 ;\n}\nelse {\nx = 2 ;\n}\nif ( x ) {\n"
      + "#if defined(A)\nx = 3 ;\n#elif !defined(A)\nx = 4 ;\n#endif\n}\n}\n",
      apply("void f(int x)\n{\nif (x) x = 1; else { x = 2; }\nif (x)\n#ifdef A\nx = 3;\n#else\nx = 4;\n#endif\n}\n",
      new EnforceBracesInSelectionStatementRule()));
  }

  @Test
  public void splitMultipleVariables() throws Exception {
    // Each declarator gets its own declaration with the specifiers repeated, and the star stays
    // with c.
    assertEquals("int a ;\nint b = 2 ;\nint * c ;\nint d ;\n",
      apply("int a, b = 2, *c;\nint d;\n", new SplitMultipleVariablesRule()));
  }
}
