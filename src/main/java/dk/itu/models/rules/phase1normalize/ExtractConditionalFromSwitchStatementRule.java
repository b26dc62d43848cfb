package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;

/**
 * Replaces a switch statement whose body holds Conditionals by guarded copies of the whole
 * statement, one for each variant of the body.
 */
@SuppressWarnings("all")
public class ExtractConditionalFromSwitchStatementRule extends Rule {
  protected Object _transform(final GNode node) {
    // The leading token tells a switch from an if.
    if (!Extensions.isNode(node, "SelectionStatement") || !node.get(0).toString().equals("switch")) {
      return node;
    }
    // Conditionals at any depth of the body count, not only direct cases.
    List<PresenceCondition> pcs = Extensions.conditionsIn(node, "DeclarationOrStatementList");
    return pcs.isEmpty() ? node : Extensions.guardedCopies(node, pcs);
  }
}
