/*
 * Looks only at the first two elements of a list. When both are single-condition Conditionals
 * whose conditions never hold together and whose bodies print alike, they become one Conditional
 * over the first body. That Conditional replaces both elements, and the rest of the list follows.
 */
package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Merges two adjacent single-condition Conditionals with mutually exclusive conditions and equal
 * bodies into one, guarded by the disjunction of their conditions.
 */
@SuppressWarnings("all")
public class MergeSequentialMutexConditionalRule extends Rule {
  protected Pair<Object> _transform(final Pair<Object> pair) {
    if (pair.size() < 2) {
      return pair;
    }
    List<PresenceCondition> first = Extensions.conditionsOf(pair.head());
    List<PresenceCondition> second = Extensions.conditionsOf(pair.tail().head());
    if (first.size() != 1 || second.size() != 1 || !first.get(0).isMutuallyExclusive(second.get(0))) {
      return pair;
    }
    Pair<Object> body = Extensions.getChildrenGuardedBy((GNode) pair.head(), first.get(0));
    Pair<Object> otherBody = Extensions.getChildrenGuardedBy((GNode) pair.tail().head(), second.get(0));
    // Bodies count as equal when their printed trees match, even if they are different instances.
    // For #if A x ; #endif followed by #if !A x ; #endif, the result is one Conditional guarded by
    // A or !A.
    if (!Extensions.printAST(body).equals(Extensions.printAST(otherBody))) {
      return pair;
    }
    GNode merged = GNode.createFromPair("Conditional", new Pair<Object>(first.get(0).or(second.get(0)), body));
    return new Pair<Object>(merged, pair.tail().tail());
  }
}
