package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;

/**
 * Replaces a declaration whose array declarator holds Conditionals by guarded copies of the
 * declaration, one for each variant of the array size.
 */
@SuppressWarnings("all")
public class ExtractConditionalFromArrayDeclaratorRule extends Rule {
  protected Object _transform(final GNode node) {
    if (!Extensions.isNode(node, "Declaration")) {
      return node;
    }
    // All array declarators of the declaration count, but only their outermost Conditionals.
    List<PresenceCondition> pcs = Extensions.conditionsIn(node, "ArrayDeclarator");
    // Each condition gets one copy of the whole declaration, plus one copy for none of them.
    return pcs.isEmpty() ? node : Extensions.guardedCopies(node, pcs);
  }
}
