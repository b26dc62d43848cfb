package dk.itu.models.rules;

import java.util.ArrayList;
import java.util.List;

import xtc.lang.cpp.PresenceConditionManager;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;

/**
 * A rule that knows where it is: the strategy hands it the nodes from the root down to the parent
 * of what it transforms.
 */
@SuppressWarnings("all")
public abstract class AncestorGuaranteedRule extends Rule {
  /**
   * register replaces this list with the strategy's shared one, ordered root first.
   */
  public List<GNode> ancestors = new ArrayList<GNode>();

  /**
   * The condition under which the given child of the last ancestor sits: the conjunction of the
   * branch conditions of the Conditional ancestors on its path, true when there is none.
   */
  protected PresenceCondition guard(final Object position) {
    PresenceCondition guard = new PresenceConditionManager().newTrue();
    for (int i = 0; i < ancestors.size(); i++) {
      GNode ancestor = ancestors.get(i);
      if (ancestor.getName().equals("Conditional")) {
        // The child of this Conditional on the path is the next ancestor, or position for the last
        // ancestor.
        Object child = i + 1 < ancestors.size() ? ancestors.get(i + 1) : position;
        // The nearest condition before the child is the branch it sits in. A child that is not
        // found adds nothing. Example: position y under Conditional(A, x, B, y) adds B.
        for (int j = ancestor.indexOf(child); j >= 0; j--) {
          if (ancestor.get(j) instanceof PresenceCondition) {
            guard = guard.and((PresenceCondition) ancestor.get(j));
            break;
          }
        }
      }
    }
    return guard;
  }

  /**
   * Whether a FunctionDefinition is among the ancestors.
   */
  protected boolean insideFunction() {
    return ancestors.stream().anyMatch(it -> it.getName().equals("FunctionDefinition"));
  }
}
