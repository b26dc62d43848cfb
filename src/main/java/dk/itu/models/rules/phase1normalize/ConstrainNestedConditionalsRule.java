package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.AncestorGuaranteedRule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Constrains the condition of a single-condition Conditional by the conditions it is nested in:
 * it becomes true when they imply it and false when they exclude it.
 */
@SuppressWarnings("all")
public class ConstrainNestedConditionalsRule extends AncestorGuaranteedRule {
  protected Object _transform(final GNode node) {
    List<PresenceCondition> pcs = Extensions.conditionsOf(node);
    // Constant conditions are skipped, so a rewritten Conditional is not rewritten again.
    if (pcs.size() != 1 || pcs.get(0).isTrue() || pcs.get(0).isFalse()) {
      return node;
    }
    final PresenceCondition pc = pcs.get(0);
    // The guard is that of the node itself, as a child of its last ancestor.
    final PresenceCondition guard = this.guard(node);
    PresenceCondition constrained = null;
    // guard && !pc is false exactly when the guard implies pc. Example: guard A, pc A || B gives
    // true.
    if (guard.and(pc.not()).isFalse()) {
      constrained = new PresenceConditionManager().newTrue();
    } else if (guard.isMutuallyExclusive(pc)) {
      constrained = new PresenceConditionManager().newFalse();
    } else {
      return node;
    }
    // Only the condition changes; the children stay as they were.
    return GNode.createFromPair("Conditional", new Pair<Object>(constrained, Extensions.getChildrenGuardedBy(node, pc)));
  }
}
