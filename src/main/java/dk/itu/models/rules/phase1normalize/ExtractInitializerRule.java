/*
 * Works on the head of a statement list so that the Declaration can become two list elements, the
 * new Declaration followed by an ExpressionStatement. Both reuse the declaration's second child as
 * their terminator. The rest of the list follows unchanged.
 */
package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.AncestorGuaranteedRule;

import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Splits a declaration of one variable with an expression initializer, inside a function, into
 * the declaration without its initializer and an assignment of the expression to the variable.
 */
@SuppressWarnings("all")
public class ExtractInitializerRule extends AncestorGuaranteedRule {
  protected Pair<Object> _transform(final Pair<Object> pair) {
    if (pair.isEmpty() || !Extensions.isNode(pair.head(), "Declaration") || !this.insideFunction()) {
      return pair;
    }
    final GNode declaration = (GNode) pair.head();
    final GNode declaringList = (GNode) declaration.get(0);
    final Object last = declaringList.get(declaringList.size() - 1);
    // A DeclaringList that starts with another DeclaringList declares several variables and is
    // left alone, as is one whose last child is not an InitializerOpt.
    if (Extensions.isNode(declaringList.get(0), "DeclaringList") || !Extensions.isNode(last, "InitializerOpt")) {
      return pair;
    }
    final GNode initializer = (GNode) ((GNode) last).get(1);
    // A brace initializer such as { 1 , 2 } cannot become the right side of an assignment, so the
    // list is kept.
    if (initializer.get(0).toString().equals("{")) {
      return pair;
    }
    Pair<Object> declaringChildren = Pair.EMPTY;
    for (int i = 0; i < declaringList.size() - 1; i++) {
      declaringChildren = declaringChildren.add(declaringList.get(i));
    }
    // The variable is the first child of the first SimpleDeclarator found in pre-order. For int x
    // = 5 ; the result is int x ; followed by x = 5 ;.
    GNode variable = GNode.create("PrimaryIdentifier", Extensions.find(declaringList, "SimpleDeclarator").get(0));
    GNode assignment = GNode.createFromPair("AssignmentExpression", new Pair<Object>(variable,
      new Pair<Object>(GNode.create("AssignmentOperator", ((GNode) last).get(0)), Extensions.childrenOf(initializer))));
    GNode statement = GNode.create("ExpressionStatement", assignment, declaration.get(1));
    GNode newDeclaration = GNode.create("Declaration", GNode.createFromPair("DeclaringList", declaringChildren), declaration.get(1));
    return new Pair<Object>(newDeclaration, new Pair<Object>(statement, pair.tail()));
  }
}
