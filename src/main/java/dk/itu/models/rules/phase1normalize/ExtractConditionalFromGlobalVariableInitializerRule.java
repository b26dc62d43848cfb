package dk.itu.models.rules.phase1normalize;

import dk.itu.models.Extensions;
import dk.itu.models.rules.AncestorGuaranteedRule;

import java.util.List;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.tree.GNode;

/**
 * Replaces a declaration outside functions whose initializer holds Conditionals by guarded copies
 * of the declaration, one for each variant of the initializer.
 */
@SuppressWarnings("all")
public class ExtractConditionalFromGlobalVariableInitializerRule extends AncestorGuaranteedRule {
  protected Object _transform(final GNode node) {
    // Only declarations outside functions are rewritten.
    if (!Extensions.isNode(node, "Declaration") || this.insideFunction()) {
      return node;
    }
    // Conditions are taken from the outermost Conditionals of any initializer in the declaration.
    List<PresenceCondition> pcs = Extensions.conditionsIn(node, "InitializerOpt");
    return pcs.isEmpty() ? node : Extensions.guardedCopies(node, pcs);
  }
}
