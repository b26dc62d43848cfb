/*
 * Looks only at the first two elements of a list, so that adjacent Conditionals are seen together.
 * The merged Conditional keeps the first one's condition and replaces both, and the rest of the
 * list follows.
 */
package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Merges two adjacent single-condition Conditionals with equivalent conditions into one that holds
 * both bodies in order.
 */
@SuppressWarnings("all")
public class MergeConditionalsRule extends Rule {
  protected Pair<Object> _transform(final Pair<Object> pair) {
    if (pair.size() < 2) {
      return pair;
    }
    List<PresenceCondition> first = Extensions.conditionsOf(pair.head());
    List<PresenceCondition> second = Extensions.conditionsOf(pair.tail().head());
    // A non-Conditional or a Conditional with several branches yields no single condition, so
    // nothing is merged.
    if (first.size() != 1 || second.size() != 1 || !first.get(0).is(second.get(0))) {
      return pair;
    }
    Pair<Object> bodies = Extensions.getChildrenGuardedBy((GNode) pair.head(), first.get(0))
      .append(Extensions.getChildrenGuardedBy((GNode) pair.tail().head(), second.get(0)));
    GNode merged = GNode.createFromPair("Conditional", new Pair<Object>(first.get(0), bodies));
    return new Pair<Object>(merged, pair.tail().tail());
  }
}
