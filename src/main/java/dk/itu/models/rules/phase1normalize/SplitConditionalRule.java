package dk.itu.models.rules.phase1normalize;

import com.google.common.collect.Lists;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Splits a Conditional with several conditions at the head of a list into one single-condition
 * Conditional per branch, in order.
 */
@SuppressWarnings("all")
public class SplitConditionalRule extends Rule {
  protected Pair<Object> _transform(final Pair<Object> pair) {
    // An empty list has no head and yields no conditions.
    List<PresenceCondition> pcs = pair.isEmpty() ? List.of() : Extensions.conditionsOf(pair.head());
    if (pcs.size() < 2) {
      return pair;
    }
    Pair<Object> result = pair.tail();
    // Reversed, because consing onto the tail leaves the branches in their original order.
    for (final PresenceCondition pc : Lists.reverse(pcs)) {
      // Each branch keeps its own condition unchanged. Example: Conditional(A, x, B, y) becomes
      // Conditional(A, x), Conditional(B, y).
      Pair<Object> branch = new Pair<Object>(pc, Extensions.getChildrenGuardedBy((GNode) pair.head(), pc));
      result = new Pair<Object>(GNode.createFromPair("Conditional", branch), result);
    }
    return result;
  }
}
