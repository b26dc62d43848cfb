package dk.itu.models;

import dk.itu.models.rules.phase1normalize.ConstrainNestedConditionalsRule;
import dk.itu.models.rules.phase1normalize.RemOneRule;
import dk.itu.models.rules.phase1normalize.RemZeroRule;
import dk.itu.models.rules.phase1normalize.SplitConditionalRule;
import dk.itu.models.strategies.TopDownStrategy;

import java.util.ArrayList;
import java.util.List;

import xtc.lang.cpp.PresenceConditionManager;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Static helpers shared by the rules, the strategy and the programs: reading trees, building
 * guarded copies, printing trees and relating paths.
 */
@SuppressWarnings("all")
public class Extensions {
  /**
   * The children of a Conditional that follow the given condition, up to the next condition.
   */
  public static Pair<Object> getChildrenGuardedBy(final GNode conditional, final PresenceCondition pc) {
    // An absent pc makes indexOf give -1, so the scan starts at child 0 and stops at the first
    // condition there. The children between pc and the next condition are collected in their
    // order.
    Pair<Object> children = Pair.EMPTY;
    for (int i = conditional.indexOf(pc) + 1; i < conditional.size() && !(conditional.get(i) instanceof PresenceCondition); i++) {
      children = children.add(conditional.get(i));
    }
    return children;
  }

  public static Pair<Object> childrenOf(final GNode node) {
    Pair<Object> children = Pair.EMPTY;
    // Consing from the last child back keeps node order without appending.
    for (int i = node.size() - 1; i >= 0; i--) {
      children = new Pair<Object>(node.get(i), children);
    }
    return children;
  }

  public static boolean isNode(final Object o, final String name) {
    return o instanceof GNode && ((GNode) o).getName().equals(name);
  }

  /**
   * The branch conditions of a Conditional, in order; none for anything else.
   */
  public static List<PresenceCondition> conditionsOf(final Object o) {
    // Non-Conditionals and null give an empty list.
    List<PresenceCondition> pcs = new ArrayList<PresenceCondition>();
    if (isNode(o, "Conditional")) {
      for (Object child : (GNode) o) {
        if (child instanceof PresenceCondition) {
          pcs.add((PresenceCondition) child);
        }
      }
    }
    return pcs;
  }

  /**
   * The first node of the given name in the tree, in pre-order, or null.
   */
  public static GNode find(final Object tree, final String name) {
    // Search is pre-order, so an ancestor wins over its own descendants; tokens are never matches.
    if (isNode(tree, name)) {
      return (GNode) tree;
    }
    if (tree instanceof GNode) {
      for (Object child : (GNode) tree) {
        GNode found = find(child, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * The distinct conditions of the outermost Conditionals inside the nodes of the given name.
   */
  public static List<PresenceCondition> conditionsIn(final Object tree, final String part) {
    List<PresenceCondition> pcs = new ArrayList<PresenceCondition>();
    collectConditions(tree, part, false, pcs);
    return pcs;
  }

  /**
   * inPart turns true only for descendants of a part node, not for the part node itself.
   */
  private static void collectConditions(final Object tree, final String part, final boolean inPart, final List<PresenceCondition> pcs) {
    // A Conditional is not descended into, so Conditionals nested in it add nothing.
    if (inPart && isNode(tree, "Conditional")) {
      for (PresenceCondition pc : conditionsOf(tree)) {
        // Duplicates are judged by is, equivalence of conditions, not identity.
        if (pcs.stream().noneMatch(it -> it.is(pc))) {
          pcs.add(pc);
        }
      }
    } else if (tree instanceof GNode) {
      for (Object child : (GNode) tree) {
        collectConditions(child, part, inPart || isNode(tree, part), pcs);
      }
    }
  }

  /**
   * Conditional(c1, node, c2, node, ..., not(c1 or c2 ...), node), cleaned so that each copy keeps
   * only the variant its condition selects and a copy under a false condition is gone.
   */
  public static GNode guardedCopies(final GNode node, final List<PresenceCondition> pcs) {
    // Example: pcs [A, B] gives Conditional(A, node, B, node, !(A || B), node).
    Pair<Object> branches = Pair.EMPTY;
    // Starting from false, an empty pcs list leaves a single copy under true.
    PresenceCondition disjunction = new PresenceConditionManager().newFalse();
    for (PresenceCondition pc : pcs) {
      branches = branches.add(pc).add(node);
      disjunction = disjunction.or(pc);
    }
    branches = branches.add(disjunction.not()).add(node);
    // Rules run in registration order on every pass.
    final TopDownStrategy tdn = new TopDownStrategy();
    tdn.<RemOneRule>register(new RemOneRule());
    tdn.<RemZeroRule>register(new RemZeroRule());
    tdn.<SplitConditionalRule>register(new SplitConditionalRule());
    tdn.<ConstrainNestedConditionalsRule>register(new ConstrainNestedConditionalsRule());
    // The Conditional goes in as the head of a list, because SplitConditionalRule only splits a
    // list head.
    Object copies = tdn.transform(new Pair<Object>(GNode.createFromPair("Conditional", branches)));
    Pair<Object> cleaned = Pair.EMPTY;
    // A copy that is still a Conditional gives back its condition and children. Anything else is
    // put under true, so the result keeps the condition-then-children shape.
    for (Object copy : (Pair<Object>) copies) {
      cleaned = cleaned.append(isNode(copy, "Conditional") ? childrenOf((GNode) copy)
        : new Pair<Object>(new PresenceConditionManager().newTrue(), new Pair<Object>(copy)));
    }
    return GNode.createFromPair("Conditional", cleaned);
  }

  /**
   * The path without the base prefix: "" for the base itself, "/x/a.c" below it.
   */
  public static String relativeTo(final String path, final String base) {
    return path.startsWith(base) ? path.substring(base.length()) : path;
  }

  /**
   * The tree as C code: tokens separated by a space, a line break after ";", "{" and "}", and each
   * Conditional as #if, #elif and #endif lines.
   */
  public static String printCode(final Object tree) {
    StringBuilder code = new StringBuilder();
    printCode(tree, code);
    // The trim drops a leading break and the trailing space or break, leaving exactly one final
    // newline; an empty tree gives "\n".
    return code.toString().trim() + "\n";
  }

  private static void printCode(final Object tree, final StringBuilder code) {
    if (isNode(tree, "Conditional")) {
      String directive = "#if ";
      for (Object child : (GNode) tree) {
        if (child instanceof PresenceCondition) {
          // A directive always starts a fresh line. The first branch prints #if and every later
          // one #elif, including the last.
          newLine(code).append(directive).append(child).append("\n");
          directive = "#elif ";
        } else {
          printCode(child, code);
        }
      }
      newLine(code).append("#endif\n");
    } else if (tree instanceof GNode) {
      for (Object child : (GNode) tree) {
        printCode(child, code);
      }
    } else {
      // Tokens and conditions print through toString.
      String text = tree.toString();
      code.append(text).append(text.equals(";") || text.equals("{") || text.equals("}") ? "\n" : " ");
    }
  }

  private static StringBuilder newLine(final StringBuilder code) {
    // Drops one trailing separator space, then adds a break unless at the start or already after
    // one. Example: "int a " becomes "int a\n".
    if (code.length() > 0 && code.charAt(code.length() - 1) == ' ') {
      code.setLength(code.length() - 1);
    }
    return code.length() > 0 && code.charAt(code.length() - 1) != '\n' ? code.append("\n") : code;
  }

  /**
   * The tree one line per node, token and condition, indented two spaces a level; a list prints
   * its elements. This is the format of the oracle files.
   */
  public static String printAST(final Object tree) {
    StringBuilder ast = new StringBuilder();
    printAST(tree, "", ast);
    return ast.toString();
  }

  private static void printAST(final Object tree, final String indent, final StringBuilder ast) {
    // A list prints its elements at the same indent and has no line of its own.
    if (tree instanceof Pair) {
      for (Object element : (Pair<Object>) tree) {
        printAST(element, indent, ast);
      }
      return;
    }
    ast.append(indent).append(tree instanceof GNode ? ((GNode) tree).getName()
      : tree instanceof PresenceCondition ? "#if " + tree : tree.toString()).append("\n");
    if (tree instanceof GNode) {
      for (Object child : (GNode) tree) {
        printAST(child, indent + "  ", ast);
      }
    }
  }
}
