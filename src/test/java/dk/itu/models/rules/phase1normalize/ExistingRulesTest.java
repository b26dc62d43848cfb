/*
 * Each test runs one rule on a TopDownStrategy through Snippets and compares the result with a
 * literal string. The result is either printed code, from a parsed C snippet, or an AST dump, from
 * a hand-built tree. The expected text shows the printer's shape: tokens separated by single
 * spaces, a newline after each statement and preprocessor line, and conditions printed as
 * defined(X).
 */
package dk.itu.models.rules.phase1normalize;

import static dk.itu.models.Snippets.apply;
import static org.junit.Assert.assertEquals;

import dk.itu.models.Extensions;
import dk.itu.models.Snippets;

import org.junit.Test;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;

/**
 * The six rules of the first commit, each on a TopDownStrategy, on what they change and what they
 * leave alone.
 */
@SuppressWarnings("all")
public class ExistingRulesTest {
  @Test
  public void remOneUnwrapsOnlySingleTrueConditionals() throws Exception {
    // Only the first conditional, whose single branch has the constant true guard, is unwrapped.
    // In the second, the #else guard is !0 && 1, which reduces to true and prints as #elif 1.
    assertEquals("int a ;\n#if 0\nint b ;\n#elif 1\nint c ;\n#endif\n",
      apply("#if 1\nint a;\n#endif\n#if 0\nint b;\n#else\nint c;\n#endif\n", new RemOneRule()));
  }

  @Test
  public void remZeroDropsOnlySingleFalseConditionals() throws Exception {
    // The lone #if 0 block vanishes with its contents, while the two-branch conditional is printed
    // unchanged.
    assertEquals("int a ;\n#if 0\nint b ;\n#elif 1\nint c ;\n#endif\n",
      apply("#if 0\nint z;\n#endif\nint a;\n#if 0\nint b;\n#else\nint c;\n#endif\n", new RemZeroRule()));
  }

  @Test
  public void remEmptyNodesDropsOnlyEmptyExpressionOpt() throws Exception {
    // In the parse of return; the ExpressionOpt has no children, while return x; gives it the
    // expression x.
    Object tree = Snippets.run(Snippets.parse("void f(void)\n{\nreturn;\n}\nint g(int x)\n{\nreturn x;\n}\n"), new RemEmptyNodesRule());
    // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
    // occurrence; only g's ExpressionOpt is expected to remain.
    assertEquals(1, Extensions.printAST(tree).split("ExpressionOpt", -1).length - 1);
  }

  @Test
  public void remActionDropsActionNodes() {
    Language<CTag> x = new Language<CTag>(CTag.IDENTIFIER, "x");
    // The tree is built by hand because the parser never emits these names; the expected dump
    // keeps x and Action$@ and drops $@1 and $@2.
    GNode tree = GNode.create("DeclarationOrStatementList", GNode.create("$@1"), x, GNode.create("Action$@"), GNode.create("$@2"));
    assertEquals("DeclarationOrStatementList\n  x\n  Action$@\n", Extensions.printAST(Snippets.run(tree, new RemActionRule())));
  }

  @Test
  public void reorderPutsShorterMutexConditionFirstOutsideExternalDeclarations() throws Exception {
    // Inside the body, the one-literal guard !defined(A) is moved ahead of defined(A) &&
    // defined(B). At top level the same two conditionals keep their order.
    assertEquals("void f ( void ) {\n#if !defined(A)\nx = 2 ;\n#endif\n#if defined(A) && defined(B)\nx = 1 ;\n#endif\n}\n"
      + "#if defined(A) && defined(B)\nint a ;\n#endif\n#if !defined(A)\nint b ;\n#endif\n",
      apply("void f(void)\n{\n#if defined(A) && defined(B)\nx = 1;\n#endif\n#ifndef A\nx = 2;\n#endif\n}\n"
        + "#if defined(A) && defined(B)\nint a;\n#endif\n#ifndef A\nint b;\n#endif\n", new ReorderSequentialMutexConditionalRule()));
  }

  @Test
  public void optimizeAssignmentGuardsOneAssignmentPerConditionBeforeTheOperator() throws Exception {
    Object split = Snippets.run(Snippets.parse("void f(void)\n{\nx =\n#ifdef A\na\n#else\nb\n#endif\n+=\n#ifdef B\n1\n#else\n2\n#endif\n;\ny = 3;\n}\n"), new SplitConditionalRule());
    // The conditional left of += receives a copy of the whole right-hand side in each branch, so a
    // += and b += each appear once under their own guard, and y = 3 is untouched.
    assertEquals("void f ( void ) {\nx =\n#if defined(A)\na +=\n#if defined(B)\n1\n#endif\n#if !defined(B)\n2\n#endif\n#endif\n"
      + "#if !defined(A)\nb +=\n#if defined(B)\n1\n#endif\n#if !defined(B)\n2\n#endif\n#endif\n;\ny = 3 ;\n}\n",
      Extensions.printCode(Snippets.run(split, new OptimizeAssignmentExpressionRule())));
  }
}
