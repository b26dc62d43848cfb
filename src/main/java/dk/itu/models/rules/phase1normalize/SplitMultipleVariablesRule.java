package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Splits a declaration of several variables at the head of a list into one declaration per
 * variable, in order, each with the shared specifiers and its own declarator and initializer.
 */
@SuppressWarnings("all")
public class SplitMultipleVariablesRule extends Rule {
  protected Pair<Object> _transform(final Pair<Object> pair) {
    // Only a Declaration whose DeclaringList nests another DeclaringList is split, meaning several
    // variables.
    if (pair.isEmpty() || !Extensions.isNode(pair.head(), "Declaration")
      || !Extensions.isNode(((GNode) ((GNode) pair.head()).get(0)).get(0), "DeclaringList")) {
      return pair;
    }
    final GNode declaration = (GNode) pair.head();
    // The first variable is in the innermost DeclaringList, after the specifiers; each enclosing
    // list adds one more variable after its ",".
    GNode first = (GNode) declaration.get(0);
    while (Extensions.isNode(first.get(0), "DeclaringList")) {
      first = (GNode) first.get(0);
    }
    Pair<Object> specifiers = Pair.EMPTY;
    // Only token children count as specifiers; the declarator, a node, is left out.
    for (final Object child : first) {
      if (child instanceof Language) {
        specifiers = specifiers.add(child);
      }
    }
    Pair<Object> result = pair.tail();
    // Going from the outermost list inward and consing each declaration keeps variable order.
    // tail().tail() drops the inner list and the ",".
    for (GNode list = (GNode) declaration.get(0); list != first; list = (GNode) list.get(0)) {
      GNode declaringList = GNode.createFromPair("DeclaringList", specifiers.append(Extensions.childrenOf(list).tail().tail()));
      result = new Pair<Object>(GNode.create("Declaration", declaringList, declaration.get(1)), result);
    }
    // The innermost list is reused as it is for the first variable. Example: int a, b; becomes int
    // a ; int b ;.
    return new Pair<Object>(GNode.create("Declaration", first, declaration.get(1)), result);
  }
}
