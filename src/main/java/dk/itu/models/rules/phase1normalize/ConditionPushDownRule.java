package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Replaces a Conditional at the head of a list whose children are only conditions and
 * Conditionals by those inner Conditionals, each inner condition conjoined with the outer one.
 */
@SuppressWarnings("all")
public class ConditionPushDownRule extends Rule {
  protected Pair<Object> _transform(final Pair<Object> pair) {
    // Only a Conditional at the head of the list is rewritten.
    if (pair.isEmpty() || !Extensions.isNode(pair.head(), "Conditional")) {
      return pair;
    }
    Pair<Object> inner = Pair.EMPTY;
    // outer is the condition of the latest branch seen.
    PresenceCondition outer = null;
    for (final Object child : (GNode) pair.head()) {
      if (child instanceof PresenceCondition) {
        outer = (PresenceCondition) child;
      } else if (Extensions.isNode(child, "Conditional")) {
        Pair<Object> branches = Pair.EMPTY;
        for (final Object item : (GNode) child) {
          // Example: Conditional(A, Conditional(B, x)) becomes Conditional(B && A, x).
          branches = branches.add(item instanceof PresenceCondition ? ((PresenceCondition) item).and(outer) : item);
        }
        inner = inner.add(GNode.createFromPair("Conditional", branches));
      } else {
        // A token or any other node leaves the list unchanged.
        return pair;
      }
    }
    // The inner Conditionals take the outer one's place, ahead of the rest of the list.
    return inner.append(pair.tail());
  }
}
